/*
 * The tablet dock. mDockItemInfos holds the items, and refreshDockItems rebuilds one child per
 * item in index order, so child i, mDockItemInfos.get(i) and mPositions.get(i) all describe the
 * same item. Every change (add, drop, move, folder merge, removal) goes through mDockService,
 * which edits the list, and then the views are rebuilt. onLayout centres fixed-size slots in a row
 * and records their rectangles, which itemAt and gapAt use to turn a drop point into a target icon
 * or an insertion gap. A long click starts a drag and stores the dragged view and index until
 * onDrop or onDropCompleted clears them.
 */
package com.go.launcherpad.dock;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.go.component.BubbleTextView;
import com.go.component.FastBitmapDrawable;
import com.go.component.folder.FolderIcon;
import com.go.data.DockItemInfo;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.SystemShortcut;
import com.go.data.UserFolderInfo;
import com.go.framework.IScreenModel;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.IViewId;
import com.go.launcherpad.R;
import com.go.launcherpad.data.theme.ThemeFactory;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.drag.DragSource;
import com.go.launcherpad.drag.DragView;
import com.go.launcherpad.drag.DropAnimationInfo;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.launcherpad.workspace.Workspace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 平板的dock条：一行居中排列的图标和文件夹，可点击、拖动换位、拖入拖出、合并成文件夹。
 */
