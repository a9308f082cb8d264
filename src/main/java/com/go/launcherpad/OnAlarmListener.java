/*
 * Callback interface that receives an Alarm when it fires.
 */
package com.go.launcherpad;

import com.go.launcherpad.appdrawer.Alarm;

public interface OnAlarmListener {
	public void onAlarm(Alarm alarm);
}
