/*
 * Keeps the drawer's icons in mViewList, the ordered list from which the pages are rebuilt, and is
 * both the source and a target of drags over them. startDrag lifts an icon and leaves its cell as
 * the gap. onDragOver then moves that gap or marks the icon under the drag as a folder target.
 * onDrop hands the outcome to the folder or icon action listeners, which change mViewList, and
 * postRefresh rebuilds the pages from it. onDropCompleted and onDragEnd put the lifted icon back
 * when the drop lands elsewhere or nowhere, and the message handlers below keep folders and state
 * in step.
 */
package com.go.launcherpad.appdrawer;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import com.go.component.BubbleTextView;
import com.go.component.CellLayout;
import com.go.component.folder.FolderIcon;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.IViewId;
import com.go.launcherpad.R;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.drag.DragSource;
import com.go.launcherpad.drag.DragView;
import com.go.launcherpad.drag.DropAnimationInfo;
import com.go.launcherpad.drag.DropTarget;
import com.go.launcherpad.folderhandler.FolderElementHandlingListener;
import com.go.launcherpad.gowidget.GoWidgetProviderInfo;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.utils.AppUtils;

/**
 * Grid of all apps and folders in the app drawer. A tap launches an app or opens a folder. A
 * long press enters edit mode (icons shake and show uninstall controls) and starts a drag: the
 * other icons make way for it, and dropping it on another app makes a folder, on a folder moves
 * it in. Apps dragged out of a folder come back here.
 */
