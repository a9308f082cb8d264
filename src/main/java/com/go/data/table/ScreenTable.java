/*
 * Describes the screen table, which maps a screenId to an idx position, and provides queryAll to
 * read every row in idx order.
 */
package com.go.data.table;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public final class ScreenTable {
	public static final String TABLE_NAME = "screen";
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.go.launcherpad.settings/screen");

	public static final String SCREEN_ID = "screenId";
	public static final String INDEX = "idx";

	public static final String CREATE_SQL = "create table screen " + "("
			+ SCREEN_ID + " integer, " + INDEX + " integer" + ")";

	/**
	 * Passing null for the projection and selection returns all columns of all rows, sorted by idx
	 * ascending. The caller must close the returned cursor, which can also be null.
	 */
	public static final Cursor queryAll(ContentResolver cr) {
		return cr.query(CONTENT_URI, null, null, null, INDEX + " ASC");
	}
}
