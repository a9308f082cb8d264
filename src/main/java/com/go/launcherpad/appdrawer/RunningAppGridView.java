/*
 * Shows the running apps as a paged icon grid and reuses icon views across refreshes by their
 * intent URI. mActionStatus decides what a touch does: at 0 a tap launches the app, and 1 is edit
 * mode with shaking icons whose close control forwards a pid to the ProcessKiller. A long press
 * enters edit mode and starts a drag. startDrag shows the RunningAppBar, and onDropCompleted, also
 * reached from onDragEnd, hides it and redraws lock marks. The grid only takes back its own drags,
 * and it saves mCurrentScreen and mActionStatus in a Bundle.
 */
package com.go.launcherpad.appdrawer;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.go.component.BubbleTextView;
import com.go.component.folder.FolderIcon;
import com.go.data.ShortcutInfo;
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
import com.go.launcherpad.gowidget.GoWidgetProviderInfo;
import com.go.launcherpad.pref.SettingScreenInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of the running apps in the app drawer. A tap launches the app. A long press enters edit
 * mode, where each icon shows a close control that kills its process, and starts a drag onto the
 * running app bar (app details, lock against kill-all).
 */
public class RunningAppGridView extends BaseGridView implements View.OnClickListener, View.OnLongClickListener,
		BubbleTextView.ControlIconEventHandler, DropTarget, DragSource, DragController.DragListener {

	/**
	 * Kills one process for the grid.
	 */
	public interface ProcessKiller {
		void killProcess(int pid);
	}

	/**
	 * Icons by intent URI (intent.toUri(0)), so a refresh keeps the views of apps still running.
	 */
	public Map<String, AppIcon> mViewMap = new HashMap<String, AppIcon>();

	/**
	 * Null until setProcessKiller; killProcess ignores close taps until then.
	 */
	private ProcessKiller mProcessKiller;

	private int mTopViewId = R.id.appdrawer;

	public RunningAppGridView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public RunningAppGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragItemRunnable = new DragItemRunnable() {
			@Override
			public void performStartDrag(View view) {
				startDrag(view);
			}
		};
	}

	public void setProcessKiller(ProcessKiller killer) {
		mProcessKiller = killer;
	}

	/**
	 * Rebuilds the grid from the running apps. Icons of apps still running are reused, with the
	 * new pid and lock flag. Ends with mLoadCompleted set again.
	 */
	public void refresh(List<ShortcutInfo> infos) {
		// The old map is set aside and every still-running app is removed from it, so what remains
		// after the loop are the icons of apps that stopped.
		Map<String, AppIcon> oldMap = mViewMap;
		mViewMap = new HashMap<String, AppIcon>();
		mViewList.clear();
		// Holds the list's lock so code that fills it under the same lock cannot change it
		// mid-loop.
		synchronized (infos) {
			for (ShortcutInfo info : infos) {
				String key = info.intent.toUri(0);
				AppIcon icon = oldMap.remove(key);
				// A new app gets a fresh icon built with this grid passed in as its handlers; a
				// known app keeps its view and takes the new pid and lock flag.
				if (icon == null) {
					icon = AppDrawerUtils.createAppIcon(info, getContext(), this, this, this, null,
							mShakeValueAnimator);
				} else {
					icon.mInfo.pid = info.pid;
					icon.mInfo.isLock = info.isLock;
				}
				icon.setLockApp(info.isLock);
				mViewList.add(icon);
				// If two entries share an intent URI, the second builds a new icon, since the
				// first already took the old one; both are listed and the map keeps the later.
				mViewMap.put(key, icon);
			}
		}
		// Icons of apps no longer running stop their shake animation and stop observing their
		// ShortcutInfo.
		for (AppIcon gone : oldMap.values()) {
			clearViewSharkValueAnimator(gone);
			if (gone.getTag() instanceof ShortcutInfo) {
				((ShortcutInfo) gone.getTag()).unRegisterObserver(gone);
			}
		}
		refreshContent();
		// Set only after the content is rebuilt; onClick and onLongClick check it first.
		mLoadCompleted = true;
	}

	/**
	 * Drops every icon and page, as when the panel is hidden.
	 */
	public void clearAllData() {
		clearViewList();
		mViewMap.clear();
		clearAllContents();
		updateContentList();
	}

	/**
	 * After an app was locked (message 3036): icons show their lock flag again.
	 */
	public void setControlIconWithLock() {
		updateLockIcons();
	}

	/**
	 * After an app was unlocked (message 3037).
	 */
	public void setControlIconWithUnlock() {
		updateLockIcons();
	}

	private void updateLockIcons() {
		for (BubbleTextView view : mViewList) {
			if (view instanceof AppIcon) {
				view.setLockApp(((AppIcon) view).mInfo.isLock);
				view.invalidate();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A tap launches only after a load and outside edit mode; in edit mode, or with no
		// launcher left, it does nothing.
		if (mLoadCompleted && v instanceof AppIcon && mActionStatus == 0 && mLauncher != null) {
			ILauncher launcher = mLauncher.get();
			if (launcher != null) {
				ShortcutInfo info = (ShortcutInfo) v.getTag();
				launcher.startActivitySafely(info.intent, info);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// The lock-screen setting wins over every other state: a toast message goes to the main
		// view and the long press is consumed.
		SettingScreenInfo settingScreenInfo = SettingScreenInfo.getInstance(LauncherApplication.getSettings());
		if (settingScreenInfo.isLockScreen()) {
			LauncherApplication.sendMessage(IViewId.MAIN, this, IMessageId.LAUNCHER_LOCK_SCREEN_TOAST, 0);
			return true;
		}
		// False leaves the long press unhandled when not in touch mode or while mLock is set.
		if (!v.isInTouchMode() || mLock) {
			return false;
		}
		if (!mLoadCompleted) {
			Toast.makeText(getContext(), R.string.appdrawer_strat_loading, Toast.LENGTH_SHORT).show();
			return true;
		}
		// A long press in normal mode first switches to edit mode, so shaking and close controls
		// are on before the drag starts.
		if (mActionStatus == 0) {
			changeActionStatus(1);
		}
		startDrag(v);
		return true;
	}

	/**
	 * Drags a running app towards the running app bar, which the bar shows for.
	 */
	protected void startDrag(View v) {
		if (mDragController == null || !(v instanceof AppIcon)) {
			return;
		}
		// The bar is made visible before the drag starts, so its drop targets exist when the drag
		// moves; without a launcher the drag still starts, with no bar.
		if (mLauncher != null) {
			ILauncher launcher = mLauncher.get();
			if (launcher != null) {
				View bar = launcher.getView(R.id.app_running_app_bar);
				if (bar instanceof RunningAppBar) {
					((RunningAppBar) bar).show((ShortcutInfo) v.getTag());
				}
			}
		}
		mDragController.startDrag(v, this, v.getTag(), DragController.DRAG_ACTION_MOVE);
	}

	@Override
	public void onDropCompleted(View target, Object dragInfo, boolean success, DropAnimationInfo info) {
		if (mLauncher != null) {
			ILauncher launcher = mLauncher.get();
			if (launcher != null) {
				View bar = launcher.getView(R.id.app_running_app_bar);
				if (bar instanceof RunningAppBar) {
					((RunningAppBar) bar).hide();
				}
			}
		}
		// Each icon redraws its lock mark from its mInfo.isLock, so the drawing follows the flag
		// as it stands after the drag.
		updateLockIcons();
	}

	@Override
	public void setDragController(DragController dragger) {
		super.setDragController(dragger);
		// Registers the grid for drag events, which is how onDragEnd reaches onDropCompleted when
		// a drag ends without a target.
		dragger.addDragListener(this);
	}

	@Override
	public void onDragStart(DragSource source, Object info, int dragAction) {
	}

	/**
	 * Also hides the bar after a release where no target took the app.
	 */
	@Override
	public void onDragEnd() {
		// Null target and false success; only hiding the bar and redrawing lock marks matter here.
		onDropCompleted(null, null, false, null);
	}

	@Override
	public void changeActionStatus(int type) {
		mActionStatus = type;
		// 1 enters edit mode; any other value, normally 0, returns to normal mode.
		if (type == 1) {
			startIconShake();
			setControlIcon(BubbleTextView.CONTROL_ICON_TYPE_CLOSE);
			showScreenBorder(true);
		} else {
			stopIconShake();
			setControlIcon(BubbleTextView.CONTROL_ICON_TYPE_NONE);
			showScreenBorder(false);
		}
	}

	@Override
	protected void refreshAnimationByActionStatus() {
		// Re-applies the current status, so a value set directly on the field, as
		// restoreInstanceState does, gets its shake, controls and border.
		changeActionStatus(mActionStatus);
	}

	@Override
	public boolean onBackKeyPressed() {
		// Back leaves edit mode and is consumed; in normal mode it passes on.
		if (mActionStatus == 0) {
			return false;
		}
		changeActionStatus(0);
		return true;
	}

	@Override
	public void initDefaultState() {
		mCurrentScreen = 0;
		mActionStatus = 0;
	}

	@Override
	public void saveInstanceState(Bundle state) {
		state.putInt("launcher.app_drawer_running_apps_current_screen", mCurrentScreen);
		state.putInt("launcher.app_drawer_running_apps_action_status", mActionStatus);
	}

	@Override
	public void restoreInstanceState(Bundle state) {
		mIsRestore = true;
		mCurrentScreen = state.getInt("launcher.app_drawer_running_apps_current_screen", 0);
		// Both values default to 0, the first screen and normal mode, when the Bundle lacks them.
		mActionStatus = state.getInt("launcher.app_drawer_running_apps_action_status", 0);
	}

	@Override
	public void clearOtherComponents() {
		if (mDragController != null && mDragController.isDragging()) {
			mDragController.cancelDrag();
		}
	}

	@Override
	protected int getActionStatus() {
		return mActionStatus;
	}

	@Override
	public void killProcess(int pid) {
		if (mProcessKiller != null) {
			mProcessKiller.killProcess(pid);
		}
	}

	@Override
	public void uninstallApp(ShortcutInfo shortcutInfo) {
	}

	@Override
	public void deleteFolder(FolderIcon folderIcon) {
	}

	@Override
	public void uninstallGoWidget(GoWidgetProviderInfo item) {
	}

	@Override
	public void folderDiscardIcon(AppIcon icon) {
	}

	// DropTarget: a running app dropped back on the grid stays where it was.

	@Override
	public boolean onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo, DropAnimationInfo dropAnimation) {
		// Only the grid's own drag is taken back, and nothing moves.
		return source == this;
	}

	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
	}

	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
	}

	@Override
	public void onDragMove(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
	}

	@Override
	public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
	}

	@Override
	public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		// Drags from other sources, or while the grid is hidden, are refused.
		return source == this && getVisibility() == View.VISIBLE;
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

	@Override
	public Rect getScrollRect() {
		return null;
	}

	@Override
	public boolean onPostScrollRunnable(int delayTime) {
		return false;
	}
}
