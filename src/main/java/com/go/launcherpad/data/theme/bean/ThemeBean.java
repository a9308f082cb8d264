/*
 * Base for theme data beans, carrying the source package name and a type number that each subclass
 * sets in its constructor.
 */
package com.go.launcherpad.data.theme.bean;

/**
 * Base of the theme beans: the theme package a bean was read from and the kind of bean.
 * Bean types: 1 app icons, 3 desk, 4 drawable resources, 6 action bar, 7 folder, 8 app drawer.
 */
public class ThemeBean {
	/**
	 * 主题数据类型，由子类设置
	 */
	protected int mBeanType;

	private String mPackageName;

	/**
	 * 主题文件的版本号
	 */
	private int mVerId;

	/**
	 * Leaves the package name null until setPackageName.
	 */
	public ThemeBean() {
	}

	public ThemeBean(String pkgName) {
		mPackageName = pkgName;
	}

	public int getBeanType() {
		return mBeanType;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	public void setVerId(int verId) {
		mVerId = verId;
	}
}
