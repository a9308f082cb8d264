package com.go.launcherpad.data.theme;

/**
 * Names of the XML files a theme package holds in its assets; the launcher itself, the default
 * theme, holds the same files.
 */
public class ThemeConfig {
	/** 主题信息（类型、是否加密、预览图） */
	public static final String THEMECFGFILENAME = "themecfg.xml";
	/** 程序图标 */
	public static final String APPTHEMEFILENAME = "appfilter.xml";
	/** 桌面 */
	public static final String DESKTHEMEFILENAME = "desk.xml";
	/** ActionBar */
	public static final String ACTIONBARFILENAME = "actionbar.xml";
	/** 文件夹 */
	public static final String FOLDERTHEMEFILENAME = "folder.xml";
	/** 程序抽屉 */
	public static final String APPDRAWERTHEMEFILENAME = "appdrawer.xml";
	/** drawable 资源列表 */
	public static final String DRAWRESOURCEFILENAME = "drawable.xml";
}
