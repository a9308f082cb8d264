/*
 * Receives taps on folder edit icons. PickedListView checks onIsLocked before forwarding a tap to
 * onPickedClick.
 */
package com.go.launcherpad.folderhandler;

import com.go.launcherpad.appdrawer.AppIcon;

public interface OnAppIconClickListener {
	
	public boolean onIsLocked();
	
	/**
	 * 单击事件对应于文件夹编辑界面要选择的应用程序
	 */
	public void onPickedClick(AppIcon iconView);
	
	/**
	 * 单击事件对应于文件夹编辑界面显示的应用程序
	 */
	public void onUnPickedClick(AppIcon iconView);
	
}
