/*
 * Holds the app drawer settings, grid rows and columns, style, looping, title hiding and indicator
 * mode, and maps them to and from one row of the drawer settings table. Defaults come from integer
 * resources; parseFromCursor overwrites them from the first stored row, and contentValues writes
 * all six back under the same column names. Setters that take a flag save the whole object through
 * LauncherPref and then broadcast a key with the new value; setCurFunAppStyle changes memory only.
 */
package com.go.launcherpad.pref;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.R;
import com.go.utils.ConvertUtils;

/**
 * <br>类描述: 应用抽屉设置表，对应数据库中的应用抽屉中的指示器等各信息
 * <br>功能详细描述:
 * 
 */
public class SettingAppFuncInfo {

	// 应用抽屉指示器样式
	public static final int APPDRAWINDICATOR_SHOW = 1;		// 显示
	public static final int APPDRAWINDICATOR_HIDE = 2;		// 隐藏
	public static final int APPDRAWINDICATOR_AUTOHIDE = 3;	// 自动隐藏
	
	private int mFunAppRow;	// 应用抽屉行数
	private int mFunAppColumn;	// 应用抽屉列数
	private int mCurFunAppStyle;
	private boolean mAppDrawerLoop;	// 应用抽屉是否循环
	private boolean mAppHideTitle;
	private int mAppIndicatorMode;
	private LauncherPref mLauncherPref;
	/**
	 * getInstance keeps a shared object, but LauncherPref.createSettingAppFuncInfo uses the
	 * constructor, so a change made through one object is not seen by the other until it is
	 * reloaded.
	 */
	public static SettingAppFuncInfo mInstance;
	
	public static SettingAppFuncInfo getInstance(LauncherPref launcherPref) {
		if (mInstance == null) {
			mInstance = new SettingAppFuncInfo(launcherPref);
		}
		return mInstance;
	}
	
	/**
	 * Looping and title hiding start false; the other four fields come from resources and remain
	 * when no stored row is parsed.
	 */
	public SettingAppFuncInfo(LauncherPref launcherPref) {
		mLauncherPref = launcherPref;
		Resources res = LauncherApplication.getInstance().getResources();
		mFunAppRow = res.getInteger(R.integer.appfunc_default_row);
		mFunAppColumn = res.getInteger(R.integer.appfunc_default_column);
		mCurFunAppStyle = res.getInteger(R.integer.appfunc_col_row_style);
		mAppIndicatorMode = res.getInteger(R.integer.app_default_show_indicator);
		mAppDrawerLoop = false;
		mAppHideTitle = false;
	}
	
	/**
	 * 
	 * <br>功能简述:将值转到值容器中 
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param values 值容器
	 */
	public void contentValues(ContentValues values) {
		if (values != null) {
			values.put("rownum", mFunAppRow);
			values.put("colnum", mFunAppColumn);
			values.put("style", mCurFunAppStyle);
			values.put("appdrawerloop", ConvertUtils.boolean2int(mAppDrawerLoop));
			// The hide-title flag is stored under the appshowlabels column, and parseFromCursor
			// reads it back from that same column.
			values.put("appshowlabels", ConvertUtils.boolean2int(mAppHideTitle));
			values.put("showindicator", mAppIndicatorMode);
		}
	}
	
	/**
	 * 
	 * <br>功能简述:从游标中解析出应用抽屉设置信息 
	 * <br>功能详细描述:
	 * <br>注意:1.第一个数据不存在则返回false 2.需要获取的任一数据列不存在则返回false
	 * @param c 游标
	 * @return true:游标正确，false：游标出错
	 */
	public boolean parseFromCursor(Cursor c) {
		if (c == null) {
			return false;
		}
		// Only the first row counts; an empty cursor returns false with the defaults untouched.
		boolean res = c.moveToFirst();
		if (res) {
			int colRow = c.getColumnIndex("rownum");
			int colColumn = c.getColumnIndex("colnum");
			int colStyle = c.getColumnIndex("style");
			int colLooping = c.getColumnIndex("appdrawerloop");
			int colIndicator = c.getColumnIndex("showindicator");
			int colAppHideTitle = c.getColumnIndex("appshowlabels");

			// If any of these six columns is missing, returns false before any field is assigned.
			if (   -1 == colRow
				|| -1 == colColumn 
				|| -1 == colStyle 
				|| -1 == colLooping
				|| -1 == colAppHideTitle
				|| -1 == colIndicator) {
				return false;
			}
			
			mFunAppRow = c.getInt(colRow);
			mFunAppColumn = c.getInt(colColumn);
			mCurFunAppStyle = c.getInt(colStyle);
			mAppDrawerLoop = ConvertUtils.int2boolean(c.getInt(colLooping));
			mAppHideTitle = ConvertUtils.int2boolean(c.getInt(colAppHideTitle));
			mAppIndicatorMode = c.getInt(colIndicator);

		}
		return res;
	}

