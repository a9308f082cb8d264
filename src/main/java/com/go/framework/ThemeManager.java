/*
 * Holds public static, reassignable strings that name theme package identifiers and intent
 * categories, one set for regular themes and one for HD themes; both sets name the same toll
 * package.
 */
package com.go.framework;

/**
 * 类描述: 主题处理类
 */
public class ThemeManager {
	
	public static String MAIN_THEME_PACKAGE = "com.sytadex.go.launcherex.theme"; 
	public static String THEME_CATEGORY = "android.intent.category.DEFAULT"; 
	public static String TOLL_THEME_PACKAGE = "com.sytadex.go.launcherex.toll"; 
	
	public static String MAIN_HD_THEME_PACKAGE = "com.go.launcherpad.theme"; 
	public static String HD_THEME_CATEGORY = "android.intent.category.LAUNCHER"; 
	public static String TOLL_HD_THEME_PACKAGE = "com.sytadex.go.launcherex.toll"; 
	
	public void getThemeResource() {
	}
	
	public void applyTheme(String packageName) {
		
	}
	
	public void getThemeList() {
		
	}
	
	public void parseTheme() {
		
	}
	
	public void updateTheme() {
	}
	
}
