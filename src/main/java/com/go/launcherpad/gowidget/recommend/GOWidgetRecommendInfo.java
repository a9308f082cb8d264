/*
 * Getter and setter holder for one recommended GO widget; every field starts null except the
 * preview name list.
 */
package com.go.launcherpad.gowidget.recommend;

import java.util.ArrayList;

/**
 * 推荐的Go张贴: one entry of the recommended GO widget list (gowidget.xml).
 */
public class GOWidgetRecommendInfo {

	private String mThemeName;
	private String mPackageName;
	/**
	 * The download address of the widget.
	 */
	private String mThemeInfo;
	private String mVersionCode;
	private ArrayList<String> mPreViewDrawableNames = new ArrayList<String>();

	public String getThemeName() {
		return mThemeName;
	}

	public void setThemeName(String themeName) {
		mThemeName = themeName;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	public String getThemeInfo() {
		return mThemeInfo;
	}

	public void setThemeInfo(String themeInfo) {
		mThemeInfo = themeInfo;
	}

	public String getVersionCode() {
		return mVersionCode;
	}

	public void setVersionCode(String versionCode) {
		mVersionCode = versionCode;
	}

	public ArrayList<String> getPreViewDrawableNames() {
		// Returns the list itself, so changes the caller makes show up here.
		return mPreViewDrawableNames;
	}

	public void addDrawableName(String name) {
		// Appends in call order and keeps duplicates.
		mPreViewDrawableNames.add(name);
	}
}
