/*
 * Holds what one theme's list entry needs: text, type, encryption and current-theme flags, preview
 * image names and download addresses. The preview list and url map are returned live, so callers
 * change them in place. A new bean has both empty and every other field null or false.
 */
package com.go.launcherpad.data.theme.bean;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the theme list shows of one theme: its name and description, its type ("pad", Getjar or
 * none), whether its XML files are encrypted, its preview images and, for a featured theme, the
 * addresses it is fetched from (key 1: the package file).
 */
public class ThemeInfoBean extends ThemeBean {
	private String mThemeName;
	private String mThemeInfo;
	private String mThemeType;
	private boolean mIsEncrypt;
	private boolean mIsCurTheme;
	private ArrayList<String> mPreViewDrawableNames = new ArrayList<String>();
	private HashMap<Integer, String> mUrlMap = new HashMap<Integer, String>();

	public ThemeInfoBean() {
	}

	/**
	 * Together with addPreViewDrawableName this replaces the preview list; names stay in the order
	 * added, and getFirstPreViewDrawableName reads index 0.
	 */
	public void clearPreviewName() {
		mPreViewDrawableNames.clear();
	}

	public void addPreViewDrawableName(String name) {
		mPreViewDrawableNames.add(name);
	}

	public ArrayList<String> getPreViewDrawableNames() {
		return mPreViewDrawableNames;
	}

	/**
	 * null when the theme names no preview.
	 */
	public String getFirstPreViewDrawableName() {
		return mPreViewDrawableNames.isEmpty() ? null : mPreViewDrawableNames.get(0);
	}

	public String getThemeName() {
		return mThemeName;
	}

	public void setThemeName(String themeName) {
		mThemeName = themeName;
	}

	public String getThemeInfo() {
		return mThemeInfo;
	}

	public void setThemeInfo(String themeInfo) {
		mThemeInfo = themeInfo;
	}

	public String getThemeType() {
		return mThemeType;
	}

	public void setThemeType(String themeType) {
		mThemeType = themeType;
	}

	public boolean isEncrypt() {
		return mIsEncrypt;
	}

	public void setEncrypt(boolean isEncrypt) {
		mIsEncrypt = isEncrypt;
	}

	public boolean isCurTheme() {
		return mIsCurTheme;
	}

	public void setIsCurTheme(boolean isCurTheme) {
		mIsCurTheme = isCurTheme;
	}

	public HashMap<Integer, String> getUrlMap() {
		return mUrlMap;
	}

	/**
	 * 主题包的安装时间，用于按安装先后排序（ThemeManager 经 SortUtils 反射调用）；未安装时为 0
	 */
	public long getThemeInstalledTime(PackageManager pm) {
		try {
			// firstInstallTime is in milliseconds since the epoch; a package the PackageManager
			// does not know gives 0 instead of an exception.
			return pm.getPackageInfo(getPackageName(), 0).firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
