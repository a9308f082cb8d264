/*
 * Result row pairing a process id with its launch Intent, possibly null.
 */
package com.go.launcherpad.taskmanager;

import android.content.Intent;

/**
 * 应用信息
 * 
 *
 */
public class _APPINFOR {
	public Intent _infor;
	public int _pid;
}
