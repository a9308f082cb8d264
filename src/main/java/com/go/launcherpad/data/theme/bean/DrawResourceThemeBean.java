/*
 * Collects drawable resource names for a theme in a list that is created on the first non-null
 * add; before that, the getter returns null rather than an empty list.
 */
package com.go.launcherpad.data.theme.bean;

import java.util.ArrayList;

public class DrawResourceThemeBean extends ThemeBean {
	/**
	 * 代表着自定义的资源值
	 */
	private ArrayList<String> mDrawrResourceList;
	
	public DrawResourceThemeBean(){
		mBeanType = 4;
	}
	
	public ArrayList<String> getmDrawrResourceList() {
		return mDrawrResourceList;
	}

	public void addDrawResouce(String drawable) {
		if(drawable == null) {
			return;
		}
		if(null == mDrawrResourceList) {
			mDrawrResourceList = new ArrayList<String>();
		}
		mDrawrResourceList.add(drawable);
	}
}
