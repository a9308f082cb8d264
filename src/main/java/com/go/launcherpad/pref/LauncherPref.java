/*
 * Reads, inserts and updates the single-row launcher settings tables through the ContentResolver,
 * and passes setting changes and exit requests to registered listeners. Each create method first
 * parses the first row of its table and, when that fails, builds a default object and inserts it.
 * The setting info classes call back into the update and notify methods from their setters,
 * writing the whole object before notifying.
 */
package com.go.launcherpad.pref;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.Observable;
import android.preference.Preference;

import com.go.data.ConfigInfo;
import com.go.data.table.ConfigTable;
import com.go.data.table.GuestureSetTable;
import com.go.data.table.SettingAppTable;
import com.go.data.table.SettingScreenTable;
import com.go.framework.OnSettingChangeListener;

/**
 * <br>类描述:桌面配置偏好设置管理
 * <br>功能详细描述:
 */
public class LauncherPref extends Observable<OnSettingChangeListener> implements Preference.OnPreferenceChangeListener {

	public static final int APPWIDGET_HOST_ID = 1024;
	public static final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";
	
	public static final String PREFERENCES = "launcher.preferences";

    private Context mContext;

	public static final int WALLPAPER_SCREENS_SPAN = 2;
	
    /**
     * Static and null until assigned; LocaleConfiguration.isChange reads it directly, so it must
     * be set before that method runs.
     */
    public static LocaleConfiguration sLocaleConfiguration = null;
	
    public LauncherPref(Context context) {
        mContext = context;
    }

	public void exit(boolean isForceClose) {
		// Holding the observer list's lock keeps registerObserver and unregisterObserver calls
		// from other threads waiting until every listener has run.
		synchronized (mObservers) {
			for (OnSettingChangeListener listener : mObservers) {
				listener.onExit(isForceClose);
			}
		}
	}
    
	public void clear(Context context) {
	}
  
  // 通过观察者模式传递设置更改
	public void notifySettingChange(String key, Object params) {
		synchronized (mObservers) {
			for (OnSettingChangeListener listener : mObservers) {
				// The payload type depends on the key: a Map, an int array or a boxed value, as
				// sent by the setting info setters.
				listener.onSettingChange(key, params);
			}
		}
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false tells the Preference framework not to store the new value.
        return false;
    }

	/**
	 * 
	 * <br>功能简述:创建应用抽屉设置信息对象【如果应用抽屉设置信息对象存在则直接返回，不存在则新建一个添加到数据库中】
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return 应用抽屉设置信息对象
	 */
	public SettingAppFuncInfo createSettingAppFuncInfo() {
		SettingAppFuncInfo info = getSettingAppFuncInfo();
		if (info == null) {
			// Unlike the screen and gesture variants, this calls the constructor instead of
			// getInstance, so each call returns a different object.
			info = new SettingAppFuncInfo(this);
			insertAppFuncSettingInfo(info);
		}
		return info;
	}
	
	/**
	 * 
	 * <br>功能简述:获取数据库中的第一条应用抽屉设置信息 
	 * <br>功能详细描述:
	 * <br>注意:游标不获取信息时返回null
	 * @return 应用抽屉设置信息
	 */
    private SettingAppFuncInfo getSettingAppFuncInfo() {
		ContentResolver cr = mContext.getContentResolver();
		Cursor c = cr.query(SettingAppTable.CONTENT_URI, null, null, null, null);
		// Returns null when the query gives no cursor, the table is empty or a column is missing;
		// the cursor is closed before either result is returned.
		if (c != null) {
			SettingAppFuncInfo res = new SettingAppFuncInfo(this);
			boolean parseRet = res.parseFromCursor(c);
			c.close();
			if (parseRet) {
				return res;
			}
		}
		return null;
    }
    
    /**
     * 
     * <br>功能简述:插入应用抽屉设置信息到数据库
     * <br>功能详细描述:
     * <br>注意:
     * @param info 应用抽屉设置信息
     */
    private void insertAppFuncSettingInfo(SettingAppFuncInfo info) {
		ContentResolver cr = mContext.getContentResolver();
		ContentValues values = new ContentValues();
		info.contentValues(values);
		cr.insert(SettingAppTable.CONTENT_URI, values);
    }
    
    /**
     * 
     * <br>功能简述:更新数据库中的应用抽屉设置表信息
     * <br>功能详细描述:
     * <br>注意:
     * @param info 应用抽屉设置表信息对象
     */
    public void updateAppFuncSettingInfo(SettingAppFuncInfo info) {
		ContentResolver cr = mContext.getContentResolver();
		ContentValues values = new ContentValues();
		info.contentValues(values);
		// No selection is passed, so the provider applies the values to whichever rows it matches
		// for the bare table URI; the other update methods work the same way.
		cr.update(SettingAppTable.CONTENT_URI, values, null, null);
    }

	/**
	 * 
	 * <br>功能简述:以单例模式创建屏幕设置对象
	 * <br>功能详细描述:
	 * <br>注意:1.当数据库中取到的信息为null时，则新建一个屏幕设置信息对象并添加到数据库中
	 * @return
	 */
	public SettingScreenInfo createSettingScreenInfo() {
		SettingScreenInfo info = getSettingScreenInfo();
		if (info == null) {
			// Reached only when the stored row could not be parsed; the object's current values
			// are then inserted as a new row.
			info = SettingScreenInfo.getInstance(this);
			insertSettingScreenInfo(info);
		}
		return info;
	}
	
