/*
 * Holds one theme's icon data: a component-to-image map, back and cover image name lists that
 * callers fill through the returned live collections, and an icon scale.
 */
package com.go.launcherpad.data.theme.bean;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Theme data for app icons, bean type 1: the theme's own icon for each component it names, the
 * backs and covers composed with every other icon, and the scale of the icon between them.
 */
public class AppDataThemeBean extends ThemeBean {
	/**
	 * Scale used until setScaleFactor replaces it.
	 */
	public static final float DEFALUT_SCALE_FACTOR = 0.7f;

	/**
	 * 组件名（ComponentInfo{包名/类名}）到主题图片名
	 */
	private ConcurrentHashMap<String, String> mFilterAppsMap = new ConcurrentHashMap<String, String>();
	private ArrayList<String> mIconbackNameList = new ArrayList<String>();
	private ArrayList<String> mIconuponNameList = new ArrayList<String>();
	private float mScaleFactor = DEFALUT_SCALE_FACTOR;

	public AppDataThemeBean(String pkgName) {
		super(pkgName);
		mBeanType = 1;
	}

	/**
	 * Returns the map itself; as a ConcurrentHashMap it rejects null keys and values, so a put
	 * with either throws.
	 */
	public ConcurrentHashMap<String, String> getFilterAppsMap() {
		return mFilterAppsMap;
	}

	public ArrayList<String> getIconbackNameList() {
		return mIconbackNameList;
	}

	public ArrayList<String> getIconuponNameList() {
		return mIconuponNameList;
	}

	public float getScaleFactor() {
		return mScaleFactor;
	}

	public void setScaleFactor(float scaleFactor) {
		mScaleFactor = scaleFactor;
	}
}
