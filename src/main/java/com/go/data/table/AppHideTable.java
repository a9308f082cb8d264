/*
 * Holds the name, content URI and creation SQL of the apphide table, which has a single text
 * column named intent.
 */
package com.go.data.table;

import android.net.Uri;

public class AppHideTable {

	public static final String TABLE_NAME = "apphide";
	
	public static final Uri CONTENT_URI = 
			Uri.parse("content://com.go.launcherpad.settings/apphide");

	public static final String INTENT = "intent";

	public static final String CREATE_SQL = 
			"create table apphide" +
			"(" +
			"intent text" +
			")";
}
