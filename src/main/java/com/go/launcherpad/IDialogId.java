/*
 * Integer ids for the launcher's dialogs, such as shortcut creation, folder naming, version
 * checks, backup and restore, settings panels and tips.
 */
package com.go.launcherpad;

/**
 * Ids are not declared in numeric order: 9 is not used here and 21 appears at the end, so scan the
 * whole list before picking a new id.
 */
public interface IDialogId {
	/**
	 * 创建图标/gowidget的对话框
	 */
	static final int DIALOG_CREATE_SHORTCUT = 1;
	/**
	 * 重命名文件夹对话框
	 */
	static final int DIALOG_RENAME_FOLDER = 2;
	
	/**
	 * Kept apart from the version-check ids 15 to 17.
	 */
	static final int DIALOG_VERSION_UPDATE_TIP = 3;
	
	/**
	 * App drawer dialogs take ids 4 and 5.
	 */
	static final int DIALOG_APP_DRAWER_DELETE_FOLDER = 4;
	
	static final int DIALOG_APP_DRAWER_KILL_APPS = 5;	
	
	/**
	 * 修改文件夹名字
	 */
	static final int DIALOG_EDIT_FOLDER_NAME = 6;
	
	/**
	 * 创建文件夹
	 */
	static final int DIALOG_FOLDER_NAME = 7;

	/**
	 * 删除屏幕操作说明
	 */
	static final int DIALOG_DELETE_SCREEN_TIP = 8;

	/**
	 * 备份
	 */
	static final int DIALOG_SETTING_BACKUP = 10;

	/**
	 * 还原
	 */
	static final int DIALOG_SETTING_RESTORE = 11;

	
	/** 对话框-系统设置，恢复默认设置 */
	static final int DIALOG_SETTING_RESET_DEFAULT = 12;
	
	/** 对话框-系统设置，备份进度条*/
	static final int DIALOG_SETTING_BACK_PROGRESS = 13;
	
	/** 对话框-系统设置，恢复进度条**/
	static final int DIALOG_SETTING_RESTORE_PROGRESS = 14;
	
	
	
	// ------------ 更新
	/** 更新-开始检测*/
	static final int DIALOG_VERSION_CHECK_START = 15;
	/** 更新-检测完成*/
	static final int DIALOG_VERSION_CHECK_FINISH = 16;
	/** 更新-检测出错*/
	static final int DIALOG_VERSION_CHECK_EXCEPTION = 17;
	
	/** 对话框-个人设置的桌面*/
    static final int DIALOG_SETTING_DIY_SCREEN = 18;

    
	/** 对话框-个人设置的应用抽屉*/
    static final int DIALOG_SETTING_DIY_APPDRAWER = 19;
    
    /**
	 * 屏幕行列数设置
	 */
    static final int DIALOG_SETTING_SCREEN_RANKS_EFFECTS = 20;
    
    /**
	 * 升级提示
	 */
    static final int DIALOG_UPGRADE_TIP = 22;
	
    /**
	 * 锁屏操作说明
	 */
	static final int DIALOG_LOCK_SCREEN_TIP = 23;
	
	/**
	 * 重命名icon对话框
	 */
	static final int DIALOG_RENAME_ICON = 24;
	/**
	 * Follows the icon rename dialog at 24.
	 */
	static final int DIALOG_CHANGE_APP_ICON = 25;
	
	/**
	 * Icon size dialogs take 26 and 27.
	 */
	static final int DIALOG_SETTING_SCREEN_ICON_SIZE_EFFECTS = 26;
	
	/** 对话框-个人设置的图标尺寸*/
	static final int DIALOG_SETTING_DIY_ICON_SIZE = 27;
	
	/**
	 * Declared last but numbered 21, which fills the gap between 20 and 22.
	 */
	static final int DIALOG_SETTING_GUESTURE_TIP = 21;
	
	
}
