/*
 * Keeps the launcher theme package name, stored in the config table through the settings object
 * from LauncherApplication and cached in memory. saveThemeName writes the name into the config row
 * and updates the cache only when that write returns without an exception; getThemeName returns
 * the cache or reads the database.
 */
package com.go.launcherpad.pref;

import android.content.Context;

import com.go.data.ConfigInfo;
import com.go.data.table.ConfigTable;
import com.go.framework.LauncherApplication;

public class DataProvider {

	private String mThemePkgName;
	private static DataProvider mDataProviderSelf;
	private LauncherPref mLauncherPref; 
	
	private int mCurDBVersion;	// 当前DB版本
	private String mDBName;	// 目标DB名称
	
	public static final synchronized DataProvider getInstance(Context context) {
		if(mDataProviderSelf == null) {
			mDataProviderSelf = new DataProvider(context);
		}
		return mDataProviderSelf;
	}
	
	private DataProvider(Context context) {
		mLauncherPref = LauncherApplication.getSettings();
	}
	
	public void saveThemeName(String pkgName) {
		String dataBaseName = ConfigTable.THEMENAME;
		boolean isSaved = false;
		ConfigInfo configInfo = mLauncherPref.getConfigInfo();
		configInfo.setThemeName(pkgName);
		try {
			mLauncherPref.updateConfigInfo(configInfo);
			isSaved = true;

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (isSaved == true) {
				mThemePkgName = pkgName;
			}
		}
	}
	
	public String getThemeName() {
		// Until a save succeeds the cache stays null, so each call queries the config table again.
		return mThemePkgName == null ? this.getThemeNameByDB() : mThemePkgName;
	}
	
	private String getThemeNameByDB() {
		ConfigInfo res = new ConfigInfo();
		try {
			// If the query throws, res keeps the freshly built ConfigInfo and its theme name is
			// returned instead of null.
			res = mLauncherPref.getConfigInfo();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return res != null ? res.getThemeName() : null;
	}

}
