/*
 * Holds the two drop targets shown while a running app is dragged, and swaps them with the
 * drawer's action bar. show sets the lock target's mode from the app's lock flag, makes the bar
 * visible and sends the drawer its messages. hide reverses both, but only when the bar is visible.
 */
package com.go.launcherpad.appdrawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.go.component.actionbar.ActionBarView;
import com.go.data.ShortcutInfo;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.Launcher;
import com.go.launcherpad.R;

/**
 * Bar that takes the place of the drawer's action bar while a running app is dragged. It holds
 * the two drop targets: the app's details page and the lock against kill-all.
 */
public class RunningAppBar extends LinearLayout {

	public AppInfo mAppInfo;
	public AppInfoLocked mAppInfoLocked;

	private Launcher mLauncher;
	private ActionBarView mActionBar;

	public RunningAppBar(Context context) {
		super(context);
	}

	public RunningAppBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Found once after inflation; show dereferences mAppInfoLocked, so it must not run before
		// this.
		mAppInfo = (AppInfo) findViewById(R.id.app_info);
		mAppInfoLocked = (AppInfoLocked) findViewById(R.id.app_info_locked);
	}

	public void setLauncher(Launcher launcher) {
		mLauncher = launcher;
	}

	public void setActionBar(ActionBarView actionBar) {
		mActionBar = actionBar;
	}

	/**
	 * Shown for the dragged running app: the lock target offers to lock or unlock it. The action
	 * bar is hidden (3028) and the running-app refresh paused (3031) meanwhile.
	 */
	public void show(ShortcutInfo info) {
		// Type 2 for an app already locked, 1 otherwise.
		mAppInfoLocked.setType(info.isLock ? 2 : 1);
		setVisibility(View.VISIBLE);
		LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_HIDE_ACTIONBAR, 0);
		LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_STOP_RUNNING_APP_MONITOR, 0);
	}

	public void hide() {
		// The visibility check means a second call, such as onDragEnd after onDropCompleted, sends
		// no extra show-action-bar or start-monitor messages.
		if (getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
			LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_SHOW_ACTIONBAR, 0);
			LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_START_RUNNING_APP_MONITOR, 0);
		}
	}

	public void cleanup() {
		mLauncher = null;
		mActionBar = null;
	}
}
