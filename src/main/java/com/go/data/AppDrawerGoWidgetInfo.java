/*
 * Holds a GoWidget package name and list position, and maps them to the "pkgname" and "idx"
 * columns; writing happens only for the "gowidgetinapp" table key.
 */
package com.go.data;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 应用列表中的GoWidget信息类
 *
 */
public class AppDrawerGoWidgetInfo extends ItemInfo {
	/** GoWidget的包名 */
	public String packageName;
	
	@Override
	public void writeObject(ContentValues contentValues, String sql) {
		if ("gowidgetinapp".equals(sql)) {
			contentValues.put("pkgname", packageName);
			contentValues.put("idx", index);
		}
	}
	
	public void readObject(Cursor cursor) {
		packageName = cursor.getString(cursor.getColumnIndex("pkgname"));
		index = cursor.getInt(cursor.getColumnIndex("idx"));
	}

}
