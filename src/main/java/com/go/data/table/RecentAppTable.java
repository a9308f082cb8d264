/*
 * Describes the recentapp table, which stores an intent with an integer launch count and an
 * integer launch time, and gives its content URI and creation SQL.
 */
package com.go.data.table;

import android.net.Uri;

public class RecentAppTable {

	public static final String TABLE_NAME = "recentapp";
	
	public static final Uri CONTENT_URI = 
			Uri.parse("content://com.go.launcherpad.settings/recentapp");

	public static final String INTENT = "intent";
	public static final String LAUNCH_COUNT = "launchCount";
	public static final String LAUNCH_TIME = "launchTime";

	public static final String CREATE_SQL = 
			"create table recentapp" +
			"(" +
			"intent text, " +
			"launchCount integer, " +
			"launchTime integer" +
			")";
}
