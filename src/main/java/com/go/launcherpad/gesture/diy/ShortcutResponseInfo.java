/*
 * Holds a shortcut's name, type code and icon name, all set in the constructor. With no setters,
 * the values keep what was passed in. Note that the icon getter has no get prefix.
 */
package com.go.launcherpad.gesture.diy;

/**
 * 用以控制指定Shortcut通信信息类
 *
 */
public class ShortcutResponseInfo {

	private String mShortcutName;
	private int mShortcutType;
	private String mShortcutIconName; // Icon图标名称

	public ShortcutResponseInfo(String shortcutName, int shortcutType, String shortcutIconName){
		mShortcutName = shortcutName;
		mShortcutType = shortcutType;
		mShortcutIconName = shortcutIconName;
	}
	
	public String getShortcutName() {
		return mShortcutName;
	}

	public int getShortcutType() {
		return mShortcutType;
	}

	public String shortcutIconName() {
		return mShortcutIconName;
	}
	
}
