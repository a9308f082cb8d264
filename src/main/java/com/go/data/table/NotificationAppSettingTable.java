/*
 * Describes the notificationapplist table, which has a single text intent column.
 */
package com.go.data.table;

import android.net.Uri;

public class NotificationAppSettingTable {

	public static String sTABLENAME = "notificationapplist";

	/**
	 * CONTENT_URI and sCREATE_SQL are built from sTABLENAME during class initialization, so
	 * reassigning it later changes neither of them.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.go.launcherpad.settings/" + sTABLENAME);

	public static String sINTENT = "intent";

	public static String sCREATE_SQL = "create table " + sTABLENAME + " ( "
			+ sINTENT + " text" + "  );";
}
