/*
 * Describes the config table with its name, content URI, two columns and creation SQL.
 */
package com.go.data.table;

import android.net.Uri;

public class ConfigTable { 

	public static final String TABLE_NAME = "config";
	
	public static final Uri CONTENT_URI = 
			Uri.parse("content://com.go.launcherpad.settings/config");

	public static final String VERSION_CODE = "versioncode";
	public static String THEMENAME = "themename";

	/**
	 * CREATE_SQL reads THEMENAME once, when the class is initialized, so a later assignment to
	 * THEMENAME does not change the created column name.
	 */
	public static final String CREATE_SQL = 
			"create table config" + "(" + "versioncode integer," + THEMENAME + " text );";
}
