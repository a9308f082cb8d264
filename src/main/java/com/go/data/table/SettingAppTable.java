/*
 * Describes the SettingAppTable table, whose integer columns hold the row and column counts,
 * style, indicator, loop and label settings, along with its content URI and creation SQL.
 */
package com.go.data.table;

import android.net.Uri;

public class SettingAppTable {

	public static final String TABLE_NAME = "SettingAppTable";
	
	public static final Uri CONTENT_URI = 
			Uri.parse("content://com.go.launcherpad.settings/SettingAppTable");

	public static final String ROWNUM = "rownum";
	public static final String COLNUM = "colnum";
	public static final String STYLE = "style";
	public static final String SHOW_INDICATOR = "showindicator";
	public static final String APP_DRAWER_LOOP = "appdrawerloop";
	public static final String APP_SHOW_LABELS = "appshowlabels";

	/**
	 * Every column is an integer, so on/off options such as appdrawerloop are stored as numbers.
	 * The column names are literals that must stay equal to the constants above.
	 */
	public static final String CREATE_SQL =
	        "create table SettingAppTable(" +
	        "rownum integer, " +
            "colnum integer, " +
            "style integer, " +
            "showindicator integer, " +
            "appdrawerloop integer, " +
            "appshowlabels integer " +
	        ");";
}
