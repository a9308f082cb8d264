/*
 * Describes the dock table with its name, content URI, column names and creation SQL. The SQL is
 * assembled from the column constants, so renaming a constant also renames the created column. The
 * class implements IconColumns, and the SQL also adds iconType, iconPackage and iconPath as
 * literal column names.
 */
package com.go.data.table;

import android.net.Uri;

import com.go.data.IconColumns;

public final class DockTable implements IconColumns {
	public static final String TABLE_NAME = "dock";
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.go.launcherpad.settings/dock");

	public static final String ID = "id";
	public static final String FOLDER_ID = "folderId";
	public static final String ITEM_TYPE = "itemType";
	public static final String INDEX = "idx";
	public static final String INTENT = "intent";
	public static final String URI = "uri";
	public static final String GESTURE_INTENT = "gestureIntent";
	public static final String TITLE = "title";
	/**
	 * The constant is named ICON_DATA, but the column it names is called icon and is created as a
	 * blob.
	 */
	public static final String ICON_DATA = "icon";
	public static final String REF_ID = "refId";

	public static final String THEME_PACKAGE = "themePackage";
	public static final String ICON_CUSTOM = "icon_custom";

	/**
	 * The id, idx, folderId, refId, itemType and iconType columns are integers, icon and
	 * icon_custom are blobs, and the remaining columns are text.
	 */
	public static final String CREATE_SQL = "create table dock " + "("
			+ ID + " integer, " + INDEX + " integer, " + FOLDER_ID
			+ " integer, " + REF_ID + " integer, " + ITEM_TYPE + " integer, "
			+ INTENT + " text, " + URI + " text, " + GESTURE_INTENT
			+ " text, " + TITLE + " text, " + "iconType" + " integer, "
			+ "iconPackage" + " text, " + "iconPath" + " text, " + THEME_PACKAGE
			+ " text, " + ICON_DATA + " blob," + ICON_CUSTOM + " blob" + ")";
}
