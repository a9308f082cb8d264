/*
 * Describes the folder table with its name, content URI, column names and creation SQL. The SQL is
 * assembled from the column constants, together with the literal column names iconType,
 * iconPackage and iconPath. The class implements IconColumns.
 */
package com.go.data.table;

import android.net.Uri;

import com.go.data.IconColumns;

public final class FolderTable implements IconColumns {
	public static final String TABLE_NAME = "folder";
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.go.launcherpad.settings/folder");

	public static final String ID = "id";
	public static final String FOLDER_ID = "folderId";
	public static final String INTENT = "intent";
	public static final String INDEX = "idx";
	public static final String ITEM_TYPE = "itemType";
	public static final String TITLE = "title";
	public static final String ICON_DATA = "icon";
	public static final String FROM_APPDRAWER = "fromAppDrawer";
	public static final String INSTALL_DATETIME = "installDateTime";
	public static final String ISEXIST = "isExist";

	public static final String ICON_CUSTOM = "icon_custom";

	/**
	 * The fromAppDrawer, installDateTime and isExist columns are integers, so flags and times are
	 * stored as numbers, while icon and icon_custom hold blob data.
	 */
	public static final String CREATE_SQL = "create table folder (" + ID
			+ " integer, " + FOLDER_ID + " integer, " + INTENT + " text, "
			+ INDEX + " integer, " + ITEM_TYPE + " integer, " + TITLE
			+ " text, " + "iconType" + " integer, " + "iconPackage" + " text, "
			+ "iconPath" + " text, " + FROM_APPDRAWER + " integer, "
			+ INSTALL_DATETIME + " integer, " + ISEXIST + " integer, "
			+ ICON_DATA + " blob," + ICON_CUSTOM + " blob " + ")";
}
