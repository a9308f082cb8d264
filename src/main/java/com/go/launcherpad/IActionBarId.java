/*
 * Integer action codes for screen actions from 0 to 5, app drawer menu actions from 10 to 16,
 * workspace edit actions from 20 to 25, drawer view switches from 50 to 52, and preview dismissal
 * at 60.
 */
package com.go.launcherpad;

/**
 * The ranges have gaps, such as 23 and 26 to 49, and the last three constants are declared in
 * descending order, so check every value here before adding a code to keep it distinct.
 */
public interface IActionBarId {
	
	/**
	 * 进入搜索界面
	 */
	static final int ACTION_SCREEN_SEARCH = 0;
	
	/**
	 * 进入语音搜索界面
	 */
	static final int ACTION_SCREEN_VOICE = 1;
	
	/**
	 * 进入抽屉界面
	 */
	static final int ACTION_SCREEN_APPDRAWER = 2;
	
	/**
	 * 进入屏幕编辑界面
	 */
	static final int ACTION_SCREEN_EDIT = 3;
	
	/**
	 * 界面对事件的菜单响应
	 */
	static final int ACTION_SCREEN_MENU = 4;
	/**
	 * Last of the screen-level codes; the app drawer range starts at 10.
	 */
	static final int ACTION_SCREEN_GESTURE = 5;

	/**
	 * 应用抽屉对事件的菜单响应
	 */
	static final int ACTION_APPDRAWER_SEARCH = 10;
	/** 应用抽屉对事件的菜单响应*/
	static final int ACTION_APPDRAWER_SORT = 11;
	/** 应用抽屉对事件的菜单响应*/
	static final int ACTION_APPDRAWER_NEWFOLDER = 12;
	/** 应用抽屉对事件的菜单响应*/
	static final int ACTION_APPDRAWER_MENU = 13;
	/** 应用抽屉对事件的菜单响应*/
	static final int ACTION_APPDRAWER_KILL = 14;
	/** 应用抽屉对事件的菜单响应*/
	static final int ACTION_APPDRAWER_HIDE_APP = 15;
	/** 应用抽屉对“更多”事件的菜单响应*/
	static final int ACTION_APPDRAWER_MENU_MORE = 16;	

	
	/** 屏幕编辑-应用**/
	static final int ACTION_WORKSPACEEDIT_APPS = 20;
	/** 屏幕编辑-文件夹**/
	static final int ACTION_WORKSPACEEDIT_FOLDER = 21;
	/** 屏幕编辑-快捷方式**/
	static final int ACTION_WORKSPACEEDIT_SHORTCUT = 22;
	/** 屏幕编辑-GO桌面小部件**/
	static final int ACTION_WORKSPACEEDIT_GOWIDGET = 24;	
	/** 屏幕编辑-桌面和底座壁纸**/
	static final int ACTION_WORKSPACEEDIT_WALLPAPER = 25;
    /** 预览替换桌面的取消*/
    static final int ACTION_PREVIEW_DISMISS = 60;
    
    // 显示正在运行的程序
    static final int ACTION_APPDRAWER_RUNNING = 52;

    // 显示GO小部件
    static final int ACTION_APPDRAWER_GO_WIDGET = 51;

    // 显示所有程序
    static final int ACTION_APPDRAWER_ALL_APPS = 50;
}
