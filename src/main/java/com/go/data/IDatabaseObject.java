package com.go.data;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 数据库信息使用的接口
 *
 */
public interface IDatabaseObject {
	/***
	 * 对应的Table写入数据
	 * @param contentValues
	 * @param sql
	 */
	public void writeObject(ContentValues contentValues, String sql);
	/**
	 * 数据库的读取函数
	 * @param vCursor
	 * @param vSql
	 */
	public void readObject(Cursor vCursor, String vSql);
}