public class AppGridView extends BaseGridView implements View.OnClickListener, View.OnLongClickListener,
		BubbleTextView.ControlIconEventHandler, FolderElementHandlingListener, DropTarget, DragSource,
		DragController.DragListener {

	private int mTopViewId = R.id.appdrawer;

	/**
	 * True while an app dragged out of a folder opened here is handled by that folder.
	 */
	private boolean mNeedHandleFolderElement = false;

	private int[] mDragCell = new int[2];

	/**
	 * A single instance, so postRefresh can remove a pending run before posting it again.
	 */
	private Runnable mRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			refreshContent();
		}
	};

	public AppGridView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public AppGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the base class start a drag through this class's startDrag.
		mDragItemRunnable = new DragItemRunnable() {
			@Override
			public void performStartDrag(View view) {
				startDrag(view);
			}
		};
	}

	/**
	 * Rebuilds the pages from mViewList. Without refreshSelf (packages changed), folder icons are
	 * redrawn too, as their contents may have changed.
	 */
	public void refreshContent(boolean refreshSelf) {
		// updateFolder ignores its arguments and redraws every folder icon.
		if (!refreshSelf) {
			updateFolder(0, -1, null);
		}
		refreshContent();
	}

	/**
	 * Rebuilds the pages once the current drag has ended.
	 */
	private void postRefresh() {
		// Removing before posting turns several calls in one turn into one rebuild. The rebuild
		// runs after the current callback, such as a drop, has returned.
		removeCallbacks(mRefreshRunnable);
		post(mRefreshRunnable);
	}

	private ILauncher getLauncher() {
		// Null when no launcher is held or the reference no longer gives one.
		return mLauncher == null ? null : mLauncher.get();
	}

	@Override
	public void onClick(View v) {
		// Taps do nothing until loading is complete and while the grid is locked.
		if (!mLoadCompleted || mLock) {
			return;
		}
		ILauncher launcher = getLauncher();
		if (launcher == null) {
			return;
		}
		if (v instanceof FolderIcon) {
			// A folder opens in edit state when the drawer is in edit mode. An app starts only in
			// normal mode, so in edit mode a tap on an app does nothing.
			openFolder((FolderIcon) v, mActionStatus == ACTION_STATUS_EDIT_1);
		} else if (v instanceof AppIcon && mActionStatus == ACTION_STATUS_NORMAL) {
			ShortcutInfo info = (ShortcutInfo) v.getTag();
			launcher.startActivitySafely(info.intent, info);
		}
	}

	private void openFolder(FolderIcon folderIcon, boolean isInEditState) {
		ILauncher launcher = getLauncher();
		if (launcher != null) {
			Rect rect = launcher.getLocRectInDrayLayer(folderIcon);
			// The open type 1 passed here is the one onFolderClose checks before it redraws
			// folders.
			launcher.openFolder(folderIcon, folderIcon.mInfo, rect, 1, isInEditState, false);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		SettingScreenInfo settingScreenInfo = SettingScreenInfo.getInstance(LauncherApplication.getSettings());
		// The lock-screen setting is checked first. The press is consumed and a message is sent,
		// so neither edit mode nor a drag begins.
		if (settingScreenInfo.isLockScreen()) {
			LauncherApplication.sendMessage(IViewId.MAIN, this, IMessageId.LAUNCHER_LOCK_SCREEN_TOAST, 0);
			return true;
		}
		// false leaves the long press to other handlers when the view is not in touch mode or the
		// grid is locked.
		if (!v.isInTouchMode() || mLock) {
			return false;
		}
		// While loading, the press is still consumed, but it only shows a toast.
		if (!mLoadCompleted) {
			Toast.makeText(getContext(), R.string.appdrawer_strat_loading, Toast.LENGTH_SHORT).show();
			return true;
		}
		if (mActionStatus != ACTION_STATUS_EDIT_1) {
			changeActionStatus(ACTION_STATUS_EDIT_1);
		}
		startDrag(v);
		return true;
	}

	/**
	 * Starts dragging an icon of the current page. Its cell becomes the gap that the other icons
	 * move into.
	 */
	protected void startDrag(View v) {
		// Does nothing before a drag controller is set, for views that are not icons, and while
		// locked.
		if (mDragController == null || !(v instanceof BubbleTextView) || mLock) {
			return;
		}
		CellLayout content = getCurrentCellLayout();
		mCurrentDragView = (BubbleTextView) v;
		mTargetView = null;
		// The gap starts at the icon's own cell. mEmptyCellScreen records its page, so onDragOver
		// can tell when the drag hovers another page.
		mEmptyCell[0] = getCellXForView(v);
		mEmptyCell[1] = getCellYForView(v);
		mEmptyCellScreen = mCurrentScreen;
		mDragCell[0] = mEmptyCell[0];
		mDragCell[1] = mEmptyCell[1];
		mDragController.startDrag(v, this, v.getTag(), DragController.DRAG_ACTION_MOVE);
		if (content != null) {
			// The icon leaves only its page. It stays in mViewList, which is how onDrop finds its
			// index and how a refresh brings it back.
			content.removeView(v);
		}
		showPreview(true);
	}

	// ------------------------------------------------------------------ DropTarget

	@Override
	public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		// Every ItemInfo drag that began here is taken. From other sources only a ShortcutInfo is
		// taken, and only when its refId names a folder icon in this grid, which is an app dragged
		// out of a folder of this drawer. A hidden grid takes nothing.
		return getVisibility() == View.VISIBLE && dragInfo instanceof ItemInfo
				&& (source == this || (dragInfo instanceof ShortcutInfo && ((ShortcutInfo) dragInfo).refId != -1L
				&& getFolderIconByInfoId(((ShortcutInfo) dragInfo).refId) != null));
	}

	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		// Remembers the page on which the drag came in.
		mPreviousDragScreen = mCurrentScreen;
	}

	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		CellLayout content = getCurrentCellLayout();
		if (content == null || mLock) {
			return;
		}
		// The drag point is moved into the page's coordinates. Example: x 100, page left 960 and
		// scroll 960 give localX 100.
		int localX = x - content.getLeft() + getScrollX();
		int localY = y - content.getTop() + getScrollY();
		View over = content.getChildByCoordinate(localX, localY);
		// An icon held over the middle of another app or a folder waits for the folder action.
		if (over instanceof BubbleTextView && over != mCurrentDragView && dragInfo instanceof ShortcutInfo
				&& ((ShortcutInfo) dragInfo).itemType == 1 && isNearCenter(over, localX, localY)) {
			mTargetView = (BubbleTextView) over;
			// Returning here keeps the gap still while the drag waits over a possible folder
			// target.
			return;
		}
		mTargetView = null;
		// Only drags from this grid move the gap, and a gap screen below 0 means there is no gap
		// since the last drop.
		if (source != this || mEmptyCellScreen < 0) {
			return;
		}
		if (mEmptyCellScreen != mCurrentScreen) {
			// The drag hovers a page other than the gap's. When the gap lies on a later page
			// handleRightReorder runs, otherwise handleLeftReorder runs, and no reorder within the
			// page follows on this call.
			if (mEmptyCellScreen > mCurrentScreen) {
				handleRightReorder(content, mCurrentScreen);
			} else {
				handleLeftReorder(content, mCurrentScreen);
			}
			return;
		}
		content.pointToCellExact(localX, localY, mTargetCell);
		if (mCurrentScreen == getLastScreen()) {
			// On the last page the gap never moves past the last icon.
			int[] last = content.getLastChildLocation();
			// Cells are compared row first, then column. Example: with the last icon at (2,1), a
			// point at (0,2) lies past it, and a gap at (1,0), which lies before the last icon,
			// makes the target (2,1). A gap at or after the last icon leaves things as they are.
			if (last[1] < mTargetCell[1] || (last[1] == mTargetCell[1] && last[0] < mTargetCell[0])) {
				if (last[1] > mEmptyCell[1] || (last[1] == mEmptyCell[1] && last[0] > mEmptyCell[0])) {
					mTargetCell[0] = last[0];
					mTargetCell[1] = last[1];
				} else {
					return;
				}
			}
		}
		// A reorder runs only when the pointer's cell differs from the gap's.
		if (mTargetCell[0] != mEmptyCell[0] || mTargetCell[1] != mEmptyCell[1]) {
			doReorder(mCurrentScreen, mEmptyCell, mTargetCell);
		}
	}

	private boolean isNearCenter(View view, int x, int y) {
		int centerX = view.getLeft() + view.getWidth() / 2;
		int centerY = view.getTop() + view.getHeight() / 2;
		// Both distances must be under the threshold, measured in the page's coordinates. Example:
		// an icon at left 100 and width 80 has its center at 140, so with a threshold of 20, x
		// must lie in 121 to 159.
		return Math.abs(centerX - x) < mFolderActionThreshold && Math.abs(centerY - y) < mFolderActionThreshold;
	}

	@Override
	public void onDragMove(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
	}

	@Override
	public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		// Leaving the grid drops a pending folder target and stops the reorder alarm.
		cancelFolderAction();
	}

	@Override
	public boolean onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo, DropAnimationInfo animationInfo) {
		if (!(dragInfo instanceof ItemInfo)) {
			return false;
		}
		BubbleTextView dragIcon = mCurrentDragView;
		if (source != this) {
			// An app dragged out of a folder opened in the drawer comes back as an app icon.
			ShortcutInfo info = (ShortcutInfo) dragInfo;
			dragIcon = takeOutOfFolder(info);
			if (dragIcon == null) {
				return false;
			}
		}
		BubbleTextView target = mTargetView;
		// The target is cleared here, so it never carries over into the next drag.
		mTargetView = null;
		if (target instanceof AppIcon && dragIcon instanceof AppIcon && mFolderActionListener != null) {
			int index = mViewList.indexOf(target);
			UserFolderInfo folderInfo = mFolderActionListener.onCombine(this, mViewList, (AppIcon) dragIcon,
					(AppIcon) target);
			if (folderInfo != null) {
				// The index is taken again after onCombine, which receives mViewList and may
				// change it, so the new folder lands where the target now is. When onCombine gives
				// null, only the refresh below follows.
				index = mViewList.indexOf(target);
				removeViewFromViewList(target);
				FolderIcon folderIcon = AppDrawerUtils.createFolderIcon(folderInfo, getContext(), this, this, this,
						this, mShakeValueAnimator);
				mViewList.add(index, folderIcon);
			}
		} else if (target instanceof FolderIcon && dragIcon instanceof AppIcon && mFolderActionListener != null) {
			mFolderActionListener.onMoveToFolder(this, mViewList, (AppIcon) dragIcon, (FolderIcon) target);
			((FolderIcon) target).update();
		} else if (mIconActionListener != null) {
			// The drop index comes from the gap cell. A foreign drag, or a gap with no index, uses
			// the icon's place in the list instead, which for an app taken out of a folder is the
			// end.
			int index = findLocation(mEmptyCell[0], mEmptyCell[1]);
			if (source != this || index < 0) {
				index = mViewList.indexOf(dragIcon);
			}
			// Clamped into the list. Example: with 10 icons, 12 becomes 9 and -1 becomes 0.
			index = Math.max(0, Math.min(index, mViewList.size() - 1));
			mIconActionListener.onLocationChanged(mViewList, dragIcon, index);
		}
		// With no gap left, later onDragOver calls do no reordering until the next drag starts.
		// The refresh shows the new order and the lifted icon again.
		mEmptyCellScreen = -1;
		postRefresh();
		return true;
	}

	/**
	 * Takes an app out of the folder it was dragged from and adds its icon at the end of the grid.
	 * A folder left with one app is replaced by that app.
	 */
	private AppIcon takeOutOfFolder(ShortcutInfo info) {
		FolderIcon folderIcon = getFolderIconByInfoId(info.refId);
		if (folderIcon == null || mFolderActionListener == null || mIconActionListener == null) {
			return null;
		}
		// The folder's index is read before any removal, so a single remaining app can take the
		// folder's place.
		int folderIndex = mViewList.indexOf(folderIcon);
		AppIcon lastIcon = mFolderActionListener.onRemoveFromFolder(mViewList, folderIcon, info);
		if (lastIcon != null) {
			removeViewFromViewList(folderIcon);
			mViewList.add(folderIndex, lastIcon);
		} else if (folderIcon.mInfo.contents.isEmpty()) {
			removeViewFromViewList(folderIcon);
		} else {
			folderIcon.update();
		}
		// -1 marks the app as no longer in a folder, so acceptDrop would no longer take it from
		// another source.
		info.refId = -1L;
		AppIcon icon = AppDrawerUtils.createAppIcon(info, getContext(), this, this, this, this, mShakeValueAnimator);
		// The new icon is added at the end of the list.
		mIconActionListener.onIconAdded(mViewList, icon, mViewList.size());
		return icon;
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

	// ------------------------------------------------------------------ DragSource

	@Override
	public void onDropCompleted(View target, Object dragInfo, boolean success, DropAnimationInfo info) {
		showPreview(false);
		// target is null when called from onDragEnd. A drop on this grid is handled by onDrop
		// instead.
		if (target != this) {
			// Dropped elsewhere (workspace, dock, preview) or cancelled: the app stays in the drawer.
			mEmptyCellScreen = -1;
			mTargetView = null;
			postRefresh();
		}
		// Clearing this ends the drag for onDragEnd, so the icon is put back at most once.
		mCurrentDragView = null;
	}

	@Override
	public void setDragController(DragController dragger) {
		super.setDragController(dragger);
		// dragger must not be null here. Registering makes onDragEnd arrive for every drag.
		dragger.addDragListener(this);
	}

	@Override
	public void onDragStart(DragSource source, Object info, int dragAction) {
	}

	/**
	 * A drag of this grid released where no target takes it (action bar, preview strip) gets no
	 * onDropCompleted: the icon is put back here.
	 */
	@Override
	public void onDragEnd() {
		// Still set only when no onDropCompleted came for this grid's drag.
		if (mCurrentDragView != null) {
			onDropCompleted(null, mCurrentDragView.getTag(), false, null);
		}
	}

	/**
	 * Message 3008: an app of the drawer was dropped on a screen preview.
	 */
	public void resetDragView(DragSource source, ItemInfo itemInfo, boolean noSpace) {
		// Only this grid's own drags are reset. The other arguments are not used here.
		if (source == this) {
			mEmptyCellScreen = -1;
			postRefresh();
		}
	}

	/**
	 * Message 3011: the drag entered a screen preview, so no folder is made.
	 */
	public void cancelFolderAction() {
		mTargetView = null;
		mReorderAlarm.cancelAlarm();
	}

	/**
	 * Message 3013: a drag out of a folder opened here has ended.
	 */
	public void onFolderDropCompleted(DragSource source, Object dragInfo, boolean success,
			DropAnimationInfo animationInfo) {
		mNeedHandleFolderElement = false;
		updateFolder(0, -1, null);
		postRefresh();
	}

	// ------------------------------------------------------------------ folders

	public FolderIcon getFolderIconByInfoId(long id) {
		// Linear search returning the first folder icon with that id, or null.
		for (BubbleTextView view : mViewList) {
			if (view instanceof FolderIcon && ((FolderIcon) view).mInfo != null
					&& ((FolderIcon) view).mInfo.id == id) {
				return (FolderIcon) view;
			}
		}
		return null;
	}

	/**
	 * An app of a folder was removed: the folder is redrawn, or dropped once empty.
	 */
	public void handleFolderElement(FolderIcon folderIcon, ShortcutInfo info) {
		if (folderIcon == null) {
			return;
		}
		// A folder emptied by this removal leaves the list. The page change appears only after the
		// next refresh.
		folderIcon.mInfo.contents.remove(info);
		if (folderIcon.mInfo.contents.isEmpty()) {
			removeViewFromViewList(folderIcon);
		} else {
			folderIcon.update();
		}
	}

	/**
	 * Removes the icon of an uninstalled app.
	 */
	public void removeIcon(ShortcutInfo info) {
		for (BubbleTextView view : mViewList) {
			// Apps are matched by Intent.filterEquals, which compares action, data, type, class,
			// package and categories, but not extras. Only the first match is removed, and
			// returning at once keeps the loop from going on over a list that may have just
			// changed.
			if (view instanceof AppIcon && ((AppIcon) view).mInfo.intent.filterEquals(info.intent)) {
				removeViewFromViewList(view);
				return;
			}
		}
	}

	/**
	 * Theme (3038) or language (3039) changed: folder icons are drawn again.
	 */
	public void updateFolder(int msgId, int param, String language) {
		for (BubbleTextView view : mViewList) {
			if (view instanceof FolderIcon) {
				((FolderIcon) view).update();
			}
		}
	}

	public void openFolderForOutSide(long folderId, int whereOpen, boolean isInEditState, boolean isNameEdit) {
		FolderIcon folderIcon = getFolderIconByInfoId(folderId);
		if (folderIcon != null) {
			// The grid moves to the folder's page before the folder's rectangle is taken, so the
			// rectangle belongs to the page now shown.
			setCurrentScreen(findPageForView(folderIcon));
			ILauncher launcher = getLauncher();
			if (launcher != null) {
				launcher.openFolder(folderIcon, folderIcon.mInfo, launcher.getLocRectInDrayLayer(folderIcon),
						whereOpen, isInEditState, false);
			}
		}
	}

	public void onFolderClose(int openType, boolean fixedContent) {
		// Any close ends the folder's handling of dragged-out apps. Only open type 1, the one used
		// by openFolder here, redraws folders.
		mNeedHandleFolderElement = false;
		if (openType == 1) {
			updateFolder(0, -1, null);
			// A drag that goes on after the close is refreshed by its drop or cancel.
			if (fixedContent && (mDragController == null || !mDragController.isDragging())) {
				refreshContent();
			}
		}
	}

	/**
	 * A new folder was put first: it grows in.
	 */
	public void showFolderAnimation() {
		if (!mViewList.isEmpty() && mViewList.getFirst() instanceof FolderIcon) {
			View folder = mViewList.getFirst();
			// The folder grows from nothing about its center, taking twice the reorder duration.
			ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f, folder.getWidth() / 2f,
					folder.getHeight() / 2f);
			animation.setDuration(REORDER_ANIMATION_DURATION * 2);
			folder.startAnimation(animation);
		}
	}

	@Override
	public boolean needHandleFolderElement() {
		return mNeedHandleFolderElement;
	}

	@Override
	public void setNeedHandleFolderElement(boolean value) {
		mNeedHandleFolderElement = value;
	}

	// ------------------------------------------------------------------ control icons

	@Override
	public void uninstallApp(ShortcutInfo shortcutInfo) {
		// Uninstalls by the package of the app's component.
		AppUtils.uninstallPackage(getContext(), shortcutInfo.componentName.getPackageName());
	}

	@Override
	public void deleteFolder(FolderIcon folderIcon) {
		if (mFolderActionListener != null) {
			// Only the listener acts here, and this method does no refresh of its own.
			mFolderActionListener.onFolderRemove(mViewList, folderIcon);
		}
	}

	@Override
	public void killProcess(int pid) {
	}

	@Override
	public void uninstallGoWidget(GoWidgetProviderInfo item) {
	}

	@Override
	public void folderDiscardIcon(AppIcon icon) {
	}

	// ------------------------------------------------------------------ states

	@Override
	public void changeActionStatus(int type) {
		mActionStatus = type;
		// Every status other than ACTION_STATUS_EDIT_1 gets the normal look: no shake, no control
		// icons and no screen border.
		if (type == ACTION_STATUS_EDIT_1) {
			startIconShake();
			setControlIcon(BubbleTextView.CONTROL_ICON_TYPE_UNINSTALL);
			showScreenBorder(true);
		} else {
			stopIconShake();
			setControlIcon(BubbleTextView.CONTROL_ICON_TYPE_NONE);
			showScreenBorder(false);
		}
	}

	@Override
	public boolean onBackKeyPressed() {
		// In normal mode, false leaves the back key to others. Otherwise back leaves edit mode and
		// is consumed.
		if (mActionStatus == ACTION_STATUS_NORMAL) {
			return false;
		}
		changeActionStatus(ACTION_STATUS_NORMAL);
		return true;
	}

	@Override
	public void initDefaultState() {
		mCurrentScreen = 0;
		mActionStatus = 0;
	}

	@Override
	public void saveInstanceState(Bundle state) {
		// These keys must match the ones read in restoreInstanceState.
		state.putInt("launcher.app_drawer_all_apps_current_screen", mCurrentScreen);
		state.putInt("launcher.app_drawer_all_apps_action_status", mActionStatus);
	}

	@Override
	public void restoreInstanceState(Bundle state) {
		// Only the fields are restored here. mIsRestore lets the base class know the values came
		// from saved state.
		mIsRestore = true;
		mCurrentScreen = state.getInt("launcher.app_drawer_all_apps_current_screen", 0);
		mActionStatus = state.getInt("launcher.app_drawer_all_apps_action_status", 0);
	}

	@Override
	public void clearOtherComponents() {
		// Drops a pending folder target and cancels a drag that is still running.
		cancelFolderAction();
		if (mDragController != null && mDragController.isDragging()) {
			mDragController.cancelDrag();
		}
	}

	@Override
	public Rect getScrollRect() {
		return null;
	}

	/**
	 * @return true to wait longer before scrolling, when there is no page that way
	 */
	@Override
	public boolean onPostScrollRunnable(int direction) {
		if (direction == DragController.SCROLL_LEFT) {
			// Waits longer when the scroller reports the current page as its own neighbour in that
			// direction.
			return mScroller.getPreviousScreen() == mCurrentScreen;
		}
		return mScroller.getNextScreen() == mCurrentScreen;
	}

	@Override
	public void cleanup() {
		// A pending rebuild is removed before the base cleanup, so no refresh runs afterwards.
		removeCallbacks(mRefreshRunnable);
		super.cleanup();
	}
}
