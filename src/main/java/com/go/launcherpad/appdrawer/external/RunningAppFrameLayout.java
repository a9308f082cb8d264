package com.go.launcherpad.appdrawer.external;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.go.framework.LauncherApplication;

public class RunningAppFrameLayout extends FrameLayout {

	public RunningAppFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public RunningAppFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LauncherApplication.sendMessage(0, this, 305, 0);
		return true;
	}

}
