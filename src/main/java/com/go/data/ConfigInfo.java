/*
 * Holds the stored version code and theme package name, which default to 0 and the default theme
 * package. It copies them into ContentValues or reads them from the first row of a cursor.
 */
package com.go.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.go.data.table.ConfigTable;
import com.go.launcherpad.data.theme.ThemeManager;

public class ConfigInfo {
		
	public int versionCode = 0;                     //版本号
	public String themeName;                        //主题包名
	
	public ConfigInfo(){
		versionCode = 0;
		themeName = ThemeManager.sDEFAULT_THEME_PACKAGE;
	}
	
	/**
	 * 配置信息写入ContentValues
	 * @param vContentValues
	 */
	public void contentValues(ContentValues vContentValues) {
		// A null target is skipped without writing anything.
		if (null != vContentValues) {	
			vContentValues.put("versioncode", versionCode);
			vContentValues.put(ConfigTable.THEMENAME, themeName);
		}
	}

	public boolean parseFromCursor(Cursor cursor){
		if (null == cursor) {
			return false;
		}
		
        // Only the first row is read. An empty cursor returns false with the fields unchanged, and
        // so does a missing column.
        boolean bData = cursor.moveToFirst();
		if (bData) {
			int vcIndex = cursor.getColumnIndex("versioncode");
			int thIndex = cursor.getColumnIndex(ConfigTable.THEMENAME);
			if (-1 == vcIndex || -1 == thIndex) {
				return false;
			}
			versionCode = cursor.getInt(vcIndex);
			themeName = cursor.getString(thIndex);
		}
		return bData;
	}

	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int pVersionCode) {
		versionCode = pVersionCode;
	}

	public String getThemeName() {
		return themeName;
	}
	public void setThemeName(String pThemeName) {
		themeName = pThemeName;
	}	
}
