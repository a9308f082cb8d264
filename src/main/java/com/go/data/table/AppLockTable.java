/*
 * Holds the name, content URI and creation SQL of the applock table, which has a single text
 * column named intent.
 */
package com.go.data.table;

import android.net.Uri;

public class AppLockTable {

	public static final String TABLE_NAME = "applock";
	
	public static final Uri CONTENT_URI = 
			Uri.parse("content://com.go.launcherpad.settings/applock");

	public static final String INTENT = "intent";

	public static final String CREATE_SQL = 
			"create table applock" +
			"(" +
			"intent text" +
			")";
}
