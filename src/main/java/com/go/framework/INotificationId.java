package com.go.framework;

/**
 * 一级入口的notification的ID
 */

public interface INotificationId {
	
	/*
	 * Root notification 命令Id
	 */
	
	/**
	 * 跳转到主题预览
	 */
	public static final int GOTO_THEME_PREVIEW = 1000;
	
	/**
	 * 跳转到数据库备份恢复页面
	 */
	
	public static final int GOTO_DB_EXCEPTION = 1001;
	
	
	/**
	 * 锁屏事件
	 */
	public static final int DISPLAY_SCREEN_LOCK = 1002;
	
	
	/**
	 * 屏幕从黑暗中醒来的事件
	 */
	public static final int DISPLAY_SCREEN_UNLOCK = 1003;
	
	/**
	 * 通知gowidget获取焦点，以便接收mms/sms 提示
	 */
	public static final int GOWIDGET_REQUEST_FOCUS = 1004;
	
	/**
	 * msgcenter new message
	 */
	public static final int MESSAGECENTER_NEW_MESSAGE = 1005;

}
