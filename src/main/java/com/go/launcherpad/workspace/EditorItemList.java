/*
 * Shows one kind of editor entry at a time as a horizontally paged strip of icons. setMode clears
 * the children and builds icons of one type from the given list, with this view listening for
 * their clicks and long clicks and each icon kept in items in child order. onLayout places a page
 * of columnCount icons per view width, then updatePageCount gives the ScreenScroller the page
 * count. Touches are intercepted once a horizontal move passes the touch slop and are passed to
 * the scroller. Clicks and long clicks start drags through dragController, so setDragController
 * must be called first, and onFinishInflate must run before layout or touch because it creates the
 * scroller.
 */
package com.go.launcherpad.workspace;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.go.component.RulerView;
import com.go.component.folder.FolderIcon;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.launcherpad.R;
import com.go.launcherpad.appdrawer.AppIcon;
import com.go.launcherpad.gowidget.GoWidgetDetailIcon;
import com.go.launcherpad.gowidget.GoWidgetIcon;
import com.go.launcherpad.gowidget.WidgetParseInfo;
import com.go.launcherpad.wallpaper.WallpaperIcon;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseScroller;
import unnamed.DataEngine;
import unnamed.DeviceConfig;
import unnamed.DragController;
import unnamed.DragItemInfo;
import unnamed.DragSource;
import unnamed.DropTarget;
import unnamed.EditorCallbacks;
import unnamed.FolderNameListener;
import unnamed.GoWidgetProviderInfo;
import unnamed.MarketUtils;
import unnamed.ScreenScroller;
import unnamed.ScreenScrollerListener;
import unnamed.WallpaperItemInfo;
import unnamed.WallpaperThemeInfo;

/**
 * 编辑界面中部的列表。用于显示应用程序、插件、文件夹、快捷方式、壁纸及系统设置。
 */
