/*
 * Mutable record for one theme entry in the lists; the data manager fills its fields directly, and
 * the constructor only fixes whether it is an installed or a featured entry.
 */
package com.go.launcherpad.diy.themescan;

import java.util.HashMap;

public class ThemeDataBean {

	public String mPackageName;
	public boolean mIsCurTheme;
	public int mDataType;
	public String mPreViewDrawableName;
	public String mThemeName;
	public String mThemeType;
	public boolean mIsNewTheme;
	public HashMap<Integer, String> mUrlMap;
	
	/**
	 * 桌面内部已安装主题id.
	 */
	public static final int DESK_INSTALLED_THEME_ID = 1;

	/**
	 * 桌面用户中心精品主题id.
	 */
	public static final int DESK_FEATURED_THEME_ID = 2;
	
	/**
	 * <br>功能简述:构造方法
	 * @param type
	 */
	public ThemeDataBean(int type){
		mDataType = type;
		
	}

}
