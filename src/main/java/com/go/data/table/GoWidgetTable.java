/*
 * Names the widget table, its content URI and its columns, and builds the create statement from
 * the same column constants. Renaming a constant therefore changes both the schema and every query
 * that uses it.
 */
package com.go.data.table;

import android.net.Uri;

/**
 * GO widget table: one row per GO widget placed on the launcher, read and written by
 * GoWidgetBaseInfo.readObject/writeObject.
 */
public class GoWidgetTable {

	public static final String TABLE_NAME = "gowidget";

	/**
	 * The path segment must equal TABLE_NAME, since the provider takes the table name from the
	 * URI's single segment.
	 */
	public static final Uri CONTENT_URI = 
			Uri.parse("content://com.go.launcherpad.settings/gowidget");

	public static final String WIDGETID = "widgetId";
	public static final String TYPE = "type";
	public static final String LAYOUT = "layout";
	public static final String PACKAGE = "package";
	public static final String CLASSNAME = "className";
	public static final String THEME = "theme";
	public static final String THEMEID = "themeId";
	public static final String PROTOTYPE = "prototype";

	/**
	 * The table has no primary key or constraints, so nothing here stops two rows with the same
	 * widgetId.
	 */
	public static final String CREATE_SQL = 
			"create table gowidget" +
			"(" +
			WIDGETID + " integer, " +
			TYPE + " integer, " +
			LAYOUT + " text, " +
			PACKAGE + " text, " +
			CLASSNAME + " text, " +
			THEME + " text, " +
			THEMEID + " integer, " +
			PROTOTYPE + " integer" +
			")";
}
