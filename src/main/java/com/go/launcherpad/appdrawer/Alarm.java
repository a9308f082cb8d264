/*
 * Runs onAlarm once on the main thread after a delay, whatever thread set the alarm. The alarm
 * itself is the posted Runnable, so removeCallbacks(this) removes exactly its own pending post.
 * Setting it again therefore restarts the delay.
 */
package com.go.launcherpad.appdrawer;

import android.os.Handler;
import android.os.Looper;

import com.go.launcherpad.OnAlarmListener;

/**
 * A one-shot timer on the UI thread: onAlarm is called once the time set has passed, unless the
 * alarm is cancelled or set again before.
 */
public class Alarm implements Runnable {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnAlarmListener mAlarmListener;

	public void setOnAlarmListener(OnAlarmListener listener) {
		mAlarmListener = listener;
	}

	/**
	 * Fires after millisecondsInFuture; an alarm still pending is replaced.
	 */
	public void setAlarm(long millisecondsInFuture) {
		mHandler.removeCallbacks(this);
		mHandler.postDelayed(this, millisecondsInFuture);
	}

	public void cancelAlarm() {
		mHandler.removeCallbacks(this);
	}

	@Override
	public void run() {
		// Firing with no listener set does nothing.
		if (mAlarmListener != null) {
			mAlarmListener.onAlarm(this);
		}
	}
}