public class EditorItemList extends ViewGroup
		implements
			View.OnClickListener,
			View.OnLongClickListener,
			RulerView.RulerViewListener,
			ScreenScrollerListener,
			DragSource,
			FolderNameListener {
	/**
	 * Kept from the constructor; setMode reads column counts from its resources.
	 */
	private Context context;
	/**
	 * Touch states for onInterceptTouchEvent: REST lets events reach the icons, and SCROLLING
	 * sends the gesture to the scroller.
	 */
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	private ScreenScroller scroller;
	/**
	 * Holds every icon added by the add methods, in the same order as addView, so an index here is
	 * also the child index and its page is index / columnCount.
	 */
	private ArrayList items = new ArrayList();
	/**
	 * Offset measured in item widths, which onLayout turns into pixels and subtracts from every x;
	 * setMode and onScrollFinish reset it to zero.
	 */
	int scrollOffset = 0;

	/**
	 * X of the last ACTION_DOWN seen by onInterceptTouchEvent; later moves are measured from it to
	 * detect a horizontal drag.
	 */
	private float downX;
	private int touchState = TOUCH_STATE_REST;

	/** 当前显示页 */
	private int currentPage = 0;
	/** 最大页数 */
	private int pageCount = 0;
	/** 一行分成的列数 */
	private int columnCount = 8;
	/** 列间距 */
	private int columnGap = 0;
	/** 选中的插件信息 */
	private GoWidgetProviderInfo selectedWidgetInfo;
	/** 当前操作模式 */
	private int mode;
	/** 应用程序图标大小 */
	private int iconSize;
	/** 保存最后一次点击事件view */
	public View lastView;
	/** 正在编辑的文件夹 */
	private FolderIcon editingFolder;

	/** 触发响应的一些数值 */
	private final int[] dropResult = new int[2];
	/**
	 * callbacks.sendMessage(1003) takes spanSize as input and fills dropPosition and dropResult,
	 * which are then passed to startDrag; the click handlers share and reuse these arrays.
	 */
	private final int[] dropPosition = new int[2];
	private final int[] spanSize = new int[2];

	/**
	 * Any call through callbacks is skipped while this is null.
	 */
	private EditorCallbacks callbacks;
	/**
	 * Used without a null check by startDrag and onLongClick.
	 */
	private DragController dragController;

	/**
	 * Each constructor only keeps the context; the scroller and icon size are set later in
	 * onFinishInflate.
	 */
	public EditorItemList(Context context) {
		super(context);
		this.context = context;
	}

	public EditorItemList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public EditorItemList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * 初始化
	 */
	@Override
	protected void onFinishInflate() {
		// The scroller is created only here; onSizeChanged, onLayout, updatePageCount and the
		// touch handlers all use it, so a view that never finishes inflation has no scroller.
		super.onFinishInflate();
		// 初始化滑动器
		scroller = new ScreenScroller(this);  
		//获得应用程序图标大小
		iconSize = getResources()
				.getDimensionPixelSize(R.dimen.application_icon_size);
		
	}

	/**
	 * Must be set before any click or long click that starts a drag.
	 */
	public void setDragController(DragController dragController) {
		this.dragController = dragController;
	}

	/**
	 * 设置行为模式，改变模式则重置当前所在页
	 */
	public void setMode(int mode, List gallery) {
		// Showing the same mode again keeps the current page; switching to another mode goes back
		// to the first page.
		if (this.mode != mode) {
			currentPage = 0;
		}
		// Children and items are cleared together so that list indexes keep matching child
		// indexes.
		removeAllViews();
		items.clear();
		// Only mode 5 starts with a non-zero gap, and onLayout works the gap out again anyway.
		columnGap = 0;
		this.mode = mode;
		scrollOffset = 0;
		// Modes 1 to 10 each fill the list; any other value leaves it empty. Mode 3 does not
		// reload columnCount and keeps the previous value.
		switch (mode) {
			case 1 : // app
				// App mode goes back to the first page even when the same mode is shown again.
				currentPage = 0;
				selectedWidgetInfo = null;
				columnCount = context.getResources().getInteger(
						R.integer.workspace_editor_column);
				addAppIcons(gallery);
				break;
			case 2 : // folder
				selectedWidgetInfo = null;
				columnCount = context.getResources().getInteger(
						R.integer.workspace_editor_column);
				addFolderIcons(gallery);
				break;
			case 3 : // config
				selectedWidgetInfo = null;
				// Settings mode shows a single button and also sends the open-settings request
				// right away.
				addSettingsButton();
				openSettings();
				break;
			case 4 : // widget
				selectedWidgetInfo = null;
				columnCount = context.getResources().getInteger(
						R.integer.workspace_editor_column);
				addWidgetIcons(gallery);
				break;
			// The selected widget is kept here, because the detail click handlers do nothing
			// unless a widget icon click in mode 4 set it.
			case 5 : // widget detail
				columnCount = context
						.getResources()
						.getInteger(
								R.integer.workspace_editor_column_widget_detail);
				columnGap = context.getResources().getDimensionPixelSize(
						R.dimen.gowidget_detail_icon_gap);
				addWidgetDetailIcons(gallery);
				break;
			case 6 : // shortcut
				selectedWidgetInfo = null;
				columnCount = context.getResources().getInteger(
						R.integer.workspace_editor_column);
				addShortcutIcons(gallery);
				break;
			case 7 : // wallpaper
				selectedWidgetInfo = null;
				columnCount = context.getResources().getInteger(
						R.integer.workspace_editor_column_wallpaper);
				addWallpaperIcons(gallery);
				break;
			case 8 : // choose single wallpaper
				selectedWidgetInfo = null;
				columnCount = context.getResources().getInteger(
						R.integer.workspace_editor_column_wallpaper);
				addSingleWallpaper(gallery); 
				break;
			case 9 : // change single wallpaper
				selectedWidgetInfo = null;
				columnCount = context.getResources().getInteger(
						R.integer.workspace_editor_column_wallpaper);
				replaceWithSingleWallpaper(gallery);
				break;
			case 10 : // choose wallpaper and lock wallpaper
				selectedWidgetInfo = null;
				columnCount = context.getResources().getInteger(
						R.integer.workspace_editor_column_wallpaper);
				addWallpaperEntries(gallery); 
				break;
		}
	}

	/**
	 * 生成插件图标，通过xml生成
	 * 
	 * @param info
	 */
	private void addWidgetIcons(List info) {
		// A null list adds no icons.
		if (info == null) {
			return;
		}
		int count = info.size();
		for (int i = 0; i < count; i++) {
			GoWidgetProviderInfo widgetInfo = (GoWidgetProviderInfo) info
					.get(i);
			// The size is set on the info before the icon is built from it, so widget icons match
			// the app icon size.
			widgetInfo.setIconSize(iconSize, iconSize);
			GoWidgetIcon icon = GoWidgetIcon.fromXml(R.layout.gowidget_icon_boxed,
					getContext(), null, widgetInfo);
			icon.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL); 
			icon.setOnClickListener(this);
			icon.setOnLongClickListener(this);
			items.add(icon);
			addView(icon);
		}
	}

	/**
	 * Detail icons use their layout as it is, with no icon size or gravity set here.
	 */
	private void addWidgetDetailIcons(List info) {
		if (info == null) {
			return;
		}
		int count = info.size();
		Context context = getContext();
		for (int i = 0; i < count; i++) {
			GoWidgetDetailIcon icon = GoWidgetDetailIcon.fromXml(R.layout.gowidget_detail_boxed,
					context, null, (WidgetParseInfo) info.get(i));
			icon.setOnClickListener(this);
			icon.setOnLongClickListener(this);
			items.add(icon);
			addView(icon);
		}
	}

	private void addShortcutIcons(List info) {
		if (info == null) {
			return;
		}
		int count = info.size();
		for (int i = 0; i < count; i++) {
			final ResolveInfo appInfo = (ResolveInfo) info.get(i);
			ShortIcon icon = ShortIcon.fromXml(R.layout.shortcut_boxed, getContext(), null, appInfo);
			icon.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			icon.setOnClickListener(this);
			icon.setOnLongClickListener(this);
			items.add(icon);
			addView(icon);
		}
	}

	/**
	 * 生成文件夹图标
	 * 
	 * @param info
	 */
	private void addFolderIcons(List info) {
		// Existing folders come first, then one entry with no folder info is always added at the
		// end, even for a null or empty list.
		Context context = getContext();
		if (info != null && info.size() > 0) {
			int count = info.size(); 
			
			for (int i = 0; i < count; i++) {
				UserFolderInfo folderInfo = (UserFolderInfo) info.get(i);
				folderInfo.setIconSize(iconSize, iconSize);
				FolderIcon icon = FolderIcon.fromXmlForEditor(
						R.layout.folder_icon, context, null, folderInfo);
				icon.setBackgroundColor(Color.TRANSPARENT);
				icon.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				icon.setOnClickListener(this);
				icon.setOnLongClickListener(this);    
				
				items.add(icon); 
				addView(icon);
			}
		}

		// This entry has no mInfo, so onFolderIconClick asks for a name for a new folder, and
		// onLongClick does not drag it.
		FolderIcon icon = FolderIcon.fromXml(R.layout.folder_icon, context, null);
		icon.setBackgroundColor(Color.TRANSPARENT);
		icon.setText(context.getText(R.string.folder_name));
		icon.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		icon.setOnClickListener(this);
		icon.setOnLongClickListener(this);
		items.add(icon);
		addView(icon); 
	}

	/**
	 * 增加设置按钮
	 */
	private void addSettingsButton() {
		// Its click goes to openSettings through onClick's Button branch.
		Button button = new Button(getContext());
		Drawable setting = getResources().getDrawable(R.drawable.setting_icon);
		int iconSize = getContext().getResources().getDimensionPixelSize(
				R.dimen.application_icon_size);
		// setCompoundDrawables draws with the bounds the drawable already has, so they must be set
		// first.
		setting.setBounds(0, 0, iconSize, iconSize);
		button.setCompoundDrawables(null, setting, null, null);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setOnClickListener(this);
		items.add(button);
		addView(button);
	}

	/**
	 * 生成应用程序图标
	 * 
	 * @param info
	 */
	private void addAppIcons(List info) {
		// A null list adds no icons.
		if (info == null) {
			return;
		}
		int count = info.size();
		for (int i = 0; i < count; i++) {
			final ShortcutInfo appInfo = (ShortcutInfo) info.get(i);
			AppIcon icon = AppIcon
					.fromXml(R.layout.application_icon_boxed, getContext(), null, appInfo, null);
			icon.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			icon.setOnClickListener(this);
			icon.setOnLongClickListener(this);
			// The size is set on the icon's own info after it is built, so refreshDrawable is
			// needed to redraw the drawable at that size.
			icon.mAppIconInfo.setIconSize(iconSize, iconSize);
			icon.refreshDrawable();  
			items.add(icon);
			addView(icon);
		}
	}
	
	/**
	 * Theme entries are built with fromXmlForTheme; single wallpapers use fromXmlForWallpaper in
	 * addWallpaperEntries.
	 */
	private void addWallpaperIcons(List info) {
		if (info == null) {
			return;
		}
		int count = info.size();
		Context context = getContext();
		for (int i = 0; i < count; i++) {
			WallpaperIcon icon = WallpaperIcon.fromXmlForTheme(R.layout.wallpaper_icon_boxed, context,
					null, (WallpaperThemeInfo) info.get(i));
			icon.setOnClickListener(this);
			icon.setOnLongClickListener(this);
			items.add(icon);
			addView(icon);
		}
	}

	
	/**
	 * 选取单张壁纸
	 * @param info
	 */
	private void addSingleWallpaper(List info) {	
		// The entries are added to the list before the one-entry check below.
		addWallpaperEntries(info);// 先把壁纸项加入列表
		// 只有一项时直接通知
		if (info.size() == 1 && callbacks != null) {
			WallpaperItemInfo entry = (WallpaperItemInfo) info.get(0);
			if (entry != null) {
				String[] wallpaperInfo = new String[]{
						 entry.path,
						 entry.name
				};
				callbacks.sendMessage(0, callbacks, 201, -1, wallpaperInfo);
			}
		}
	}
	
	/**
	 * Delegates, so modes 8 and 9 build the same list.
	 */
	private void replaceWithSingleWallpaper(List info) {
		addSingleWallpaper(info);
	}
	
	/**
	 * A null list adds no icons.
	 */
	private void addWallpaperEntries(List info) {
		if (info == null) {
			return;
		}
		int count = info.size();
		Context context = getContext();
		for (int i = 0; i < count; i++) {
			WallpaperIcon icon = WallpaperIcon.fromXmlForWallpaper(R.layout.wallpaper_icon_boxed, context,
					null, (WallpaperItemInfo) info.get(i));
			icon.setOnClickListener(this);
			icon.setOnLongClickListener(this);
			items.add(icon);
			addView(icon);		
		}
	}
	
	/**
	 * 根据总项数和列确定页数
	 * 
	 */
	protected void updatePageCount() {
		// Rounds up: with 8 columns, 17 items give 2 full pages plus 1 left over, so 3 pages; 16
		// items give 2; no items give 0. The page count and the current page are then pushed to
		// the scroller.
		if (items != null) {
			int column = this.columnCount;
			int itemCount = items.size();
			this.pageCount = (int) itemCount / column;
			if (itemCount % column > 0) {
				this.pageCount += 1;
			}
			scroller.setScreenCount(this.pageCount);
			scroller.setCurrentScreen(currentPage);
		}
	}

	/**
	 * selectedWidgetInfo is stored even when it is null, which turns off the detail click handlers
	 * later.
	 */
	private void onWidgetIconClick(View v) {
		GoWidgetIcon icon = (GoWidgetIcon) v;
		GoWidgetProviderInfo pInfo = icon
				.getGoWidgetProviderInfo();
		selectedWidgetInfo = pInfo;
		if (pInfo != null) {
			if (pInfo.installed) {
				if (callbacks != null) {
					callbacks.handleEvent(5, icon);
				}
			} else {
				// For a widget that is not installed, MarketUtils.gotoMarket gets a market details
				// URI built from the package name, plus the download URL.
				String packageName = pInfo.packageName;
				MarketUtils.gotoMarket(getContext(),
						"market://details?id=" + packageName, pInfo.downloadUrl);
			}
		}
	}

	/**
	 * 在主容器中显示设置界面
	 */
	private void openSettings() {
		// Sends message 101 only when callbacks is present.
		if (callbacks != null) {
			callbacks.sendMessage(0, callbacks, 101,
					-1, 0); 
		}
	}

	/**
	 * 对文件夹作出响应 已有文件夹则开始拖动，新建文件夹则进入命名
	 * 
	 * @param v
	 */
	private void onFolderIconClick(View v) {
		// editingFolder is stored before the callbacks check, so a later onFolderNamed works on
		// this icon.
		FolderIcon folder = (FolderIcon) v;
		editingFolder = folder;

		if (callbacks == null) {
			return;
		}
		// An existing folder takes a 1x1 span, and the drag starts only if the 1003 request
		// returns true and fills a drop position.
		if (folder.mInfo != null) {
			spanSize[0] = 1;
			spanSize[1] = 1;
			if (callbacks.sendMessage(R.id.workspace, callbacks, 1003, -1, spanSize, dropPosition,
					dropResult)) {
				startDrag(v, dropPosition[0], dropPosition[1], dropResult);
			}
		} else {// 新建folder 进入命名框
			// This view passes itself as the listener, so the name comes back through
			// onFolderNamed.
			callbacks
					.requestFolderName(this, folder, 1);
		}
	}
	
	/** 直接点击壁纸
	 * @param v
	 */
	private void onWallpaperIconClick(View v) {
		return;
	}

	/**
	 * 根据情况相应不同的点击事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		// Stores the view for every click, before the type checks below.
		lastView = v;
		if (v instanceof GoWidgetIcon) {
			onWidgetIconClick(v);
		} else if (v instanceof GoWidgetDetailIcon) {
			onWidgetDetailClick(v);
		} else if (v instanceof FolderIcon) {
			onFolderIconClick(v);
		} else if (v instanceof Button) {
			openSettings();
		} else if (v instanceof WallpaperIcon) {
			onWallpaperIconClick(v);
		} else if(v instanceof AppIcon || v instanceof ShortIcon ) {
			if (callbacks != null) {
				spanSize[0] = 1;
				spanSize[1] = 1;
				if (callbacks.sendMessage(R.id.workspace, callbacks,
						1003, -1, spanSize, dropPosition, dropResult)) {
					startDrag(v, dropPosition[0], dropPosition[1], dropResult);
				}
			}
		}
	}

	/**
	 * 打开，拖动应用程序
	 * 
	 * @param v View
	 * @param relativeX 拖动相对X
	 * @param relativeY 拖动相对Y
	 * @param resultRect 拖动容器大小
	 */
	public void startDrag(View v, int relativeX, int relativeY, int resultRect[]) {
		// A null view is ignored; otherwise the drag begins at the given position with dropResult
		// as its size.
		if (v != null) {
			dragController.startDragAt(v, relativeX, relativeY, resultRect,
					1); 
		}
	}

	/**
	 * 插件拖动处理
	 */
	private void onWidgetDetailClick(View v) {
		// Does nothing unless a widget was selected first and the icon's tag is a WidgetParseInfo.
		GoWidgetDetailIcon icon = (GoWidgetDetailIcon) v;

		if (selectedWidgetInfo != null) {
			Object tag = icon.getTag();
			if (tag != null && tag instanceof WidgetParseInfo) {
				WidgetParseInfo widgetInfo = (WidgetParseInfo) tag;

				DragItemInfo mi = new DragItemInfo(icon);
				// The span comes from the widget's minimum size and its col and row values, worked
				// out by CellLayout.
				int[] spanSize = CellLayout.getSpanForWidget(
						widgetInfo.minWidth, widgetInfo.minHeight,
						getContext(), widgetInfo.col, widgetInfo.row);
				mi.spanX = spanSize[0];  
				mi.spanY = spanSize[1];
				mi.container = R.id.workspace_editor;

				// The drag uses a new view from createDragView, tagged with the drag info, not the
				// icon itself.
				View view = icon.createDragView();
				view.setTag(mi);

				if (callbacks != null) {
					// The span is copied into the shared field array, because the 1003 request
					// reads that array.
					spanSize = this.spanSize;
					spanSize[0] = mi.spanX;
					spanSize[1] = mi.spanY;
					int[] position = this.dropPosition;
					if (callbacks.sendMessage(R.id.workspace, callbacks,
							1003, -1, spanSize, position, dropResult)) {
						startDrag(view, position[0], position[1], dropResult);
					}
				}
			}
		}
	}

	/**
	 * 按情况响应不同长按事件
	 */
	@Override
	public boolean onLongClick(View v) {
		// App, shortcut and existing folder icons are dragged with their tag as the drag info and
		// this view as the source.
		lastView = v; 
		if(v instanceof AppIcon) {
			dragController.startDrag(v, EditorItemList.this, v.getTag(),
					1); 
		} else if (v instanceof FolderIcon) {
			if (((FolderIcon)v).mInfo != null) {
				dragController.startDrag(v, EditorItemList.this, v.getTag(),
						1); 
			}
		} else if (v instanceof GoWidgetDetailIcon) {
			onWidgetDetailLongClick(v); 
		} else if(v instanceof ShortIcon) {
			dragController.startDrag(v, EditorItemList.this, v.getTag(),
					1); 
		}

		// Lays the view out again at its current bounds.
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		// Returning false tells the platform the long click was not consumed.
		return false;
	}

	/**
	 * 插件长按处理
	 */
	private void onWidgetDetailLongClick(View v) {
		// Same checks and span as onWidgetDetailClick, but the drag starts at once with no 1003
		// position request.
		GoWidgetDetailIcon icon = (GoWidgetDetailIcon) v; 
		if (selectedWidgetInfo != null) {
			Object tag = icon.getTag();
			if (tag != null && tag instanceof WidgetParseInfo) {
				WidgetParseInfo widgetInfo = (WidgetParseInfo) tag;
				DragItemInfo mi = new DragItemInfo(icon);
				int[] spanSize = CellLayout.getSpanForWidget(
						widgetInfo.minWidth, widgetInfo.minHeight,
						getContext(), widgetInfo.col, widgetInfo.row);
				mi.spanX = spanSize[0];
				mi.spanY = spanSize[1];
				mi.container = R.id.workspace_editor;
				dragController.startDrag(icon.createDragView(), this, mi, 0);
			}
		}
	}

	@Override
	public void onScrollStart() {
	}

	@Override
	public void onScrollFinish() {
		// 滑动结束后清除偏移并重新布局
		if (scrollOffset > 0) {
			scrollOffset = 0;
			requestLayout();
		}
	}

	@Override
	public void onFlingIntent() {
	}

	@Override
	public void onScrollChanged(int from, int to) {
	}

	/**
	 * Keeps currentPage in step, so updatePageCount in the next layout puts the scroller back on
	 * the same page.
	 */
	@Override
	public void onScreenChanged(int index, int count) {
		currentPage = index;
	}

	@Override
	public void onFlingStart(int index) {
	}

	/**
	 * 使用滑动器开始滚动;刷新屏幕
	 */
	@Override
	public void computeScroll() {
		((BaseScroller) this.scroller).computeScroll();
	}

	/**
	 * Once a scroll has started, every later move is intercepted without checking again.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		final int action = ev.getAction();

		if ((action == MotionEvent.ACTION_MOVE)
				&& (touchState != TOUCH_STATE_REST)) {
			result = true;
		} else {
			final float x = ev.getX();
			switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_MOVE :
					// When the move from downX passes the slop, the scroller is given this event
					// as ACTION_DOWN so it starts tracking from here.
					final int xDiff = (int) (x - downX);
					if (Math.abs(xDiff) > DeviceConfig.touchSlop) {
						touchState = TOUCH_STATE_SCROLLING;
						scroller.onTouchEvent(ev, MotionEvent.ACTION_DOWN);
					}
					break;

				case MotionEvent.ACTION_DOWN :
			 
					downX = x;
					// A press while the scroller is still moving is intercepted at once, so it
					// carries on the scroll and does not reach an icon.
					touchState = scroller.isFinished() ? TOUCH_STATE_REST
							: TOUCH_STATE_SCROLLING;
					break;

				case MotionEvent.ACTION_CANCEL :
				case MotionEvent.ACTION_UP :
					touchState = TOUCH_STATE_REST;
					break;
				default :
					break;
			}
			// Events are taken from the children whenever the state is not REST.
			result = touchState != TOUCH_STATE_REST;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Down, move and up go to the scroller, while cancel only resets the state; returning true
		// keeps the rest of the gesture coming here.
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
			case MotionEvent.ACTION_DOWN :
				scroller.onTouchEvent(event, action);
				break;
			case MotionEvent.ACTION_MOVE :
				scroller.onTouchEvent(event, action);
				break;
			case MotionEvent.ACTION_UP :
				scroller.onTouchEvent(event, action);
				touchState = TOUCH_STATE_REST;
				break;
			case MotionEvent.ACTION_CANCEL :
				touchState = TOUCH_STATE_REST;
				break;
		}
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The scroller needs the view size to work out its page positions.
		scroller.setSize(w, h);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the size the parent gives; the children are measured in onLayout.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (items != null) {
			int width = r - l;
			int height = b - t;
			if (width > 0) {
				// An unknown mode gives a size of 0, and then layout stops before updatePageCount.
				int itemSize = getItemSize();
				if (itemSize <= 0) {
					return;
				}
				// Lowers the column count to what fits. With width 800 and item size 96, 8 columns
				// fit, and the gap is (800 - 768) / 7 = 4.
				columnCount = Math.min(columnCount, width / itemSize); 
				if (columnCount > 0) {
					// 只有一列时没有间距
					columnGap = columnCount > 1
							? (width - columnCount * itemSize) / (columnCount - 1)
							: 0;
					int count = getChildCount();
					int xPos = scrollOffset * itemSize;
					for (int i = 0; i < count; i++) {
						// col is the page index: page p starts at p * width.
						int col = i / columnCount;
						int column = i % columnCount;
						int itemColumn = i % columnCount;
						// itemColumn is always less than columnCount, so start is 0 and each page
						// holds one full-height row.
						int start = itemColumn / columnCount;
						View v = getChildAt(i);  
						// For i = 10 with 8 columns, width 800, size 96 and gap 4: page 1, column
						// 2, so x = 800 + 192 + 8 = 1000.
						int l1 = col * width + itemColumn * itemSize
								+ columnGap * column - xPos;  
						int t1 = start * height;
						v.measure(itemSize, height);  
						v.layout(l1, t1, l1 + itemSize, t1 + height); 
					} 
				}
			}
			// Runs even when the width is 0 and nothing was laid out.
			updatePageCount();
		} 
	}

	@Override
	public void onDropCompleted(View dragView, Object dragInfo,
			boolean logical, DropTarget target) {
	}
	
	/**
	 * @param pointIndex, 字母的索引
	 * @param pointTitle,  点到的头字母
	 * @param y , 触点坐标
	 */
	@Override
	public void onLetterTouched(int pointIndex, String pointTitle, int y) {
		Log.i("rule", "index="+pointIndex+"  letter:"+pointTitle+" x="+y);
		// A negative index or a missing letter is ignored.
		if (pointIndex < 0 || pointTitle == null) {
			return;
		}
		// The "#" letter matches titles that start with a digit.
		boolean isNumber = pointTitle.compareTo("#") == 0;
		int itemCount = items.size();
		for(int i=0;i<itemCount;i++) {
			Object obj = items.get(i);
			// Only app icons are matched, but i counts every item, so the page worked out below
			// matches the child position.
			if (obj != null && obj instanceof AppIcon) {
				AppIcon icon = (AppIcon)obj;
				if (icon.mInfo != null && icon.mInfo.getTitleCharacter() != null &&
						icon.mInfo.getTitleCharacter().length() > 0) { 
					if (isNumber) {  
						char a = icon.mInfo.getTitleCharacter().charAt(0);
						if (a >= '0' && a <= '9') {
							int pagePos = i/ columnCount;
							 
							scroller.gotoScreen(pagePos, -1,
									true);
							break;
						}
					}
					
					// Goes to the first app icon whose first title letter comes at or after the
					// touched letter, ignoring case. With 8 columns, a match at index 19 scrolls
					// to page 2.
					int value = icon.mInfo.getTitleCharacter().substring(0, 1).compareToIgnoreCase(pointTitle);
					if (value >= 0) {//需要移动
						int pagePos = i/ columnCount;
						 
						scroller.gotoScreen(pagePos, -1,
								true);
						break;
					}
				}
			}
		}
		
		requestLayout(); 
	}
	
	/**
	 * 新建文件夹命名完毕后创建文件夹
	 */
	@Override
	public void onFolderNamed(String title, ArrayList intent,
			int where, boolean isAddFolder) {
		// Does anything only when a folder click earlier set editingFolder.
		if (editingFolder != null) {
			if (editingFolder.mInfo != null) {
				editingFolder.mInfo.title = title;
			}
			
			if (editingFolder.mInfo != null) {
				// When adding a folder, the folder's own contents replace the passed list;
				// otherwise the passed list becomes its contents.
				if (isAddFolder) {
					intent = editingFolder.mInfo.contents;
				} else {
					editingFolder.mInfo.contents = intent;
				}
			}
			
			// A non-empty list builds a new folder at index 0 and sends its new icon through
			// onFolderIconClick. That call also points editingFolder at the new icon, so the
			// update below applies to it.
			if (intent != null && intent.size() > 0) {
				UserFolderInfo folderInfo = new UserFolderInfo(); // 创建文件夹
				folderInfo.title = title;
				folderInfo.index = 0;
				folderInfo.setContents(intent);
				onFolderIconClick(FolderIcon.fromXmlForEditor(
						R.layout.folder_icon, getContext(), null, folderInfo));
			}

			// Rebuilds the folder list from DataEngine; the mode is the same, so the current page
			// is kept.
			setMode(2, DataEngine.getInstance()  // 设置为文件夹模式
					.getFolderList());
			editingFolder.update();
		}
	}
	
	/**
	 * 获得对象的大小
	 * 
	 * @return 控件尺寸
	 */
	private int getItemSize() {
		// Modes 5 and 7 to 10 use the wallpaper icon width, and modes 1 to 4 and 6 use the app
		// icon size. Any other mode gives 0, which makes onLayout skip the layout.
		switch(mode) {
		 
		 case 7:
		 case 5:
		 case 8:
		 case 9:
		 case 10:
			 return getResources().getDimensionPixelSize(R.dimen.wallpaper_icon_width);
		 case 1:
		 case 2:
		 case 3:
		 case 4:
		 case 6:
			 return iconSize;
		}
		
		return 0;
	}


}
