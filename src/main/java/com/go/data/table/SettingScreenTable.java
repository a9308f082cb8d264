/*
 * Describes the SettingScreen table, whose thirteen integer columns hold screen options such as
 * loop, grid size, icon size, style, main screen, dock visibility, direction, wallpaper cut,
 * labels, indicator, lock screen and action bar, along with its content URI and creation SQL.
 */
package com.go.data.table;

import android.net.Uri;

public class SettingScreenTable {

	public static final String TABLE_NAME = "SettingScreen";
	
	public static final Uri CONTENT_URI = 
			Uri.parse("content://com.go.launcherpad.settings/SettingScreen");

	public static final String ISLOOP = "isloop";
	public static final String ROWNUM = "rownum";
	public static final String COLNUM = "colnum";
	public static final String ICON_SIZE = "iconsize";
	public static final String STYLE = "style";
	public static final String MAIN_SCREEN = "mainscreen";
	public static final String IS_HIDE_DOCK = "ishidedock";
	public static final String SCREEN_DIRECTION = "screendirection";
	public static final String WALLPAPER_CUT = "wallpapercut";
	public static final String SHOW_LABELS = "showlabels";
	public static final String SHOW_INDICATOR = "showindicator";
	public static final String LOCK_SCREEN = "lockscreen";
	/**
	 * The constant name differs from the column it names, which is showactionbar.
	 */
	public static final String ACTIONBAR_VISIBLE = "showactionbar";

	/**
	 * The columns are created in the same order as the constants above, all as integers, with
	 * literal names that must stay equal to those constants, so that reads through the constants
	 * find every column.
	 */
	public static final String CREATE_SQL =
	        "create table SettingScreen(" +
	        "isloop integer, " +
	        "rownum integer, " +
            "colnum integer, " +
            "iconsize integer, " +
            "style integer, " +
            "mainscreen integer, " +
            "ishidedock integer, " +
            "screendirection integer, " +
            "wallpapercut integer, " +
            "showlabels integer, " +
            "showindicator integer, " +
            "lockscreen integer ," +
            "showactionbar integer" +
	        ");";
}