	/**
	 * 
	 * <br>功能简述:取得应用抽屉的行数
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return  应用抽屉的行数
	 */
	public int getFunAppRow() {
		return mFunAppRow;
	}

	/**
	 * 
	 * <br>功能简述:取得应用抽屉的列数
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return  应用抽屉的列数
	 */
	public int getFunAppColumn() {
		return mFunAppColumn;
	}

	/**
	 * 
	 * <br>功能简述:取得应用抽屉的当前状态
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return  应用抽屉的当前状态
	 */
	public int getCurFunAppStyle() {
		return mCurFunAppStyle;
	}
	
	/**
	 * 
	 * <br>功能简述:设置应用抽屉的状态 
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param mCurrFunAppStyle 应用抽屉状态
	 */
	public void setCurFunAppStyle(int mCurrFunAppStyle) {
		// The value reaches the database only the next time a flagged setter or
		// updateAppFuncSettingInfo writes the object.
		this.mCurFunAppStyle = mCurrFunAppStyle;
	}

	/**
	 * 
	 * <br>功能简述:设置应用抽屉的行数和列数
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param row	设置的行数
	 * @param column	设置的列数
	 * @param isNotify 是否保存到数据库并通知设置更改
	 */
	public void setFunAppRowAndColumn(int row, int column, boolean isNotify) {
		mFunAppRow = row;
		mFunAppColumn = column;
		if (isNotify) {
			// Save first, then notify with an int array ordered row then column, e.g. {4, 6} for
			// four rows of six.
			mLauncherPref.updateAppFuncSettingInfo(this);
			String notifyKey = "funapp_col_and_row";
			mLauncherPref.notifySettingChange(notifyKey, new int[]{row, column});
		}
	}
	
	/**
	 * 
	 * <br>功能简述:应用抽屉是否循环 
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return true:应用抽屉能循环，false：应用抽屉不能循环
	 */
	public boolean isAppDrawerLooping() {
		return mAppDrawerLoop;
	}

	/**
	 * 
	 * <br>功能简述:设置应用抽屉是否能循环 
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param isLooping true:应用抽屉能循环，false：应用抽屉不能循环
	 * @param isNotify 是否保存到数据库并通知设置更改
	 */
	public void setAppDrawerLooping(boolean isLooping, boolean isNotify) {
		mAppDrawerLoop = isLooping;
		if (isNotify) {
			mLauncherPref.updateAppFuncSettingInfo(this);
			String notifyKey = "app_drawer_looping";
			// Listeners receive the new value boxed as a Boolean.
			mLauncherPref.notifySettingChange(notifyKey, isLooping);
		}
	}
	
	/**
	 * 
	 * <br>功能简述:应用抽屉是否隐藏标题
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return true:隐藏标题,false:不隐藏标题
	 */
	public boolean isAppHideTitle() {
		return mAppHideTitle;
	}

	/**
	 * 
	 * <br>功能简述:应用抽屉隐藏标题的设置
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param appHideTitle 是否隐藏标题
	 * @param mHideTitle 是否保存到数据库并通知设置更改
	 */
	public void setAppHideTitle(boolean appHideTitle, boolean mHideTitle) {
		this.mAppHideTitle = appHideTitle;
		// The second parameter acts as the save-and-notify flag, as isNotify does in the other
		// setters.
		if (mHideTitle) {
			mLauncherPref.updateAppFuncSettingInfo(this);
			String notifyKey = "app_drawer_show_title";
			mLauncherPref.notifySettingChange(notifyKey, mAppHideTitle);
		}
	}

	public int getAppIndicatorMode() {
		return mAppIndicatorMode;
	}

	public void setAppIndicatorMode(int showIndicator, boolean isNotify) {
		this.mAppIndicatorMode = showIndicator;
		if (isNotify) {
			mLauncherPref.updateAppFuncSettingInfo(this);
			String notifyKey = "app_show_indicator";
			// Listeners receive the mode boxed as an Integer.
			mLauncherPref.notifySettingChange(notifyKey, mAppIndicatorMode);
		}
	}

	
}
