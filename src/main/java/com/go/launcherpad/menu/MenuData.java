/*
 * Defines int ids in three separate ranges: 0 to 6 for main menu items, 11 to 15 for list sort
 * orders, and 21 to 22 for "more" actions. Arrays give the order in which each group is shown.
 */
package com.go.launcherpad.menu;

import com.go.launcherpad.R;

/**
 * description:菜单项的数据集合
 * 
 * 
 */

public class MenuData {

	public final static int MENU_LAUNCHER_SET = 0;
	public final static int MENU_SCREEN_EDIT = 1;
	public final static int MENU_SETTINGS = 2;
	public final static int MENU_THEME = 3;
	public final static int MENU_FEEDBACK = 4;
	public final static int MENU_LOCK_OR_UNLOCK_SCREEN = 5;
	public final static int MENU_NOTIFICATION = 6;

	/**
	 * Display order differs from id order: MENU_SETTINGS (2) comes before MENU_SCREEN_EDIT (1).
	 */
	public static int[] sMenuID = { MENU_LAUNCHER_SET, MENU_SETTINGS, MENU_SCREEN_EDIT, MENU_THEME, MENU_FEEDBACK, MENU_LOCK_OR_UNLOCK_SCREEN,
			MENU_NOTIFICATION, };

	/**
	 * Matches sMenuID.length, 7, only by hand; it must be updated along with the array.
	 */
	public final static int MENU_ITEM_COUNT = 7;

	/**
	 * 排序方法
	 */
	public final static int MENU_ORDER_LETTER = 11;
	public final static int MENU_ORDER_F_N = 12;
	public final static int MENU_ORDER_N_F = 13;
	public final static int MENU_ORDER_FREQUENCY = 14;
	public final static int MENU_ORDER_CUSTOM = 15;

	/**
	 * Lists four of the five order ids; MENU_ORDER_CUSTOM is left out.
	 */
	public static int[] sMenuListOrderID = { MENU_ORDER_LETTER,
			MENU_ORDER_F_N, MENU_ORDER_N_F, MENU_ORDER_FREQUENCY };

	/**
	 * 更多
	 */
	public final static int MENU_MORE_NEW_FOLDER = 21;
	public final static int MENU_MORE_HIDE_ICON = 22;
	public static int[] sMenuListMoreID = { MENU_MORE_NEW_FOLDER,
			MENU_MORE_HIDE_ICON };

}
