/*
 * Describes the GuestureSet table, whose columns hold the singlefinger, twofinger, morefinger,
 * doubleclick and quickdeleteicon settings, along with its content URI and creation SQL.
 */
package com.go.data.table;

import android.net.Uri;

public class GuestureSetTable {

	public static final String TABLE_NAME = "GuestureSet";
	
	public static final Uri CONTENT_URI = 
			Uri.parse("content://com.go.launcherpad.settings/GuestureSet");

	public static final String SINGLE_FINGER = "singlefinger";
	public static final String TWO_FINGER = "twofinger";
	public static final String MORE_FINGER = "morefinger";
	public static final String DOUBLE_CLICK = "doubleclick";
	public static final String IS_QUICK_DELETE_ICON = "quickdeleteicon";

	/**
	 * All five columns are integers, so each setting, quickdeleteicon included, is stored as a
	 * number. The column names are literals that must stay equal to the constants above.
	 */
	public static final String CREATE_SQL = 
	        "create table GuestureSet(" +
	        "singlefinger integer, " +
	        "twofinger integer, " +
	        "morefinger integer, " +
	        "doubleclick integer, " +
	        "quickdeleteicon integer " +
	        ");";
}
