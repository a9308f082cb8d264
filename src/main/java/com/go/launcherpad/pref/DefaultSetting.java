/*
 * Holds compile-time default values for the desktop and the app drawer, such as an 8 by 5 desktop
 * grid, a 6 by 4 drawer grid and five screens.
 */
package com.go.launcherpad.pref;

/**
 * 默认参数
 *
 */
public final class DefaultSetting {

	public final static int MAIN_SCREEN = 2; // 主屏下标（桌面的第三屏为主屏）
	public final static boolean SCREEN_LOOPING = false; // 屏幕是否可以翻滚
	public final static int SCREEN_STYLE_INDEX = 0; //屏幕滑动特效下标
	public final static int FUNAPP_STYLE_INDEX = 0; //抽屉滑动特效下标
	public final static int SCREEN_X_CELLS = 8; //屏幕的小格子列数
	public final static int SCREEN_Y_CELLS = 5; //屏幕的小格子行数
	public final static int FUNAPP_Y_CELLS = 4; // 抽屉的小格子行数
	public final static int FUNAPP_X_CELLS = 6; // 抽屉的小格子列数
	public final static int SCREEN_COUNT = 5; // 屏幕总数
}
