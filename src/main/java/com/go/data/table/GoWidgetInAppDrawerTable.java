/*
 * Describes the gowidgetinapp table, which stores a text package name and an integer idx, and
 * gives its content URI and creation SQL.
 */
package com.go.data.table;

import android.net.Uri;

public class GoWidgetInAppDrawerTable {

	public static final String TABLE_NAME = "gowidgetinapp";
	
	public static final Uri CONTENT_URI = 
			Uri.parse("content://com.go.launcherpad.settings/gowidgetinapp");

	public static final String PKGNAME = "pkgname";
	public static final String INDEX = "idx";

	/**
	 * The column names here are literals, so they must stay equal to PKGNAME and INDEX for queries
	 * to match.
	 */
	public static final String CREATE_SQL = 
			"create table gowidgetinapp" +
			"(" +
			"pkgname text, " +
			"idx integer" +
			")";
}
