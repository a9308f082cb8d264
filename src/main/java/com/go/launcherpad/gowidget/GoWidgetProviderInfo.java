/*
 * Describes a GO widget that can be added, keeping its component, label, icon and size in an
 * AppWidgetProviderInfo built by the constructor.
 */
package com.go.launcherpad.gowidget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;

/**
 * A GO widget offered for adding: installed (a package found by GoWidgetFinder) or recommended
 * for download.
 */
public class GoWidgetProviderInfo {
	/** provider, label, icon (in the widget's package), configure, minWidth, minHeight */
	public AppWidgetProviderInfo mProvider;
	public boolean mInstalled;
	/** 推荐项的图标路径 */
	public String mIconPath;
	public String mDownloadUrl;
	public String mGoWidgetPkgName;
	/** 内置GoWidget时不为null */
	public InnerWidgetInfo mInnerWidgetInfo;

	public GoWidgetProviderInfo(String packageName, String className) {
		mProvider = new AppWidgetProviderInfo();
		mProvider.provider = new ComponentName(packageName, className);
	}

	/**
	 * 排序用的标题
	 */
	public String getTitleCharacter() {
		// Returns the trimmed label, or an empty string when there is none, so sorting never meets
		// null.
		return mProvider.label != null ? mProvider.label.trim() : "";
	}
}
