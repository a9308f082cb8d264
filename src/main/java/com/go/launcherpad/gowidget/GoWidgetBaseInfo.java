/*
 * Holds a GO widget placed on the launcher and maps it to storage. writeObject and readObject
 * handle GoWidgetTable themselves and pass every other table to ItemInfo, so the same object is
 * saved in two tables. Only eight fields go through GoWidgetTable; the rest are neither written
 * nor read here.
 */
package com.go.launcherpad.gowidget;

import android.content.ContentValues;
import android.database.Cursor;

import com.go.data.ItemInfo;
import com.go.data.table.GoWidgetTable;

/**
 * GO widget placed on the launcher. On the workspace it is an item of type 4 (like an app widget)
 * whose widgetId is negative; its own data is kept in GoWidgetTable.
 */
public class GoWidgetBaseInfo extends ItemInfo {
	public String mPackage;
	public String mClassName;
	public String mLayout;
	public String mTheme;
	public String mDownloadUrl;
	public String mValidArea;
	public String mInvalidArea;
	public int mType;
	/**
	 * Stays -1 until a theme id is set or read.
	 */
	public int mThemeId = -1;
	/** 原型, 0 表示独立安装的GoWidget */
	public int mPrototype;
	public int mPrevId;
	public int mTitleId;
	public int mState;
	/** 来自默认配置的推荐项 */
	public boolean recommend;

	public GoWidgetBaseInfo() {
		itemType = 4;
	}

	@Override
	public void writeObject(ContentValues values, String tableName) {
		// The same columns are written here and read below, so a saved widget comes back with the
		// same id, type, layout, package, class, theme, theme id and prototype.
		if (GoWidgetTable.TABLE_NAME.equals(tableName)) {
			values.put(GoWidgetTable.WIDGETID, widgetId);
			values.put(GoWidgetTable.TYPE, mType);
			values.put(GoWidgetTable.LAYOUT, mLayout);
			values.put(GoWidgetTable.PACKAGE, mPackage);
			values.put(GoWidgetTable.CLASSNAME, mClassName);
			values.put(GoWidgetTable.THEME, mTheme);
			values.put(GoWidgetTable.THEMEID, mThemeId);
			values.put(GoWidgetTable.PROTOTYPE, mPrototype);
		} else {
			super.writeObject(values, tableName);
		}
	}

	@Override
	public void readObject(Cursor cursor, String tableName) {
		if (GoWidgetTable.TABLE_NAME.equals(tableName)) {
			// Each column must exist in the cursor, since getColumnIndex gives -1 for a missing
			// one.
			widgetId = cursor.getInt(cursor.getColumnIndex(GoWidgetTable.WIDGETID));
			mType = cursor.getInt(cursor.getColumnIndex(GoWidgetTable.TYPE));
			mLayout = cursor.getString(cursor.getColumnIndex(GoWidgetTable.LAYOUT));
			mPackage = cursor.getString(cursor.getColumnIndex(GoWidgetTable.PACKAGE));
			mClassName = cursor.getString(cursor.getColumnIndex(GoWidgetTable.CLASSNAME));
			mTheme = cursor.getString(cursor.getColumnIndex(GoWidgetTable.THEME));
			mThemeId = cursor.getInt(cursor.getColumnIndex(GoWidgetTable.THEMEID));
			mPrototype = cursor.getInt(cursor.getColumnIndex(GoWidgetTable.PROTOTYPE));
		} else {
			super.readObject(cursor, tableName);
		}
	}
}
