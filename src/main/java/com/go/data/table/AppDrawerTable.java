/*
 * Defines the schema of the appdrawer table, giving its name, content URI, column names and
 * creation SQL, so that callers can build queries against CONTENT_URI with these constants.
 */
package com.go.data.table;

import android.net.Uri;

public final class AppDrawerTable {

	public static final String TABLE_NAME = "appdrawer";
	
	public static final Uri CONTENT_URI = 
			Uri.parse("content://com.go.launcherpad.settings/appdrawer");

	public static final String ID = "id";
	public static final String ITEM_TYPE = "itemType";
	public static final String INDEX = "idx";
	public static final String ISEXIST = "isExist";
	public static final String INTENT = "intent";
	public static final String TITLE = "title";
	public static final String INSTALL_DATETIME = "installDateTime";
	public static final String LAUNCH_COUNT = "launchercount";

	/**
	 * Column names are typed here as literals rather than taken from the constants above, so
	 * renaming a constant leaves the created table unchanged and the two must be kept matching.
	 */
	public static final String CREATE_SQL = 
			"create table appdrawer (" +
			"id integer, " +
			"itemType integer, " +
			"idx integer, " +
			"isExist integer, " +
			"intent text, " +
			"title text, " +
			"installDateTime integer," +
			"launchercount integer" +
			")";
}