public class PadDockLayout extends DockLayout implements View.OnClickListener,
		View.OnLongClickListener {

	/**
	 * Length in milliseconds of the slide used by show and hide.
	 */
	private static final int ANIMATION_DURATION = 250;

	/**
	 * Item sizes, margins, dock height and edit scale, loaded once in init.
	 */
	private PadDockConfig mConfig = new PadDockConfig();
	private ArrayList<DockItemInfo> mDockItemInfos = new ArrayList<DockItemInfo>();
	/**
	 * One entry per child, rebuilt by every onLayout. It is empty until the first layout, so
	 * itemAt finds nothing before then.
	 */
	private ArrayList<PadDockPosition> mPositions = new ArrayList<PadDockPosition>();
	private DragController mDragController;
	private View mDragView;
	/**
	 * List index of the item being dragged out of this dock, or -1 when no drag started here.
	 * onDrop uses it to tell a move within the dock from a drop coming from elsewhere.
	 */
	private int mDragIndex = -1;
	private int mTopViewId = R.id.dock;

	public PadDockLayout(Context context) {
		super(context);
		init(context);
	}

	public PadDockLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PadDockLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mConfig.loadConfigData(context);
		setBackgroundDrawable(ThemeFactory.getDrawable(context, 3, R.drawable.dock_background));
	}

	private ILauncher getLauncher() {
		return mLauncher != null ? mLauncher.get() : null;
	}

	@Override
	public void setDragController(DragController dragController) {
		mDragController = dragController;
	}

	@Override
	public long getMessageHandlerId() {
		return getId();
	}

	// ------------------------------------------------------------------ items

	@Override
	public void bindDockItems(ArrayList<DockItemInfo> dockItems) {
		// A null list is replaced by an empty one so the rest of the class needs no null checks.
		// The given list itself is kept and is later sorted in place.
		mDockItemInfos = dockItems != null ? dockItems : new ArrayList<DockItemInfo>();
		refreshDockItems();
	}

	@Override
	public void finishBindDockItems() {
		requestLayout();
	}

	@Override
	public void removeAllDockItems() {
		removeAllViews();
	}

	/**
	 * 按index顺序重新生成所有图标
	 */
	@Override
	public void refreshDockItems() {
		removeAllDockItems();
		// Sorting by index makes child order match list order, which infoOf, itemAt and onDrop
		// rely on.
		Collections.sort(mDockItemInfos, new Comparator<DockItemInfo>() {
			public int compare(DockItemInfo lhs, DockItemInfo rhs) {
				return lhs.index - rhs.index;
			}
		});
		for (DockItemInfo info : mDockItemInfos) {
			View view;
			// Type 2 items become folder icons; the cast depends on changeToItemInfo returning a
			// UserFolderInfo for them.
			if (info.itemType == 2) {
				UserFolderInfo folderInfo = (UserFolderInfo) info.changeToItemInfo();
				view = FolderIcon.fromXmlForDock(R.layout.folder_icon, getContext(), this, folderInfo);
			} else {
				// a BubbleTextView as on the workspace, drawn the dock's way, that follows the unread count
				BubbleTextView itemView = new BubbleTextView(getContext());
				itemView.setOnDrawType(BubbleTextView.ON_DRAW_TYPE_DOCK);
				itemView.setTag(info.changeToItemInfo());
				itemView.setCompoundDrawablesWithIntrinsicBounds(null,
						new FastBitmapDrawable(info.itemIcon), null, null);
				if (info.isNotified) {
					itemView.setControlIconType(BubbleTextView.CONTROL_ICON_TYPE_NOTIFICATION_UNREAD_COUNT);
					itemView.setUnReadCount(info.unReadCount);
				}
				// the views of an earlier rebuild stop following the item
				info.clearAllObserver();
				info.registerObserver(itemView);
				view = itemView;
			}
			// Every child, folder or shortcut, reports its clicks and long clicks to this layout.
			view.setOnClickListener(this);
			view.setOnLongClickListener(this);
			addView(view);
		}
		requestLayout();
		invalidate();
	}

	private DockItemInfo infoOf(View view) {
		int index = indexOfChild(view);
		// Relies on the children and mDockItemInfos being in the same order, as refreshDockItems
		// leaves them. A view that is not a child gives null.
		return index >= 0 && index < mDockItemInfos.size() ? mDockItemInfos.get(index) : null;
	}

	/**
	 * dock能放下的图标个数
	 */
	private int getCapacity() {
		// Before the first layout the width is 0, so the screen width is used instead.
		float width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		float space = width - mConfig.dockMarginLeft - mConfig.dockMarginRight - mConfig.paddingLeft
				- mConfig.paddingRight + mConfig.dockItemMinDistance;
		// Each icon takes itemWidth plus one gap, and the extra gap added to space accounts for
		// there being one gap fewer than icons. For example, 1000 px of usable width, 80 px items
		// and 20 px gaps give (1000 + 20) / 100 = 10 icons. The result is never less than 1.
		return Math.max(1, (int) (space / (mConfig.itemWidth + mConfig.dockItemMinDistance)));
	}

	@Override
	public FolderIcon getFolderIconByInfoId(long id) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view instanceof FolderIcon && ((FolderIcon) view).mInfo != null
					&& ((FolderIcon) view).mInfo.id == id) {
				return (FolderIcon) view;
			}
		}
		return null;
	}

	public FolderIcon getFloderIcon(long id) {
		return getFolderIconByInfoId(id);
	}

	@Override
	public void addSystemShortcut(ShortcutInfo shortcutInfo, int pos) {
		if (shortcutInfo == null || mDockService == null) {
			return;
		}
		if (mDockItemInfos.size() >= getCapacity()) {
			Toast.makeText(getContext(), R.string.dock_full_tip, Toast.LENGTH_SHORT).show();
			return;
		}
		// Clamps pos to 0..size, so a position out of range prepends or appends.
		pos = Math.max(0, Math.min(pos, mDockItemInfos.size()));
		mDockService.insertDockItemInfo(mDockItemInfos, new DockItemInfo(shortcutInfo, pos, null), pos,
				true);
		refreshDockItems();
	}

	@Override
	public void removeDockItems(ArrayList<ShortcutInfo> shortcutsNeedRemove) {
		if (mDockService != null) {
			mDockService.removeDockItems(mDockItemInfos, shortcutsNeedRemove);
			refreshDockItems();
		}
	}

	// ------------------------------------------------------------------ layout

	@Override
	public ViewGroup.LayoutParams getDockLayoutParams() {
		// Full width, fixed dock height, pinned to the bottom of a FrameLayout parent.
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) mConfig.dockLayoutHeight, Gravity.BOTTOM);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super sets the dock's own size; every child is then measured to exactly itemWidth by
		// itemHeight.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(
					MeasureSpec.makeMeasureSpec((int) mConfig.itemWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec((int) mConfig.itemHeight, MeasureSpec.EXACTLY));
		}
	}

	private int slotWidth() {
		return (int) (mConfig.itemWidth + mConfig.dockItemMinDistance);
	}

	/**
	 * 第一个位置的左边界，使所有图标居中
	 */
	private int slotStart(int count) {
		// Uses the same start as onLayout, so gapAt measures from where the icons were actually
		// laid out.
		return (getWidth() - count * slotWidth()) / 2;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		final int slot = slotWidth();
		// With a 1000 px wide dock, 4 children and 100 px slots, the row starts at (1000 − 400) /
		// 2 = 300, and slot i covers 300 + 100·i to 400 + 100·i.
		final int start = (r - l - count * slot) / 2;
		final int itemW = (int) mConfig.itemWidth;
		final int itemH = (int) mConfig.itemHeight;
		final int top = (b - t - itemH) / 2;
		mPositions.clear();
		for (int i = 0; i < count; i++) {
			// The icon is centred in its slot; with 100 px slots and 80 px items it sits 10 px in
			// from the slot's edge.
			int left = start + i * slot + (slot - itemW) / 2;
			PadDockPosition position = new PadDockPosition();
			position.drawRect = new Rect(left, top, left + itemW, top + itemH);
			// controlRect is the whole slot at full height, while drawRect is the icon itself,
			// which is what itemAt tests.
			position.controlRect = new Rect(start + i * slot, 0, start + (i + 1) * slot, b - t);
			mPositions.add(position);
			getChildAt(i).layout(left, top, left + itemW, top + itemH);
		}
	}

	/**
	 * @return 落在某个图标中间区域时该图标的序号，否则-1
	 */
	private int itemAt(int x, int y) {
		final int count = mPositions.size();
		for (int i = 0; i < count; i++) {
			Rect draw = mPositions.get(i).drawRect;
			// Only the middle half of an icon counts as a hit. For an 80 px icon at 310..390 that
			// is 330..370; drops nearer the edges fall through to gapAt. y is not checked.
			int quarter = draw.width() / 4;
			if (x >= draw.left + quarter && x < draw.right - quarter) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return 离x最近的两个图标之间的插入位置，0..count
	 */
	private int gapAt(int x) {
		final int count = getChildCount();
		// Rounds to the nearest slot boundary. With the row starting at 300 and 100 px slots, x =
		// 460 gives 1.6, which rounds to gap 2, between the second and third icons. The result is
		// clamped to 0..count.
		int gap = Math.round((x - slotStart(count)) / (float) slotWidth());
		return Math.max(0, Math.min(count, gap));
	}

	// ------------------------------------------------------------------ clicks and drags

	@Override
	public void onClick(View v) {
		ILauncher launcher = getLauncher();
		Object tag = v.getTag();
		if (launcher == null) {
			return;
		}
		// A folder opens from its on-screen rectangle. Anything else launches only when its tag is
		// a ShortcutInfo with an intent.
		if (v instanceof FolderIcon) {
			FolderIcon folderIcon = (FolderIcon) v;
			launcher.openFolder(folderIcon, folderIcon.mInfo, launcher.getLocRectInDrayLayer(v), 2,
					false, true);
		} else if (tag instanceof ShortcutInfo && ((ShortcutInfo) tag).intent != null) {
			launcher.startActivitySafely(((ShortcutInfo) tag).intent, tag);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// While the screen is locked, a long click only sends the lock-screen toast message and
		// reports itself handled, so no drag starts.
		if (SettingScreenInfo.getInstance(LauncherApplication.getSettings()).isLockScreen()) {
			LauncherApplication.sendMessage(IViewId.MAIN, this, IMessageId.LAUNCHER_LOCK_SCREEN_TOAST, 0);
			return true;
		}
		DockItemInfo info = infoOf(v);
		if (mDragController == null || info == null) {
			return false;
		}
		mDragView = v;
		// Stores the item's list index, not its child position, because onDrop compares it with
		// targetInfo.index and passes it to mDockService.
		mDragIndex = info.index;
		mDragController.startDrag(v, this, v.getTag(), DragController.DRAG_ACTION_MOVE);
		// The view is hidden during the drag, leaving its slot empty; onDropCompleted or onDragEnd
		// shows it again.
		v.setVisibility(INVISIBLE);
		return true;
	}

	@Override
	public void onDropCompleted(View target, Object dragInfo, boolean success, DropAnimationInfo info) {
		// Only a successful drop on another target removes the item from the dock. A drop on this
		// dock was already handled in onDrop, and a failed drop brings the hidden view back.
		if (target != this && success && mDragIndex >= 0 && mDockService != null) {
			// 拖到了别处（桌面、删除区……）：从dock上移走
			mDockService.removeDockItemInfoByIndex(mDockItemInfos, mDragIndex, true);
			refreshDockItems();
		} else if (mDragView != null) {
			mDragView.setVisibility(VISIBLE);
		}
		mDragView = null;
		mDragIndex = -1;
	}

	@Override
	public void onDragStart(DragSource source, Object info, int dragAction) {
	}

	@Override
	public void onDragEnd() {
		// Shows the dragged view again only while it is still a child; after a rebuild it is gone
		// and the new views are already visible.
		if (mDragView != null && mDragView.getParent() == this) {
			mDragView.setVisibility(VISIBLE);
		}
	}

	@Override
	public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
		if (!(dragInfo instanceof ItemInfo) || mDockService == null) {
			return false;
		}
		int type = ((ItemInfo) dragInfo).itemType;
		// Drops are accepted only for item types 1, 2 and 5, and only while a dock service exists.
		return type == 1 || type == 2 || type == 5;
	}

	@Override
	public boolean onDrop(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo, DropAnimationInfo animationInfo) {
		ItemInfo item = (ItemInfo) dragInfo;
		int target = itemAt(x, y);
		// The target item is found by child position in the list, which matches the order set in
		// refreshDockItems.
		DockItemInfo targetInfo = target >= 0 ? mDockItemInfos.get(target) : null;
		boolean fromDock = source == this && mDragIndex >= 0;
		// Dropping a dock icon back on itself is treated as a plain move, not a folder merge.
		if (fromDock && targetInfo != null && targetInfo.index == mDragIndex) {
			targetInfo = null;
		}
		// Only a shortcut dropped on the middle of a type 1 or type 2 item merges. Anything else
		// falls through to a move or an insert.
		if (targetInfo != null && item instanceof ShortcutInfo
				&& (targetInfo.itemType == 1 || targetInfo.itemType == 2)) {
			// 放到图标上：加入文件夹或与该图标合成新文件夹
			ShortcutInfo shortcut = (ShortcutInfo) item;
			// A drag from the dock passes its own index so the item leaves its old slot. A drag
			// from outside passes -1, and the item is then removed from the workspace.
			if (fromDock) {
				if (targetInfo.itemType == 2) {
					mDockService.inSideAddInFolder(mDockItemInfos, shortcut, mDragIndex,
							targetInfo.index, true);
				} else {
					mDockService.newFolderWidthInsideItem(mDockItemInfos, shortcut, mDragIndex,
							targetInfo.index, true);
				}
			} else {
				if (targetInfo.itemType == 2) {
					mDockService.outSideAddInFolder(mDockItemInfos, shortcut, -1, targetInfo.index,
							false);
				} else {
					mDockService.newFolderWidthOutSideItem(mDockItemInfos, -1, targetInfo.index,
							shortcut, false);
				}
				removeFromWorkspace(source, item);
			}
		} else if (fromDock) {
			// A dock icon dropped between icons moves to the nearest gap.
			mDockService.changeDockItemInfoIndex(mDockItemInfos, mDragIndex, gapAt(x));
		} else {
			// Capacity is checked only for items coming from outside; when the dock is full they
			// are refused with a toast and false is returned.
			if (mDockItemInfos.size() >= getCapacity()) {
				Toast.makeText(getContext(), R.string.dock_full_tip, Toast.LENGTH_SHORT).show();
				return false;
			}
			int gap = gapAt(x);
			// System shortcuts are inserted by the service and return early, skipping both the
			// workspace removal and the rebuild below.
			if (item instanceof SystemShortcut) {
				mDockService.handleSystemShortcutInsert((SystemShortcut) item, getLauncher(), gap);
				return true;
			}
			mDockService.insertDockItemInfo(mDockItemInfos, new DockItemInfo(item, gap, null), gap,
					true);
			removeFromWorkspace(source, item);
		}
		// With the drag state cleared here, onDropCompleted for this drop with this dock as target
		// finds no view and no index, so it does nothing. The rebuild below replaces every view.
		mDragIndex = -1;
		mDragView = null;
		refreshDockItems();
		return true;
	}

	/**
	 * 从桌面拖来的图标离开桌面
	 */
	private void removeFromWorkspace(DragSource source, ItemInfo item) {
		// Only drags that started on the workspace delete the item from the screen model.
		if (source instanceof Workspace) {
			IScreenModel model = LauncherApplication.getDataOperator().getScreenModel();
			if (model != null) {
				model.deleteItem(item);
			}
		}
	}

	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
	}

	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
	}

	@Override
	public void onDragMove(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
	}

	@Override
	public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
	}

	@Override
	public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo, Rect recycle) {
		return null;
	}

	@Override
	public void setTopViewId(int id) {
		mTopViewId = id;
	}

	@Override
	public int getTopViewId() {
		return mTopViewId;
	}

	/**
	 * 从dock文件夹里拖出图标后，只剩一个或为空的文件夹被拆掉
	 */
	@Override
	public void onUserFolderDropCompleted(View target, Object dragSource, boolean success,
			UserFolderInfo userFolderInfo) {
		// The dock's record first takes over the folder's current contents, so the one-or-empty
		// check sees what is left after the drag.
		if (userFolderInfo != null && mDockService != null) {
			DockItemInfo info = mDockService.getDockItemInfoById(mDockItemInfos, userFolderInfo.id);
			if (info != null) {
				info.contents = userFolderInfo.contents;
				mDockService.deleteOneOrEmptyFolder(mDockItemInfos, info);
			}
			refreshDockItems();
		}
	}

	// ------------------------------------------------------------------ show, hide, state

	@Override
	public void show(boolean animation) {
		// The state is set at once, before any animation ends, so saved state records the final
		// visibility.
		mVisibleState = VISIBLE_STATE_SHOW_COMPLETED;
		setVisibility(VISIBLE);
		if (animation) {
			TranslateAnimation in = new TranslateAnimation(0, 0, mConfig.dockLayoutHeight, 0);
			in.setDuration(ANIMATION_DURATION);
			startAnimation(in);
		}
	}

	@Override
	public void hide(boolean animation) {
		mVisibleState = VISIBLE_STATE_HIDE_COMPLETED;
		if (animation) {
			TranslateAnimation out = new TranslateAnimation(0, 0, 0, mConfig.dockLayoutHeight);
			out.setDuration(ANIMATION_DURATION);
			startAnimation(out);
		}
		setVisibility(GONE);
	}

	@Override
	public void enableAndBulidDrawingCache() {
		setDrawingCacheEnabled(true);
		setChildrenDrawingCacheEnabled(true);
		buildDrawingCache();
	}

	@Override
	public void disableAndDestorySelfAndChildDrawingCache() {
		setChildrenDrawingCacheEnabled(false);
		setDrawingCacheEnabled(false);
		destroyDrawingCache();
	}

	@Override
	public void changeState(int newState, int oldState, boolean needAnim) {
		mState = newState;
		// Edit mode shrinks the whole dock by dockEditScale, and any other state restores full
		// size.
		float scale = newState == STATE_EDIT ? mConfig.dockEditScale : 1.0f;
		setScaleX(scale);
		setScaleY(scale);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the visible state is saved, under the key that restoreInstanceState reads back.
		outState.putInt("launcher.dock_visible_state", mVisibleState);
	}

	@Override
	public void restoreInstanceState(Bundle savedInstanceState, boolean animClose) {
		int state = savedInstanceState.getInt("launcher.dock_visible_state", mVisibleState);
		// A hide that had only started counts as hidden. Every other state shows the dock without
		// animation.
		if (state == VISIBLE_STATE_HIDE_COMPLETED || state == VISIBLE_STATE_HIDE_START) {
			hide(animClose);
		} else {
			show(false);
		}
	}

	@Override
	public void reOpenFolder(Bundle savedInstanceState) {
		ILauncher launcher = getLauncher();
		// With no saved id, -1 is looked up; when no folder icon matches, nothing opens.
		FolderIcon icon = getFolderIconByInfoId(savedInstanceState.getLong(
				"launcher.folder_open_info_id", -1L));
		if (launcher != null && icon != null) {
			launcher.openFolder(icon, icon.mInfo, launcher.getLocRectInDrayLayer(icon), 2,
					savedInstanceState.getBoolean("launcher.folder_open_is_in_edit_state", false), false);
		}
	}

	// ------------------------------------------------------------------ messages

	@Override
	public boolean handleMessage(Object who, int what, int param, Object... params) {
		switch (what) {
			case IMessageId.DOCK_REFRESH_FOLDER_ITEM :
				// 文件夹内容已改变
				if (params != null && params.length > 0 && params[0] instanceof DockItemInfo
						&& mDockService != null) {
					DockItemInfo info = (DockItemInfo) params[0];
					// The folder check runs only when the service replaced a matching item, but
					// the views are rebuilt either way.
					if (mDockService.replaceDockItemInfo(mDockItemInfos, info) != null) {
						mDockService.deleteOneOrEmptyFolder(mDockItemInfos, info);
					}
					refreshDockItems();
				}
				return true;
			case IMessageId.DOCK_THEME_CHANGE :
				// 主题改变
				setBackgroundDrawable(ThemeFactory.getDrawable(getContext(), 3, R.drawable.dock_background));
				refreshDockItems();
				return true;
			case IMessageId.DOCK_NOTIFICATION_UNREAD_CHANGE :
				// 重新读取数据
				if (mDockService != null) {
					// Reloads the list from the service and rebinds it, which also rebuilds every
					// view.
					mDockService.reloadDockData();
					bindDockItems(mDockService.getDockItemInfoList());
				}
				return true;
			case IMessageId.FRAME_LAYOUT_NOTIFICATION_UNREAD_CHANGE :
				refreshDockItems();
				return true;
			case IMessageId.DOCK_WORKSPACEEDITOR_SKIP_APPDRAWER :
				// 其它界面打开时退出编辑状态
				if (mState == STATE_EDIT) {
					changeState(STATE_NORMAL, mState, false);
				}
				return true;
			case IMessageId.USER_FOLDER_OPEN_ID :
				// While a folder is open the dock builds a drawing cache for itself and its
				// children; closing the folder destroys that cache.
				enableAndBulidDrawingCache();
				return true;
			case IMessageId.USER_FOLDER_CLOSE_ID :
				disableAndDestorySelfAndChildDrawingCache();
				return true;
			default :
				return false;
		}
	}
}
