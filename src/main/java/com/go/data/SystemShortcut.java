/*
 * Item of type 5 wrapping a ResolveInfo; copying shares that ResolveInfo and leaves the ItemInfo
 * fields at their defaults.
 */
package com.go.data;

import android.content.pm.ResolveInfo;

/**
 * 快捷方式
 */
public class SystemShortcut extends ItemInfo {
	public ResolveInfo mInfo;
	public SystemShortcut(ResolveInfo info) {
		super();
		mInfo = info;
		itemType = 5;
	}

	public SystemShortcut(SystemShortcut info) {
		super();
		if (info != null) {
			mInfo = info.mInfo;
		}
		itemType = 5;
	}
}