	/**
	 * 
	 * <br>功能简述:获取屏幕设置信息
	 * <br>功能详细描述:
	 * <br>注意:游标不存在时返回空
	 * @return
	 */
	public SettingScreenInfo getSettingScreenInfo() {
		ContentResolver cr = mContext.getContentResolver();
		Cursor c = cr.query(SettingScreenTable.CONTENT_URI, null, null, null, null);
		if (c != null) {
			SettingScreenInfo res = SettingScreenInfo.getInstance(this);
			boolean parseRet = res.parseFromCursor(c);
			c.close();
			if (parseRet) {
				return res;
			}
		}
		return null;
	}
	
	/**
	 * 
	 * <br>功能简述:插入屏幕设置信息
	 * <br>功能详细描述:
	 * <br>注意:把内容插入到表中
	 */
	public void insertSettingScreenInfo(SettingScreenInfo info) {
		ContentResolver cr = mContext.getContentResolver();
		ContentValues values = new ContentValues();
		info.contentValues(values);
		cr.insert(SettingScreenTable.CONTENT_URI, values);
	}
	
	/**
	 * 
	 * <br>功能简述:更新屏幕设置信息
	 * <br>功能详细描述:更新表的第一条信息
	 * <br>注意:
	 * @param info 已经获取屏幕设置信息的对象
	 */
	public void updateSettingScreenInfo(SettingScreenInfo info) {
		ContentResolver cr = mContext.getContentResolver();
		ContentValues values = new ContentValues();
		info.contentValues(values);
		cr.update(SettingScreenTable.CONTENT_URI, values, null, null);
	}

	/**
	 * 
	 * <br>功能简述:创建手势设置对象
	 * <br>功能详细描述:如果数据库中有手势设置信息则返回，否则新建一个
	 * <br>注意:
	 * @return
	 */
	public GestureSetInfo createGuestureSetInfo() {
		GestureSetInfo info = getGuestureSetInfo();
		if (info == null) {
			// The failed parse went into this same shared object and left its fields as they were,
			// the resource defaults on first use, so those are what gets inserted.
			info = GestureSetInfo.getInstance(this);
			insertGuestureSetInfo(info);
		}
		return info;
	}
	
	/**
	 * 
	 * <br>功能简述:获取手势设置信息
	 * <br>功能详细描述:
	 * <br>注意:游标无信息或者到头时返回null
	 * @return
	 */
	private GestureSetInfo getGuestureSetInfo() {
		ContentResolver cr = mContext.getContentResolver();
		Cursor c = cr.query(GuestureSetTable.CONTENT_URI, null, null, null,	null);
		if (c != null) {
			// GestureSetInfo.getInstance assigns its field before calling createGuestureSetInfo,
			// so this nested call returns that same object instead of creating another.
			GestureSetInfo res = GestureSetInfo.getInstance(this);
			boolean parseRet = res.parseFromCursor(c);
			c.close();
			if (parseRet) {
				return res;
			}
		}
		return null;
    }
    
    /**
     * 
     * <br>功能简述:插入手势设置信息到数据库
     * <br>功能详细描述:
     * <br>注意:
     */
    public void insertGuestureSetInfo(GestureSetInfo info) {
		ContentResolver cr = mContext.getContentResolver();
		ContentValues values = new ContentValues();
		info.contentValues(values);
		cr.insert(GuestureSetTable.CONTENT_URI, values);
    }
    
    /**
     * 
     * <br>功能简述:更新手势设置信息到数据库
     * <br>功能详细描述:
     * <br>注意:
     * @param info 手势设置信息对象
     */
    public void updateGuestureSetInfo(GestureSetInfo info) {
		ContentResolver cr = mContext.getContentResolver();
		ContentValues values = new ContentValues();
		info.contentValues(values);
		cr.update(GuestureSetTable.CONTENT_URI, values, null, null);
    }
	
	/**
	 * 
	 * <br>功能简述:创建配置信息对象【如果配置信息对象存在则直接返回，不存在则新建一个添加到数据库中】
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return 配置信息对象
	 */
	public ConfigInfo createConfigInfo() {
		ConfigInfo info = getConfigInfo();
		if (info == null) {
			info = new ConfigInfo();
			insertConfigInfo(info);
		}
		return info;
	}
	
	/**
	 * 
	 * <br>功能简述:获取数据库中的配置信息
	 * <br>功能详细描述:
	 * <br>注意:游标不获取信息时返回null
	 * @return 配置信息
	 */
	public ConfigInfo getConfigInfo() {
		ContentResolver cr = mContext.getContentResolver();
		Cursor c = cr.query(ConfigTable.CONTENT_URI, null, null, null, null);
		if (c != null) {
			ConfigInfo res = new ConfigInfo();
			// DataProvider's theme lookup returns null whenever this returns null.
			boolean parseRet = res.parseFromCursor(c);
			c.close();
			if (parseRet) {
				return res;
			}
		}
		return null;
    }
    
    /**
     * 
     * <br>功能简述:插入到桌面配置表的信息
     * <br>功能详细描述:
     * <br>注意:
     * @param info 配置信息
     */
    public void insertConfigInfo(ConfigInfo info) {
		ContentResolver cr = mContext.getContentResolver();
		ContentValues values = new ContentValues();
		info.contentValues(values);
		cr.insert(ConfigTable.CONTENT_URI, values);
    }
    
    /**
     * 
     * <br>功能简述:更新桌面配置中的内容
     * <br>功能详细描述:
     * <br>注意:
     * @param info 需要写入数据库的表的内容
     */
    public void updateConfigInfo(ConfigInfo info) {
		ContentResolver cr = mContext.getContentResolver();
		ContentValues values = new ContentValues();
		info.contentValues(values);
		// Every field of info is written, so callers read the current row, change one field and
		// pass the whole object back, as DataProvider.saveThemeName does.
		cr.update(ConfigTable.CONTENT_URI, values, null, null);
    }

}
