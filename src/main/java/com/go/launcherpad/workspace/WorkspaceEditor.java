/*
 * Runs the workspace editing panel. An action bar of tabs picks an edit mode, and each mode
 * refills one horizontal list with apps, folders, shortcuts, GO widgets and their styles, or
 * wallpapers. Tapping an item asks the workspace for a vacant cell through a LauncherApplication
 * message, then auto-moves the item there; long-pressing starts a drag through the shared
 * DragController. mEditType and mSortType hold the current mode and order, and incoming messages
 * rebuild tabs, refresh lists, lock clicks or re-theme the view. Sub-lists slide in with
 * mAnimationIn, and the back arrow slides them out, after which onAnimationEnd restores the parent
 * mode.
 */
package com.go.launcherpad.workspace;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go.animation.ExponentialInterpolator;
import com.go.component.CellLayout;
import com.go.component.HorizontalListView;
import com.go.component.RulerView;
import com.go.component.ScreenIndicator;
import com.go.component.actionbar.ActionBar;
import com.go.component.actionbar.ActionBarView;
import com.go.component.folder.FolderIcon;
import com.go.data.ShortcutInfo;
import com.go.data.SystemShortcut;
import com.go.data.UserFolderInfo;
import com.go.framework.IMessageHandler;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.ILauncherKeyHandler;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.IViewId;
import com.go.launcherpad.R;
import com.go.launcherpad.appdrawer.AppIcon;
import com.go.launcherpad.appdrawer.external.AppDrawerFactory;
import com.go.launcherpad.appdrawer.external.IAppDrawerService;
import com.go.launcherpad.data.theme.ThemeFactory;
import com.go.launcherpad.data.theme.ThemeManager;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.drag.DragSource;
import com.go.launcherpad.drag.DropAnimationInfo;
import com.go.launcherpad.folderhandler.OnFolderEditListener;
import com.go.launcherpad.gowidget.GoWidgetDetailIcon;
import com.go.launcherpad.gowidget.GoWidgetHelper;
import com.go.launcherpad.gowidget.GoWidgetIcon;
import com.go.launcherpad.gowidget.GoWidgetProviderInfo;
import com.go.launcherpad.gowidget.IGoWidgetModel;
import com.go.launcherpad.gowidget.InnerWidgetInfo;
import com.go.launcherpad.gowidget.WidgetParseInfo;
import com.go.launcherpad.wallpaper.WallpaperHelper;
import com.go.launcherpad.wallpaper.WallpaperIcon;
import com.go.utils.AppUtils;
import com.go.utils.CompatibleUtils;
import com.go.utils.DrawUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 整屏编辑组件
 */
