/*
 * Describes the workspace table with its name, content URI, column names and creation SQL. Each
 * row places an item on a screen by cell position and span, with an optional widget id, intent,
 * URI, title and icon data. The class implements IconColumns, and the SQL also adds iconType,
 * iconPackage and iconPath as literal column names.
 */
package com.go.data.table;

import android.net.Uri;

import com.go.data.IconColumns;

public final class WorkspaceTable implements IconColumns {
	public static final String TABLE_NAME = "workspace";
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.go.launcherpad.settings/workspace");

	public static final String ID = "id";
	public static final String SCREEN_ID = "screenId";
	public static final String REF_ID = "refId";
	public static final String ITEM_TYPE = "itemType";
	/**
	 * cellX, cellY, spanX and spanY are created as integer columns giving the item's grid position
	 * and size.
	 */
	public static final String CELLX = "cellX";
	public static final String CELLY = "cellY";
	public static final String SPANX = "spanX";
	public static final String SPANY = "spanY";
	public static final String WIDGETID = "widgetId";
	public static final String INTENT = "intent";
	public static final String URI = "uri";
	public static final String TITLE = "title";
	public static final String ICON = "icon";

	public static final String ICON_CUSTOM = "icon_custom";

	/**
	 * The SQL is assembled from the constants, so renaming one also renames the created column.
	 * icon and icon_custom are blobs, intent, uri, title and iconPackage/iconPath are text, and
	 * the rest are integers.
	 */
	public static final String CREATE_SQL = "create table workspace " + "("
			+ ID + " integer, " + SCREEN_ID + " integer, " + REF_ID
			+ " integer, " + ITEM_TYPE + " integer, " + CELLX + " integer, "
			+ CELLY + " integer, " + SPANX + " integer, " + SPANY + " integer, "
			+ WIDGETID + " integer, " + INTENT + " text, " + URI + " text, "
			+ TITLE + " text, " + ICON + " blob, " + ICON_CUSTOM + " blob, "
			+ "iconType" + " integer, " + "iconPackage" + " text, " + "iconPath"
			+ " text" + ")";
}
