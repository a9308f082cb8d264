/*
 * Frame around the running app panel that turns any touch reaching its own onTouchEvent, of any
 * action, into a message asking the main view to close the panel, and consumes it; the container
 * consumes touches inside its area, so only touches outside it arrive here.
 */
package com.go.launcherpad.appdrawer.external;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.IViewId;

public class RunningAppFrameLayout extends FrameLayout {

	public RunningAppFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public RunningAppFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LauncherApplication.sendMessage(IViewId.MAIN, this, IMessageId.LAUNCHER_CLOSE_EXTERNAL_RUNNING_APP_VIEW, 0);
		return true;
	}

}