public class WorkspaceEditor extends RelativeLayout implements IMessageHandler,
		ActionBar.OnActionListener, ActionBar.TabListener, ILauncherKeyHandler, RulerView.RulerViewListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnFolderEditListener,
		DragSource, ICleanup, HorizontalListView.OnFirstItemChangeListener, Animation.AnimationListener {
    
	/**
	 * Modes handled by setEditType. The values jump from 3 to 5, so 4 is not a mode; any value
	 * outside the listed cases only updates mEditType, because the switch's default branch does
	 * nothing.
	 */
	public static final int EDIT_APPLICATIONS = 1;
	public static final int EDIT_FOLDER = EDIT_APPLICATIONS + 1;
	public static final int EDIT_SHORTCUTS = EDIT_FOLDER + 1;
	public static final int EDIT_GOWIDGET = 5;
	public static final int EDIT_GOWIDGET_THEME = EDIT_GOWIDGET + 1;
	public static final int EDIT_WALLPAPER = EDIT_GOWIDGET_THEME + 1;
	public static final int EDIT_GO_WALLPAPER = EDIT_WALLPAPER + 1;
	public static final int EDIT_GO_SHORTCUT = EDIT_GO_WALLPAPER + 1;

	private Context mContext;
    private ActionBarView mActionBar = null;
    private HorizontalListView mListView;
    private TextView mSortByName;
    private TextView mSortByFriquency;
    private RulerView mRuler;
    private ScreenIndicator mIndicator = null;
    private ImageView mBackView;
    private TextView mInformation;
	/**
	 * Reused out-parameters for WORKSPACE_GET_VACANTCELL. mTempSpan carries the wanted span in,
	 * and mTempXY and mTempCell are read afterwards as the target position and cell for
	 * startAutoMoving.
	 */
	private final int[] mTempCell = new int[2];
	private final int[] mTempXY = new int[2];
	private final int[] mTempSpan = new int[2];

	/**
	 * Written by setEditType and also directly by the WORKSPACE_EDITOR_SHOW_WIDGET message, so it
	 * can name a mode whose list is not yet shown.
	 */
	public int mEditType = EDIT_APPLICATIONS;
	/**
	 * Only 0 and 2 are ever assigned in this class. onRuleChange and onFirstItemChange act only
	 * while it is 0.
	 */
	private int mSortType = 0;
	/**
	 * Adapter position of the GO wallpaper thumbnail last applied, or -1 for none; a repeated tap
	 * on the same position is ignored.
	 */
	private int mLastSelectedIndex = -1;
	/**
	 * Provider chosen by the last GoWidgetIcon tap, kept even when that widget is not installed.
	 * Detail clicks, detail drags and addGoWidget all do nothing while it is null. The apps,
	 * folder and shortcut modes clear it.
	 */
	private GoWidgetProviderInfo mWidgetProviderInfo;
	/**
	 * Pixel sizes read once in the constructor. mIconSize goes to every adapter, while the three
	 * widths below are handed to setItemSize depending on the mode.
	 */
	private int mIconSize;
	private int mIconViewSize;
	private int mWallpaperIconSize;
	private int mGoWidgetDetailIconSize;
	private DragController mDragController;
	/**
	 * Held weakly so the editor does not keep the launcher alive. Several methods call
	 * mLauncher.get() without checking mLauncher, so setLauncher must run before user input
	 * arrives.
	 */
	private WeakReference<ILauncher> mLauncher;
	/**
	 * Set and cleared only by the WORKSPACE_EDITOR_CLICK_LOCKED and CLICK_CANCEL_LOCKED messages.
	 * It blocks both taps and long presses.
	 */
	private boolean mItemClickLocked = false;//拖动期间锁定条目点击

	public WorkspaceEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		Resources resources = getResources();
		mIconSize = resources
				.getDimensionPixelSize(R.dimen.application_icon_size);
		mIconViewSize = resources
				.getDimensionPixelSize(R.dimen.editor_iconview_width);
		mWallpaperIconSize = resources
				.getDimensionPixelSize(R.dimen.editor_wallpaper_icon_width);
		mGoWidgetDetailIconSize = resources
				.getDimensionPixelSize(R.dimen.editor_gowidget_icon_width);

		// Both slides report back to this view, so onAnimationStart and onAnimationEnd toggle
		// mMoving for either one, and onAnimationEnd tells them apart by identity.
		mAnimationIn = AnimationUtils.loadAnimation(context,
				R.anim.push_right_in);
		mAnimationIn.setInterpolator(new ExponentialInterpolator(0));
		mAnimationOut = AnimationUtils.loadAnimation(context,
				R.anim.push_right_out);
		mAnimationOut.setInterpolator(new ExponentialInterpolator(1));
		mAnimationIn.setAnimationListener(this);
		mAnimationOut.setAnimationListener(this);
	}
    
	public ActionBarView getActionBar(){
		return mActionBar;
	}

	public WorkspaceEditor(Context context) {
		this(context, null);
		mContext = context;
	}

	public WorkspaceEditor(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}
	/**
	 * Fetches the app list from the app drawer service in the order for the given type, marks the
	 * matching sort label as selected, and installs a brand-new AddAppAdapter rather than
	 * re-sorting the old one. It needs onFinishInflate to have run, because it touches the sort
	 * labels and the list.
	 */
	private void setSortType(int type) {
		IAppDrawerService appDrawerService = AppDrawerFactory.getService();
		List<ShortcutInfo> appList = null;
		mSortType = type;
		//根据按字母顺序(0)或按使用次数顺序(2)来排序adapter的item
		if (type == 0) {
			appList = appDrawerService.getAppInfoListExHide(0, "ASC");
			mSortByName.setSelected(true);
			mSortByFriquency.setSelected(false);
		} else if (type == 2) {
			appList = appDrawerService.getAppInfoListExHide(2, "DESC");
			mSortByName.setSelected(false);
			mSortByFriquency.setSelected(true);
		}
		mListView.setItemSize(mIconViewSize);
		mListView.setAdapter(new AddAppAdapter(mContext, appList, mIconSize));
	}
	
	/**
	 * Closes the widget resizer overlay if it is showing. Taps and long presses call this before
	 * acting on an item.
	 */
	private void cancelWidgetResize(){
		ILauncher launcher =  mLauncher.get();
		if(launcher != null && launcher.isViewVisible(R.id.widget_resizer)){
			launcher.close(R.id.widget_resizer, false);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mInformation = (TextView) findViewById(R.id.informations);
		mListView = ((HorizontalListView) findViewById(R.id.add_list));
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setOnFirstItemChangeListener(this);
		mRuler = ((RulerView) findViewById(R.id.ruler));
		mRuler.setListener(this);

		mSortByName = ((TextView) findViewById(R.id.sort_by_name));
		mSortByName.setOnClickListener(mCheckBoxListener);
		mSortByFriquency = ((TextView) findViewById(R.id.sort_by_frequency));
		mSortByFriquency.setOnClickListener(mCheckBoxListener);
		mBackView = (ImageView) findViewById(R.id.workspace_edit_back);
		mBackView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back taps are ignored while a slide runs, so a second out-slide cannot start
				// over the first. The arrow becomes INVISIBLE, and the list switch happens in
				// onAnimationEnd.
				if (!mMoving) {
					mListView.startAnimation(mAnimationOut);
					mBackView.setVisibility(View.INVISIBLE);
				}
			}
		});

		// 初始选中壁纸标签
		inflateItemActionBar(25);
		mIndicator = (ScreenIndicator) findViewById(R.id.editor_screen_indicator);
	}
	
	public ScreenIndicator getScreenIndicator() {
		return mIndicator;
	}

	@Override
	public void setDragController(DragController dragController) {
		mDragController = dragController;
	}
	
	/**
	 * Clears the existing tabs and menu actions first, because inflateItemActionBar only appends,
	 * and skipping the clear would duplicate all five tabs. A selectedBar outside the tags 20, 21,
	 * 22, 24 and 25 adds the tabs with none flagged as selected.
	 */
	public void resetActionBar(int selectedBar) {
		mActionBar.removeAllTabs();
		mActionBar.removeAllMenuActions();
		inflateItemActionBar(selectedBar);	
	}
	
	public void resetWallpaperActionBar(int selectBar) {
	}
	
	/**
	 * Sets the sort labels' colours and icons from the current theme through ThemeFactory. When
	 * the theme counts as the default, the block at the end overwrites both with the app's own
	 * colour and drawables, so the order of the two parts decides which wins.
	 */
	public void setTextViewDrawableAndColor(){
		//通过ThemeFactory类得到当前主题包中的指定颜色的id和ColorStateList数组
		int textColor = ThemeFactory.getColor(mContext, 
				3,
				R.color.workspace_edit_text_color_press);
		int textDefaultColor = ThemeFactory.getColor(mContext, 
				3,
				R.color.workspace_edit_text_color);
		
		// A ColorStateList uses the first state set that matches. The empty set matches every
		// state, so it must stay last, or the selected, pressed and focused colours would never
		// show.
		ColorStateList colorStateList = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_selected 				  },
				new int[] { android.R.attr.state_pressed                  },
				new int[] {	android.R.attr.state_focused                  },
				new int[] { 							                  },
		},
		new int[] {
				textColor, 
				textColor, 
				textColor, 
				textDefaultColor
		});
		mSortByName.setTextColor(colorStateList);
		mSortByFriquency.setTextColor(colorStateList);
		
		Drawable textviewdDrawableName = ThemeFactory.getDrawable(mContext, 
				3,
				R.drawable.sort_by_name_selector); 
		Drawable textviewdDrawableFriquency = ThemeFactory.getDrawable(mContext, 
				3,
				R.drawable.sort_by_frequency_selector);
		
		// setCompoundDrawables uses the drawable's current bounds, unlike the WithIntrinsicBounds
		// variant. Without these bounds the icons would draw with zero size.
		textviewdDrawableName.setBounds(0, 0, 
				textviewdDrawableName.getMinimumWidth(), textviewdDrawableName.getMinimumHeight());
		textviewdDrawableFriquency.setBounds(0, 0, 
				textviewdDrawableFriquency.getMinimumWidth(), textviewdDrawableFriquency.getMinimumHeight());
		
		mSortByName.setCompoundDrawables(textviewdDrawableName, null, null, null);
		mSortByFriquency.setCompoundDrawables(textviewdDrawableFriquency, null, null, null);
		
		mRuler.changeTextFocusColor();
		 /*默认主题包时使用程序自带的颜色和图片*/
		String curThemePackageNameString = ThemeManager.getInstance(getContext()).getCurThemePackage();
		if (ThemeManager.isAsDefaultThemeToDo(curThemePackageNameString)) {
			mSortByName.setTextColor(getResources().getColor(R.color.sort_method_text_color));
        	mSortByFriquency.setTextColor(getResources().getColor(R.color.sort_method_text_color));
        	
        	Drawable drawableName =  getResources().getDrawable(R.drawable.sort_by_name_selector);
        	Drawable drawableFriquency = getResources().getDrawable(R.drawable.sort_by_frequency_selector);
        	
        	drawableName.setBounds(0, 0, 
        			drawableName.getMinimumWidth(), drawableName.getMinimumHeight());
        	drawableFriquency.setBounds(0, 0, 
        			drawableFriquency.getMinimumWidth(), drawableFriquency.getIntrinsicHeight());
        	
        	mSortByName.setCompoundDrawables(drawableName, null, null, null);
        	mSortByFriquency.setCompoundDrawables(drawableFriquency, null, null, null);
        	
		}
	}
	
	/**
	 * Central mode switch. Each case sets the visibility of the sort labels, ruler, back arrow and
	 * information text, then installs a new adapter and item width. object is read only by
	 * EDIT_GOWIDGET_THEME (a GoWidgetIcon) and EDIT_GO_SHORTCUT (a ShortIcon). The three modes
	 * that show the back arrow also start mAnimationIn.
	 */
	private void setEditType(int editType, Object object) {
		
		mEditType = editType;
		switch (mEditType) {
		case EDIT_APPLICATIONS:
			// The three top-level tabs drop any chosen widget provider. The widget and wallpaper
			// modes leave it as it is.
			mWidgetProviderInfo = null;
			mSortByName.setVisibility(View.VISIBLE);
			mSortByFriquency.setVisibility(View.VISIBLE);
			mRuler.setVisibility(View.VISIBLE);
			mBackView.setVisibility(View.GONE);
			mInformation.setText(R.string.editor_sort_rule);
			mInformation.setCompoundDrawablesWithIntrinsicBounds(
					null, null, null, null);
			mInformation.setVisibility(View.VISIBLE);
			setSortType(0);
			break;
		case EDIT_FOLDER: {
			mWidgetProviderInfo = null;
			mSortByName.setVisibility(View.GONE);
			mSortByFriquency.setVisibility(View.GONE);
			mRuler.setVisibility(View.GONE);
			mBackView.setVisibility(View.GONE);
			mInformation.setText(R.string.editor_select_folder);
			mInformation.setCompoundDrawablesWithIntrinsicBounds(
					null, null, null, null);
			mInformation.setVisibility(View.VISIBLE);
			//初始化文件夹icon的列表
			IAppDrawerService appDrawerService = AppDrawerFactory.getService();	
			List<UserFolderInfo> allFolders = appDrawerService.getFolderInfoList();		    
			mListView.setItemSize(mIconViewSize);
			mListView.setAdapter(new AddFolderAdapter(mContext, allFolders, mIconSize));
		}	
			break;
		case EDIT_SHORTCUTS: {
			mWidgetProviderInfo = null;
			mSortByName.setVisibility(View.GONE);
			mSortByFriquency.setVisibility(View.GONE);
			mRuler.setVisibility(View.GONE);
			mBackView.setVisibility(View.GONE);
			mInformation.setText((String) null);
			mInformation.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			mInformation.setVisibility(View.VISIBLE);
			List<ResolveInfo> list = ShortcutLoader.getInstance(mContext)
					.scanShortcuts();
			// Inserts a null entry ahead of the scanned shortcuts, which shifts each shortcut one
			// position to the right. This requires scanShortcuts to return a list that accepts
			// add.
			list.add(0, null);
			mListView.setItemSize(mIconViewSize);
			mListView.setAdapter(new AddShortcutAdapter(mContext, list));

		}
			break;
		case EDIT_GOWIDGET: {
			mSortByName.setVisibility(View.GONE);
			mSortByFriquency.setVisibility(View.GONE);
			mRuler.setVisibility(View.GONE);
			mBackView.setVisibility(View.GONE);
			mInformation.setText(R.string.editor_select_gowidget);
			mInformation.setCompoundDrawablesWithIntrinsicBounds(
					null, null, null, null);
			mInformation.setVisibility(View.VISIBLE);
			
			GoWidgetHelper manager = LauncherApplication.getGoWidgetHelper();
			
			// Copies the helper's lists, so appending recommended widgets and inserting the system
			// entry leaves the helper's own lists untouched. The result is ordered: system entry,
			// installed, recommended. With 3 installed and 2 recommended, the system entry sits at
			// 0, installed at 1–3 and recommended at 4–5; onItemClick relies on position 0.
			ArrayList<GoWidgetProviderInfo> goWidgetInfoList =  new ArrayList<GoWidgetProviderInfo>(manager.getAllInstalledGoWidget());
			ArrayList<GoWidgetProviderInfo> goWidgetInfoList2 =  new ArrayList<GoWidgetProviderInfo>(manager.getAllRecommendGoWidget());
			
			goWidgetInfoList.addAll(goWidgetInfoList2);
			
			GoWidgetProviderInfo systemWidgetInfo = new GoWidgetProviderInfo("com.go.launcherpad.system.widget", "");
			systemWidgetInfo.mProvider.label = mContext.getResources()
					.getString(R.string.gowidget_system_widget);
			goWidgetInfoList.add(0, systemWidgetInfo);
			
			AddGoWidgetAdapter adapter = new AddGoWidgetAdapter(mContext, goWidgetInfoList, mIconSize);
			mListView.setItemSize(mIconViewSize);
			mListView.setAdapter(adapter);
		}
			break;
		case EDIT_GOWIDGET_THEME: {
			mSortByName.setVisibility(View.GONE);
			mSortByFriquency.setVisibility(View.GONE);
			mRuler.setVisibility(View.GONE);
			mBackView.setVisibility(View.VISIBLE);
			GoWidgetHelper manager = LauncherApplication.getGoWidgetHelper();
			// Any other object changes only the visibility of the controls. The list then keeps
			// its previous adapter and no slide starts.
			if (object instanceof GoWidgetIcon) {
				GoWidgetIcon icon = (GoWidgetIcon) object;
				mInformation.setText(icon.getName());
				Drawable drawable = icon.getIcon();
				// The widget's icon is drawn as a square of this size beside its name. Explicit
				// bounds are needed because setCompoundDrawables is used.
				int size = getResources().getDimensionPixelSize(R.dimen.gowidget_detail_little_icon_size);
				if (drawable != null) {
					drawable.setBounds(0, 0, size, size);
					mInformation.setCompoundDrawables(drawable, null, null, null);
				}
				ArrayList<WidgetParseInfo> styleInfoList = manager.getWidgetAllStyle(icon);
				mInformation.setVisibility(View.VISIBLE);
				AddGoWidgetDetailAdapter adapter = new AddGoWidgetDetailAdapter(mContext, styleInfoList, mIconSize);
				mListView.setItemSize(mGoWidgetDetailIconSize);
				mListView.setAdapter(adapter);
				mListView.startAnimation(mAnimationIn);
			}
		}
			break;
		case EDIT_WALLPAPER: {
			// The wallpaper modes use INVISIBLE rather than GONE, so the sort row still takes up
			// its space in the layout.
			mSortByName.setVisibility(View.INVISIBLE);
			mSortByFriquency.setVisibility(View.INVISIBLE);
			mRuler.setVisibility(View.INVISIBLE);
			mBackView.setVisibility(View.GONE);
			mInformation.setText(R.string.editor_select_wallpaper);
			mInformation.setCompoundDrawablesWithIntrinsicBounds(
					null, null, null, null);
			mInformation.setVisibility(View.VISIBLE);
			ArrayList<WallpaperHelper.BaseWallpaperItem> infoList = LauncherApplication
					.getInstance().getWallpaperHelper().getBaseWallpapers();
			AddBaseWallpaperAdapter adapter = new AddBaseWallpaperAdapter(
					mContext, infoList, mIconSize);
			mListView.setItemSize(mWallpaperIconSize);
			mListView.setAdapter(adapter);
		}
			break;
		case EDIT_GO_WALLPAPER: {
			mSortByName.setVisibility(View.INVISIBLE);
			mSortByFriquency.setVisibility(View.INVISIBLE);
			mRuler.setVisibility(View.INVISIBLE);
			mBackView.setVisibility(View.VISIBLE);
			mInformation.setText(R.string.editor_select_wallpaper);
			mInformation.setCompoundDrawablesWithIntrinsicBounds(
					null, null, null, null);
			mInformation.setVisibility(View.VISIBLE);
			ArrayList<WallpaperHelper.GoWallpaperItem> infoList = LauncherApplication
					.getInstance().getWallpaperHelper().getAllGoWallpaperThumbs();
			AddGoWallpaperAdapter adapter = new AddGoWallpaperAdapter(mContext,
					infoList, mIconSize);
			mListView.setItemSize(mWallpaperIconSize);
			mListView.setAdapter(adapter);
			mListView.startAnimation(mAnimationIn);
		}
			break;
		case EDIT_GO_SHORTCUT: {
			mSortByName.setVisibility(View.GONE);
			mSortByFriquency.setVisibility(View.GONE);
			mRuler.setVisibility(View.GONE);
			mBackView.setVisibility(View.VISIBLE);
			// The tapped ShortIcon's text becomes the heading; any other object, including null,
			// falls back to the default shortcut string.
			if(object instanceof ShortIcon){
				ShortIcon icon = (ShortIcon)object;
				mInformation.setText(icon.getText());
			} else{				
				mInformation.setText(mContext.getResources().getString(R.string.gestureToastShortcut));
			}
			mInformation.setVisibility(View.VISIBLE);
			List<ShortcutInfo> list = ShortcutLoader.getInstance(mContext)
					.scanGoShortcuts();
			mListView.setItemSize(mIconViewSize);
			mListView.setAdapter(new AddGoShortcutAdapter(mContext, list));
			mListView.startAnimation(mAnimationIn);
		}
			break;
		default:
			break;
		}
	}

	public boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}
	
	
	@Override
	public void setLauncher(ILauncher launcher) {
		mLauncher = new WeakReference<ILauncher>(launcher);
		LauncherApplication.registerMessageHandler(this);
	}

	/**
	 * Returns false for every message, because ret is never changed.
	 */
	@Override
	public boolean handleMessage(Object sender, int msgId, int param,
			Object... objects) {
		boolean ret = false;
		switch (msgId) {
		//这是gowidget添加后的回调事件
		case IMessageId.WORKSPACE_EDITOR_ADD_GOWIDGET: {
			// objects[0] holds the target cell and param holds the screen. The widget is added
			// only if the last clicked or long-pressed view was a style preview, so tapping any
			// other item in between drops this callback.
			int[] xy = (int[]) objects[0] ;
    		if(mClickView instanceof GoWidgetDetailIcon) {
    			addGoWidget((GoWidgetDetailIcon)mClickView, xy, param);
    		}
		}

			break;
		// 按编辑类型重建actionbar
		case IMessageId.WORKSPACE_EDITOR_SHOW_WIDGET: {
			// Maps a mode to its tab tag and rebuilds the bar: 1 → 20, 2 → 21, 3 → 22, 5 → 24.
			// Other params still overwrite mEditType but leave the tabs alone.
			mEditType = param;
			switch(mEditType) {
				case WorkspaceEditor.EDIT_APPLICATIONS: {
					resetActionBar(20);
					break;
				}
				case WorkspaceEditor.EDIT_FOLDER: {
					resetActionBar(21);
					break;
				}
				case WorkspaceEditor.EDIT_SHORTCUTS: {
					resetActionBar(22);
					break;
				}
				case WorkspaceEditor.EDIT_GOWIDGET: {
					resetActionBar(24);
					break;
				}
			}
			break;
		}
		//刷新gowidget列表
		case IMessageId.WORKSPACE_EDITOR_REFRESH_GOWIDGET_LIST: {
			// Rebuilds the list only on the widget tab. Inside a widget's style list, the refresh
			// is skipped.
			if(mEditType == WorkspaceEditor.EDIT_GOWIDGET) {
    			GoWidgetHelper manager = LauncherApplication.getGoWidgetHelper();
    			manager.refreshAllInstalledGoWidget();
    			setEditType(WorkspaceEditor.EDIT_GOWIDGET, null);
    		}
			break;
		}
		case IMessageId.WORKSPACE_EDITOR_CLICK_LOCKED: {
			mItemClickLocked = true;
		}break;
		case IMessageId.WORKSPACE_EDITOR_CLICK_CANCEL_LOCKED: {
			mItemClickLocked = false;
		}break;
		case IMessageId.WORKSPACE_EDITOR_CHANGE_THEME: {//主题切换时改变底下小圆点和文字的颜色
			mIndicator.setFoucsIcon();
			setTextViewDrawableAndColor();
			mRuler.changeTextFocusColor();
		}
		break;
		case IMessageId.APPDRAWER_LOAD_COMPLETED_ID: {//应用信息改变时按当前排序方式刷新
			if (mEditType == EDIT_APPLICATIONS) {
				// Rebuilds the adapter in the current order, so an open app list picks up the
				// change; this also resets its scroll.
				setSortType(mSortType);
			}
			break;
		}
		case IMessageId.USER_FOLDER_OPEN_ID: {
			// Caches this view and its children as bitmaps while a folder is open, but only on
			// devices flagged by CompatibleUtils and only while the editor is visible.
			// USER_FOLDER_CLOSE_ID undoes it under the same checks.
			if(CompatibleUtils.NEEDS_COMPATIBLE && getVisibility() == View.VISIBLE){
			  enableAndBulidDrawingCache();
			}
			break;
		}
		case IMessageId.USER_FOLDER_CLOSE_ID: {
			if(CompatibleUtils.NEEDS_COMPATIBLE && getVisibility() == View.VISIBLE){				
				disableAndDestorySelfAndChildDrawingCache();
			}
			break;
		}
		default:
			break;
		}
		return ret;
	}
	
	/**
	 * Enables caching on this view and its children, then builds the cache right away, so the next
	 * draws can use bitmaps.
	 */
	public void enableAndBulidDrawingCache(){
		setDrawingCacheEnabled(true);
		setChildrenDrawingCacheEnabled(true);
		setChildrenDrawnWithCacheEnabled(true);
		buildDrawingCache();
	}
	
	public void disableAndDestorySelfAndChildDrawingCache() {
		setDrawingCacheEnabled(false);
		setChildrenDrawingCacheEnabled(false);
		setChildrenDrawnWithCacheEnabled(false);
		destroyDrawingCache();
	}
	
	/**
	 * Reloads the list only for the three top-level tabs, by re-entering the current mode.
	 * Re-entering the app mode resets the order to by-name through setSortType(0). The widget,
	 * style and wallpaper lists are left as they are.
	 */
	public void updateCurrentContents() {
		switch (mEditType) {
			case EDIT_APPLICATIONS:
			case EDIT_FOLDER:
			case EDIT_SHORTCUTS: {
				setEditType(mEditType, null);
				break;
			}
			case EDIT_GOWIDGET:{
				break;}
			case EDIT_GOWIDGET_THEME:{

				break;}
			default:{

				break;}

		}
	}

	@Override
	public long getMessageHandlerId() {
		return getId();
	}
	
	/**
	 * Closes the editor through the launcher. Once the launcher has been collected, it does
	 * nothing.
	 */
	private void back2Launcher() {
		ILauncher launcher = mLauncher.get();
		if (launcher != null) {
			launcher.close(R.id.workspace_editor, true);
		}
	}

	/**
	 * Finds the action bar and sets its listener only on the first call. Every call appends five
	 * tabs tagged 20, 21, 22, 24 and 25, which onTabSelected maps to modes, and flags the one
	 * equal to setectedBar as selected.
	 */
	private void inflateItemActionBar(int setectedBar) {
		if (mActionBar == null) {
			mActionBar = (ActionBarView) findViewById(R.id.workspace_editor_action_bar);
			mActionBar.setActionListener(this);
		}
		Log.v("System.out.print","inflateItemActionBar ");
		mActionBar.addTab(
				mActionBar.newTab().setText(R.string.editor_all_apps)
						.setTag(20)
						.setTabListener(this), setectedBar == 20);
		mActionBar.addTab(
				mActionBar.newTab().setText(R.string.editor_folder)
						.setTag(21)
						.setTabListener(this), setectedBar == 21);
		mActionBar.addTab(
				mActionBar.newTab().setText(R.string.editor_shortcut)
						.setTag(22)
						.setTabListener(this), setectedBar == 22);
        
        mActionBar.addTab(
                mActionBar.newTab().setText(R.string.editor_go_widget)
                        .setTag(24)
                        .setTabListener(this), setectedBar == 24);
        
        mActionBar.addTab(
                mActionBar.newTab().setText(R.string.editor_wallpaper)
                        .setTag(25)
                        .setTabListener(this), setectedBar == 25);
    }

	@Override
	public void onActionClick(int actionId) {
		ILauncher launcher = mLauncher.get();
		if (launcher != null) {
			launcher.close(R.id.widget_resizer, false);
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab) {
		// The tag is unboxed to an int, so each tab needs an Integer tag. Selecting a tab always
		// re-enters its mode, which rebuilds the list; for apps, that also resets the order to
		// by-name.
		int ret = (Integer) tab.getTag();
		switch (ret) {
		case 20:
			setEditType(EDIT_APPLICATIONS, null);
			break;
		case 21:
			setEditType(EDIT_FOLDER, null);
			break;
		case 22:
			setEditType(EDIT_SHORTCUTS, null);
			break;
		case 24:
			setEditType(EDIT_GOWIDGET, null);
			break;
		case 25:
			setEditType(EDIT_WALLPAPER, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab) {

	}

	@Override
	public boolean onBackKeyPressed() {
		back2Launcher();
		return true;
	}

	@Override
	public boolean onKeyEvent(KeyEvent keyEvent) {
		return true;
	}

	@Override
	public void onRuleChange(int index, final String letter, int x) {
		if (mEditType == EDIT_APPLICATIONS && mSortType == 0) {
			ListAdapter adapter = mListView.getAdapter();
			if (adapter == null) {
				return;
			}
			if (index < 0 || letter == null) {
				return;
			}
			final boolean selectPound = letter.compareTo("#") == 0;//标题头的文字
			int size = adapter.getCount();
			int destPosition = -1;
			for (int i = 0; i < size; i++) {
				Object obj = adapter.getItem(i);
				if (obj == null || !(obj instanceof ShortcutInfo)) {
					continue;
				}
				ShortcutInfo info = (ShortcutInfo) obj;
				String title = info.getTitleCharacter();
				if (title == null || title.length() <= 0) {
					continue;
				}
				// For "#", the first title starting with a character outside A–Z and a–z is taken.
				// Titles that start with a letter fall through to the general comparison below.
				if(selectPound){
					char firstLetter = title.charAt(0);
					if (firstLetter <= 'z' && firstLetter >= 'A'){
						if(firstLetter > 'Z' && firstLetter < 'a'){
							destPosition = i;
							break;
						}
					}else{
						destPosition = i;
						break;
					}
				}
				if (title.substring(0, 1).compareToIgnoreCase(letter) < 0 || title.substring(0, 1).compareToIgnoreCase("A") < 0 || title.substring(0, 1).compareToIgnoreCase("Z") > 0) {
					continue;
				} else {
					destPosition = i;
					break;
				}
			}
			if (destPosition >= 0 && destPosition < size) {
				mListView.smoothScrollToPosition(destPosition);
			}
		}
	}
	
	/**
	 * Last view tapped or long-pressed. The widget-added callback reads it, and onFolderInfoChange
	 * uses it to place the temporary folder icon.
	 */
	public View mClickView;//最近点击的View
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		if(mItemClickLocked || !isFinishBindWorkspaceItems()) {
			return true;
		}
		cancelWidgetResize();
		mClickView = view;//缓存长按的view
		if (view instanceof AppIcon) {
			mDragController.startDrag(view, this, view.getTag(), 1);//这里启动拖动
		} else if (view instanceof FolderIcon) {
			FolderIcon icon = (FolderIcon) view;
			if (icon != null && icon.mInfo != null) {
				mDragController.startDrag(view, this, view.getTag(), 1);
			}
		} else if (view instanceof GoWidgetDetailIcon) {
			handleGoWidgetDetailDrag(view);
		} else if (view instanceof ShortIcon) {
			Object info = ((ShortIcon) view).getTag();
			if(info instanceof SystemShortcut && ((SystemShortcut)info).mInfo == null) {
				return true;
			}
			ShortIcon icon = (ShortIcon)resetImage((TextView)view);
			mDragController.startDrag(icon, this, icon.getTag() , 1);
		} else if(view instanceof GoShortIcon) {
			GoShortIcon icon = (GoShortIcon)resetImage((TextView)view);
			mDragController.startDrag(icon, this, icon.getTag() , 1);
		}
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		return true;
	}
	
	//在指令快捷键和go快捷键中调用
    private View resetImage(TextView tv) {
    	// Takes the top compound drawable, which must be a BitmapDrawable, and scales its bitmap
    	// to an app_icon_size square. For example, a 96×72 bitmap with a 72 px target gets scales
    	// 0.75 and 1.0 and becomes 72×72. The new drawable's bounds use application_icon_size, and
    	// the view's layout params become a shortcutSize square. The passed view is changed in
    	// place and returned.
    	BitmapDrawable temp = (BitmapDrawable)((TextView)tv).getCompoundDrawables()[1];
    	Bitmap btm = temp.getBitmap();
    	int width = btm.getWidth();
    	int height = btm.getHeight();
    	int iconSize = (int)getResources().getDimension(R.dimen.application_icon_size);
    	int shortcutSize = (int)getResources().getDimension(R.dimen.app_icon_size);
    	float scaleWidth = ((float)shortcutSize)/width;
    	float scaleHeight = ((float)shortcutSize)/height;
		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.postScale(scaleWidth,scaleHeight);
		Bitmap newbtm = Bitmap.createBitmap(btm , 0, 0, width, height,matrix,true);
		BitmapDrawable bd = new BitmapDrawable(newbtm);
        bd.setTargetDensity(getContext().getResources().getDisplayMetrics());
		bd.setBounds(0,0,iconSize,iconSize);
		((TextView)tv).setCompoundDrawables(null, bd, null, null);
		tv.setLayoutParams(new ViewGroup.LayoutParams(shortcutSize,shortcutSize));
		return tv;
    }
   
    /**
     * 点击这个view就运行下面的方法
     */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// mMoving blocks taps during a slide. A GoWidgetIcon at position 0 is the system entry
		// that setEditType inserted; other widget icons open their style list or the store.
		// mClickIndex records the position for saveInstanceState.
		if(mMoving || mItemClickLocked || !isFinishBindWorkspaceItems()) {
			return;
		}
	    //设置当mWidgetResizer可见时，如果出现down事件，则将它关闭
		cancelWidgetResize();
		mClickView = view;
		if (view instanceof GoWidgetIcon) {
			mClickIndex = position;
			if (position == 0) {
				handleSystemWidget(); // add the system widget
			} else {
				handleGoWidgetIconClick(view);
			}
		} else if (view instanceof GoWidgetDetailIcon) {
			handleGoWidgetDetailIconClick(view);
		} else if (view instanceof FolderIcon) {
			handleFolderIconClick(view);
		} else if (view instanceof WallpaperIcon) {
			handleWallpaperIconClick(position);
		} else if (view instanceof AppIcon
				|| view instanceof ShortIcon
				|| view instanceof GoShortIcon) {
			
			if (view instanceof ShortIcon) {
				Object info = ((ShortIcon) view).getTag();
				// This kind of entry opens the GO shortcut sub-list rather than being placed. The
				// view is passed on so its text becomes the heading.
				if (info instanceof SystemShortcut && ((SystemShortcut) info).mInfo == null) {
					setEditType(EDIT_GO_SHORTCUT, view);
					return;
				}
				view = resetImage((TextView)view);
			}
			
			// Apps and shortcuts ask for a 1×1 cell. If the workspace reports no vacant cell,
			// nothing is placed.
			mTempSpan[0] = 1;
			mTempSpan[1] = 1;
			//点击应用时，查找主屏上的空位
			boolean findVacant = LauncherApplication.sendMessage(
					R.id.workspace,
					this,
					IMessageId.WORKSPACE_GET_VACANTCELL,
					 -1,
					mTempSpan,
					mTempXY,
					mTempCell);
			if (findVacant) {
				//找到了就移动过去
				startAutoMoving(view, mTempXY[0],
						mTempXY[1], mTempCell);
			}
		}
	}

	/**
	 * Stores the provider before checking it. An installed widget opens its style list; otherwise
	 * the market URI for its package and its mDownloadUrl are passed to AppUtils to open a
	 * download page.
	 */
	private void handleGoWidgetIconClick(View view) {
		GoWidgetIcon widget = (GoWidgetIcon) view;
		GoWidgetProviderInfo providerInfo = (GoWidgetProviderInfo)widget.getGoWidgetProviderInfo();
		mWidgetProviderInfo = providerInfo;
		if (providerInfo != null) {
			if (providerInfo.mInstalled) {//如果已经安装了，就显示gowidget细节，否则去市场下载
				setEditType(EDIT_GOWIDGET_THEME, widget);
			} else {
				String pkgName = providerInfo.mGoWidgetPkgName;
				AppUtils.gotoBrowserIfFailtoMarket(mContext, "market://details?id=" + pkgName,
					               providerInfo.mDownloadUrl);
			}
		}
	}

	/**
	 * Converts the style's minimum size into a cell span with CellLayout.rectToCellForGoWidget and
	 * asks the workspace for a vacant cell of that span. It then auto-moves the widget's preview
	 * view rather than the list icon. parentId records that the item came from the editor.
	 */
	private void handleGoWidgetDetailIconClick(View view) {
		GoWidgetDetailIcon widget = (GoWidgetDetailIcon) view;
		if(mWidgetProviderInfo != null) {
			Object tag = widget.getTag();
			if (tag != null && tag instanceof WidgetParseInfo) {
				WidgetParseInfo info = (WidgetParseInfo) tag;
				GoWidgetDetailIcon.GoWidgetDragInfo dragInfo = widget.new GoWidgetDragInfo();
				int[] spans = CellLayout.rectToCellForGoWidget(info.minWidth,
						info.minHeight, mContext, info.col, info.row);
				dragInfo.spanX = spans[0];
				dragInfo.spanY = spans[1];
				dragInfo.parentId = R.id.workspace_editor;
				// The preview view replaces the tapped icon as the moving view and now carries the
				// drag info as its tag, overwriting its previous tag.
				view = widget.getWidgetView();
				view.setTag(dragInfo);
				mTempSpan[0] = dragInfo.spanX;
				mTempSpan[1] = dragInfo.spanY;			
				boolean findVacant = LauncherApplication.sendMessage(
						R.id.workspace,
						this,
						IMessageId.WORKSPACE_GET_VACANTCELL,
						 -1,
						mTempSpan,
						mTempXY,
						mTempCell);
				if (findVacant) {
					startAutoMoving(view, mTempXY[0],
							mTempXY[1],
							mTempCell);
				}
			}
		}
	}
	
	/**
	 * Positions a detached view over refView in this view's coordinates. It adds the left and top
	 * of each ancestor, minus that ancestor's scroll, and multiplies their X scales. For example,
	 * a child at left 10 in a list at left 100 scrolled by 30 gets x = 10 + (100 − 30) = 80. Only
	 * the X scale is carried over, and a view that already has a parent is left where it is.
	 */
	private void setViewLocation(View view, View refView) {
		//校验作为所设置的view和所需要的view不是同一个view
		if(view == refView || refView == null) {
			return ;
		}
		if (view.getParent() == null) {
			//累加各级父View的位置与缩放，得到相对本View的位置
			int x = refView.getLeft();
			int y = refView.getTop();
			float scalex = CompatibleUtils.getScaleX(refView);
			ViewParent parent = refView.getParent();
			while (parent instanceof View && parent != this) {
				View parentView = (View) parent;
				scalex = scalex * CompatibleUtils.getScaleX(parentView);
				int parentViewX = parentView.getLeft() - parentView.getScrollX();
				int parentViewY = parentView.getTop() - parentView.getScrollY();
				x += parentViewX;
				y += parentViewY;
				parent = parentView.getParent();
			}
			CompatibleUtils.setScaleX(view, scalex);
			CompatibleUtils.setX(view, x);
			CompatibleUtils.setY(view, y);
		}
	}

	/**
	 * A folder icon with info is placed in a 1×1 cell like an app. An icon without info opens the
	 * folder editor through the launcher with this view as the listener; its result comes back
	 * through onFolderInfoChange.
	 */
	private void handleFolderIconClick(View view) {
		FolderIcon folderIcon = (FolderIcon) view;
		if (folderIcon.mInfo != null) {
			mTempSpan[0] = 1;
			mTempSpan[1] = 1;
			boolean findVacant = LauncherApplication.sendMessage(
					R.id.workspace,
					this,
					IMessageId.WORKSPACE_GET_VACANTCELL,
					-1 ,
					mTempSpan,
					mTempXY,
					mTempCell);
			if (findVacant) {
				startAutoMoving(view, mTempXY[0],
						mTempXY[1],
						mTempCell);
			}
		} else {
			ILauncher launcher = mLauncher.get();
			if (launcher != null) {
				launcher.openFolderEdit(this, folderIcon,
						1, true);
			}
		}
	}

	/**
	 * Leaves adding the system widget to the main view through a message. No vacant-cell lookup
	 * happens here.
	 */
	private void handleSystemWidget() {
		LauncherApplication.sendMessage(
				IViewId.MAIN,
				this,
				IMessageId.LAUNCHER_ADD_SYSTEM_WIDGET,
				-1, 0);
	}

	/**
	 * Null views are ignored, so a missing preview view simply places nothing.
	 */
	private void startAutoMoving(View view, int x, int y, int[] cell) {
		if (view != null) {
			mDragController.startAutoMoving(view, x, y, cell, 1);
		}
	}

	@Override
	public void onDropCompleted(View target, Object dragInfo, boolean success,
			DropAnimationInfo animationInfo) {
	}
	
	@Override
	public void onFolderInfoChange(String folderName, ArrayList<ShortcutInfo> contents, int folderIconType, boolean onlySaveName) {
		if(onlySaveName){
			contents = null;
		}
		mWidgetProviderInfo = null;
		mSortByName.setVisibility(View.GONE);
		mSortByFriquency.setVisibility(View.GONE);
		mRuler.setVisibility(View.GONE);
		mBackView.setVisibility(View.GONE);
		mInformation.setText(R.string.editor_select_folder);
		mInformation.setCompoundDrawablesWithIntrinsicBounds(
				null, null, null, null);
		if(contents!=null && contents.size()>0){
			UserFolderInfo tmpFolderInfo = new UserFolderInfo();
			tmpFolderInfo.title = folderName;
			tmpFolderInfo.index = 0;
			tmpFolderInfo.setContents(contents);
			FolderIcon tmpIcon = FolderIcon.fromXmlForEditor(R.layout.folder_icon, mContext, null, tmpFolderInfo);
			setViewLocation(tmpIcon, mClickView);
			handleFolderIconClick(tmpIcon);
		}
		//初始化文件夹icon的列表
		IAppDrawerService appDrawerService = AppDrawerFactory.getService();	
		List<UserFolderInfo> allFolders = appDrawerService.getFolderInfoList();		    
		mListView.setItemSize(mIconViewSize);
		mListView.setAdapter(new AddFolderAdapter(mContext, allFolders, mIconSize));
	}
	
	//设置壁纸
	private void handleWallpaperIconClick(int position) {
		if (mListView == null 
				|| mListView.getAdapter() == null 
				|| position > mListView.getAdapter().getCount()) { //增加对position的校验
			return;
		}
		Object wallpaperItem = mListView.getAdapter().getItem(position);
		// A GO wallpaper thumbnail loads its full image through the helper by the thumbnail's
		// mIndex and sets it as the wallpaper. It then moves the selected flag from the previous
		// item to this one, on both the model items and any child views the list returns.
		if (wallpaperItem instanceof WallpaperHelper.GoWallpaperItem) {
			int index = position;
			if (mLastSelectedIndex == index) {
				return;
			}
			WallpaperHelper helper = LauncherApplication.getInstance().getWallpaperHelper();
			if (helper != null) {
				WallpaperHelper.GoWallpaperItem thumbItem = (WallpaperHelper.GoWallpaperItem) wallpaperItem;				
				WallpaperHelper.GoWallpaperItem item = helper.getWallpaperImageInfo(thumbItem.mIndex);
				Resources resources = item.mResource;
				int resId = item.mImageResId;
				helper.setWallpaper(getContext(), resources, resId);
				
				AddGoWallpaperAdapter adapter = (AddGoWallpaperAdapter) mListView.getAdapter();
				if (mLastSelectedIndex > -1 && mLastSelectedIndex < adapter.getCount()) {
					WallpaperHelper.GoWallpaperItem lastThumbItem = (WallpaperHelper.GoWallpaperItem) adapter.getItem(mLastSelectedIndex);
					if (lastThumbItem != null) {
						lastThumbItem.mSelected = false;
						View view = mListView.getChildAt(mLastSelectedIndex);//返回指定索引位置的可见的子view
						if (view != null && view instanceof WallpaperIcon) {
							WallpaperIcon icon = (WallpaperIcon) view;
							icon.setSelected(false);
						}
					}
				}
				
				thumbItem.mSelected = true;
				View view = mListView.getChildAt(position);
				if (view != null && view instanceof WallpaperIcon) {
					WallpaperIcon icon = (WallpaperIcon) view;
					icon.setSelected(true);
				}
				mLastSelectedIndex = index;	
				mListView.invalidate();
			}
		} else if (wallpaperItem instanceof WallpaperHelper.BaseWallpaperItem) {
			WallpaperHelper.BaseWallpaperItem baseWallpaperItem = (WallpaperHelper.BaseWallpaperItem) wallpaperItem;
			if (baseWallpaperItem != null) {
				// A base entry from this app's own package with no activity opens the GO wallpaper
				// sub-list. Any other entry sends its package and activity names to the main view.
				// mPackageName must be non-null, because equals is called on it.
				if (baseWallpaperItem.mPackageName.equals("com.go.launcherpad")
						&& baseWallpaperItem.mActivityName == null) {
					setEditType(EDIT_GO_WALLPAPER, null);
				} else {
				//将壁纸的package和activity名通过消息抛出，由接收方处理
					String[] names = { baseWallpaperItem.mPackageName,
							baseWallpaperItem.mActivityName };
					LauncherApplication.sendMessage(IViewId.MAIN, this,
							IMessageId.LAUNCHER_SYSTEM_CHANGE_WALLPAPER,
							 -1, names);
				}
			}
		}
	}
	
	/**
	 * Adds the chosen widget style at the given cell and screen. It needs mWidgetProviderInfo and
	 * a WidgetParseInfo tag on the detail view. The bundle carries a newly allocated widget id,
	 * the style's column, row, type and layout, the provider, and the prototype. The prototype
	 * comes from the provider's inner info, otherwise from the model by package, otherwise 0. A
	 * style with a configuration activity starts that activity with the bundle; otherwise the main
	 * view is asked to add the widget directly.
	 */
	public void addGoWidget(GoWidgetDetailIcon detail, int[] cellXY, int screen) {
		if (mWidgetProviderInfo != null) {
			Object tag = detail.getTag();
			if (tag != null && tag instanceof WidgetParseInfo) {
				IGoWidgetModel widgetModel = LauncherApplication.getDataOperator().getGoWidgetModel();
				WidgetParseInfo info = (WidgetParseInfo) tag;
				AppWidgetProviderInfo provider = mWidgetProviderInfo.mProvider;
				String widgetPackage = provider.provider.getPackageName();
				// These writes change the shared provider object held in mWidgetProviderInfo, so
				// later additions start from the last style's sizes.
				provider.minHeight = DrawUtils.dip2px(info.minHeight);
				provider.minWidth = DrawUtils.dip2px(info.minWidth);
				Bundle bundle = new Bundle();
				int widgetId  = widgetModel.allocateWidgetId();
				bundle.putBoolean("gowidget_add_to_screen", true);//将这个值设为true，在msg中用它作判断是否为直接到主屏
				bundle.putInt("gowidget_Id", widgetId);
				bundle.putInt("gowidget_default_culumn", info.col);
				bundle.putInt("gowidget_default_row", info.row);
				bundle.putInt("gowidget_type", info.type);
				bundle.putString("gowidget_layout", info.layoutID);
				bundle.putParcelable("gowidget_provider", provider);
				bundle.putIntArray("gowidget_cell_xy", cellXY);
				bundle.putInt("gowidget_add_screen", screen);
				int prototype = 0;
				if (mWidgetProviderInfo.mInnerWidgetInfo != null) {
					prototype = mWidgetProviderInfo.mInnerWidgetInfo.mPrototype;
				} else {
					InnerWidgetInfo innerWidgetInfo = widgetModel.getInnerWidgetInfo(widgetPackage);
					if (innerWidgetInfo != null) {
						prototype = innerWidgetInfo.mPrototype;
					}
				}
				bundle.putInt("gowidget_prototype", prototype);
				// process the longkeyConfigActivty
				//判断config是否为空
				if (!info.longkeyConfigActivty.equals("")) {
					ComponentName temp = new ComponentName(widgetPackage, info.longkeyConfigActivty);
					provider.configure = temp;
				} else {
					provider.configure = null;
				}
				if (!TextUtils.isEmpty(info.configActivty)) {
					startConfigActivity(bundle, widgetPackage, info.configActivty);
					LauncherApplication.sendMessage(
							R.id.workspace,
							this,
							IMessageId.WORKSPACE_CLEAR_VACANT_CACHE,
							-1);
				} else {//如果为空则按普通流程
					LauncherApplication.sendMessage(
							IViewId.MAIN,
							this,
							IMessageId.LAUNCHER_ADD_GO_WIDGET,
							-1,
							bundle);
				}
			}
		}
	}

	
	/**
	 * Builds the same span and drag info as the tap path, but starts a real drag of the preview
	 * view, with drag info passed separately instead of set as the view's tag.
	 */
	private void handleGoWidgetDetailDrag(View view) {
		GoWidgetDetailIcon widget = (GoWidgetDetailIcon) view;
		if(mWidgetProviderInfo != null) {
			Object tag = widget.getTag();
			if (tag != null && tag instanceof WidgetParseInfo) {
				WidgetParseInfo info = (WidgetParseInfo) tag;
				GoWidgetDetailIcon.GoWidgetDragInfo dragInfo = widget.new GoWidgetDragInfo();
				int[] spans = CellLayout.rectToCellForGoWidget(info.minWidth,
						info.minHeight, mContext, info.col, info.row);
				dragInfo.spanX = spans[0];
				dragInfo.spanY = spans[1];
				dragInfo.parentId = R.id.workspace_editor;
				mDragController.startDrag(
						widget.getWidgetView(),
						this,
						dragInfo,
						0);
			}
		}
	}
	
	/**
	 * Adapter position of the last tapped GoWidgetIcon. restoreInstanceState reads the installed
	 * list at this value minus one, because position 0 is the system entry; position 3, for
	 * example, maps to installed index 2.
	 */
	private int mClickIndex;
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the context is not an Activity. Any
	 * exception is only logged, and the caller still sends WORKSPACE_CLEAR_VACANT_CACHE.
	 */
	private void startConfigActivity(Bundle bundle, String pack, String activty) {
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(pack, activty);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		} catch (Exception e) {
			Log.i("widgetChooser", "startConfigActivity error: " + pack + "." + activty);
		}
	}
	
	/**
	 * Closes the widget resizer, then switches order only when the tapped label differs from the
	 * current one, so tapping the active label does nothing. The ruler is shown only for by-name
	 * order, because onRuleChange acts only then.
	 */
	private OnClickListener mCheckBoxListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			ILauncher launcher = mLauncher.get();
			if (launcher != null && launcher.isViewVisible(R.id.widget_resizer)) {
				launcher.close(R.id.widget_resizer, false);
			}
			if (view == mSortByName) {
				if (mSortType == 2) {
					setSortType(0);
					mRuler.setVisibility(View.VISIBLE);
				}
			} else if (view == mSortByFriquency) {
				if (mSortType == 0) {
					setSortType(2);
					mRuler.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Rebuilds the tabs from the saved bar tag, then re-enters the saved mode. A missing key reads
	 * as 0, which gives a bar with no tab flagged and, for the mode, the do-nothing default
	 * branch. For a widget style list, the icon is rebuilt from the installed list, with index 1
	 * as the default, which maps to the first installed widget.
	 */
	public void restoreInstanceState(Bundle savedState) {
		int selectedBar = savedState.getInt("launcher.workspace_editor_selected_bar");
		resetActionBar(selectedBar);
		int editType = savedState.getInt("launcher.workspace_editor_edit_type");
		if (editType == WorkspaceEditor.EDIT_GOWIDGET_THEME) {
			mClickIndex = savedState.getInt("launcher.workspace_editor_gowidget_info_index",
					1);
			GoWidgetHelper manager = LauncherApplication.getGoWidgetHelper();

			ArrayList<GoWidgetProviderInfo> goWidgetInfoList = manager.getAllInstalledGoWidget();
			GoWidgetProviderInfo goWidgetProviderInfo = goWidgetInfoList.get(mClickIndex - 1);
			mWidgetProviderInfo = goWidgetProviderInfo;
			if (goWidgetProviderInfo != null) {
				//实例化
				GoWidgetIcon icon = GoWidgetIcon.fromXml(R.layout.gowidget_icon_boxed,
						mContext, null, goWidgetProviderInfo, mIconSize);
				setEditType(editType, icon);
			}
		} else {
			setEditType(editType, null);
		}
	}

	public void saveInstanceState(Bundle outState) {
		// The selected tab's tag is written under two keys; restoreInstanceState reads the
		// selected_bar key.
		outState.putInt("launcher.workspace_editor_type_tag", (int) mActionBar.getSelectedTab().getTag());
		outState.putInt("launcher.workspace_editor_edit_type", mEditType);
		outState.putInt("launcher.workspace_editor_gowidget_info_index", mClickIndex);
		ActionBar.Tab selectedTab = mActionBar.getSelectedTab();
		int selectedBar =  (Integer)selectedTab.getTag();
		outState.putInt("launcher.workspace_editor_selected_bar", selectedBar);	
	}

	@Override
	public void cleanup() {
		mLauncher = null;
	}
	
	@Override
	public void onFirstItemChange(View firstChild) {
		if (firstChild == null) {
			return;
		}
		if (mEditType != EDIT_APPLICATIONS ) {
			return;
		}
		if (mSortType != 0) {
			return;
		}
		ShortcutInfo info = (ShortcutInfo) firstChild.getTag();
		if (info == null) {
			return;
		}
		String letter = info.getTitleCharacter();
		mRuler.setCurLetter(letter);
	}

	/**
	 * mMoving is true from the start to the end of either slide. While it is set, both item taps
	 * and back-arrow taps are ignored.
	 */
	private Animation mAnimationIn, mAnimationOut;
	private boolean mMoving;

	@Override
	public void onAnimationEnd(Animation animation) {
		mMoving = false;
		if (animation == mAnimationOut) {
			int type;
			if (mEditType == EDIT_GO_SHORTCUT) {
				type = EDIT_SHORTCUTS;
			} else if (mEditType == EDIT_GOWIDGET_THEME) {
				type = EDIT_GOWIDGET;
			} else {
				type = EDIT_WALLPAPER;
			}
			setEditType(type, null);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		mMoving = true;
	}
	
	// Launcher完成绑定数据
	private boolean isFinishBindWorkspaceItems() {
		// Without a launcher, the check passes, so taps and long presses are not blocked.
		boolean result = true;// default value is true
		if(mLauncher != null) {
			ILauncher launcher = mLauncher.get();
			if(launcher != null) {
				result = launcher.isFinishBindingItems();
			}
		}
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mListView != null) {
			int bottom = mListView.getBottom();
			int y = (int) ev.getY();
			if (y < bottom) {
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}
}
