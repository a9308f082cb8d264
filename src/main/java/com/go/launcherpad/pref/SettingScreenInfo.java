/*
 * Keeps the desktop screen settings in memory and moves them to and from a database row. The
 * constructor fills every field from integer resources or fixed defaults. parseFromCursor then
 * overwrites them from the cursor's first row, and contentValues writes them back out under the
 * same thirteen column names. Each setter changes its field. When its commit flag is true, it also
 * tells LauncherPref, in one of three ways depending on the setter: persist this object through
 * updateSettingScreenInfo, send notifySettingChange with a SettingKey, or persist and then notify.
 */
package com.go.launcherpad.pref;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.R;
import com.go.utils.ConvertUtils;

/**
 * Setting Info
 */
public class SettingScreenInfo {

	/**
	 * Shared instance, created lazily by getInstance. The public constructor can still make other,
	 * separate instances.
	 */
	public static SettingScreenInfo mInstance;

	/**
	 * The argument is used only on the first call. For example, getInstance(a) followed by
	 * getInstance(b) returns the instance bound to a.
	 */
	public static SettingScreenInfo getInstance(LauncherPref LauncherPref) {
		if (mInstance == null) {
			mInstance = new SettingScreenInfo(LauncherPref);
		}
		return mInstance;
	}

	private LauncherPref mLauncherPref;

	/**
	 * screen rows
	 */
	private int mYCells;
	/**
	 * screen columns
	 */
	private int mXCells;
	/**
	 * screen style
	 */
	private int mCurrScreenStyle;

	/**
	 * looping scroll
	 */
	private boolean mLoopScroll;

	/**
	 * main screen
	 */
	private int mMainScreen;

	/**
	 * dock blank hide
	 */
	private boolean mHideDock;

	private int mScreenDirection;
	
	private int mWallpaperCutModel;

	private int mShowLabels;

	private int mScreenIndicatorMode;

	public static final int ICON_TITLE_HIDE = 3;// 隐藏
	public static final int ICON_TITLE_SHOW = 1;// 显示
	public static final int ICON_TITLE_SHOW_WITH_BACKGROUND = 2;// 显示带背景

	public static final int SCREENINDICATOR_SHOW = 1;// 显示
	public static final int SCREENINDICATOR_HIDE = 2;// 隐藏
	public static final int SCREENINDICATOR_AUTOHIDE = 3;// 自动隐藏

	public static final int LARGE_ICON = 1;// 大图标
	public static final int DEFAULT_ICON = 2;// 默认图标
	public static final int SMALL_ICON = 3;// 小图标

	/**
	 * getIconSizeInSetting compares this against LARGE_ICON, DEFAULT_ICON and SMALL_ICON to pick a
	 * pixel size.
	 */
	private int mScreenIconSizeMode;

	private boolean mLockScreen;// 锁屏

	/**
	 * The constructor does not touch this field, so it stays true until parseFromCursor or
	 * setActionBarVisible changes it.
	 */
	private boolean mActionBarVisible = true; // 默认可见

	/**
	 * Reads defaults through LauncherApplication.getInstance(), so the application instance must
	 * already exist. The launcherpref argument is kept for all later persist and notify calls.
	 */
	public SettingScreenInfo(LauncherPref launcherpref) {
		mLauncherPref = launcherpref;
		Resources r = LauncherApplication.getInstance().getResources();
		mYCells = r.getInteger(R.integer.screen_default_row);
		mXCells = r.getInteger(R.integer.screen_default_column);
		mCurrScreenStyle = r.getInteger(R.integer.screen_col_row_style);
		mScreenDirection = r.getInteger(R.integer.screen_direction);
		mWallpaperCutModel = r.getInteger(R.integer.wallpaper_cut_model);

		mLoopScroll = false;
		mHideDock = false;
		// Unlike most other defaults, the main screen is fixed at 2 here instead of being read
		// from resources.
		mMainScreen = 2;
		mShowLabels = r.getInteger(R.integer.screen_default_show_title);
		mScreenIndicatorMode = r.getInteger(R.integer.screen_default_show_indicator);
		mScreenIconSizeMode = r.getInteger(R.integer.screen_default_icon_size);
		mLockScreen = false;// 锁屏
	}

	/**
	 * Writes all thirteen persisted fields, using the same column names that parseFromCursor
	 * reads. Booleans go through ConvertUtils.boolean2int. A null argument does nothing.
	 */
	public void contentValues(ContentValues contentValues) {
		if (contentValues != null) {
			contentValues.put("rownum", mYCells);
			contentValues.put("colnum", mXCells);
			contentValues.put("iconsize", mScreenIconSizeMode);
			contentValues.put("style", mCurrScreenStyle);
			contentValues.put("isloop", ConvertUtils.boolean2int(mLoopScroll));
			contentValues.put("ishidedock", ConvertUtils.boolean2int(mHideDock));
			contentValues.put("mainscreen", mMainScreen);
			contentValues.put("screendirection", mScreenDirection);
			contentValues.put("wallpapercut", mWallpaperCutModel);

			contentValues.put("showlabels", mShowLabels);
			contentValues.put("showindicator", mScreenIndicatorMode);

			contentValues.put("lockscreen", ConvertUtils.boolean2int(mLockScreen));
			contentValues.put("showactionbar", ConvertUtils.boolean2int(mActionBarVisible));
		}
	}

	/**
	 * Returns false, leaving every field unchanged, when the cursor is null, has no rows, or lacks
	 * any expected column. Only the first row is read.
	 */
	public boolean parseFromCursor(Cursor cursor) {
		boolean parseOK = false;
		if (cursor != null) {
			parseOK = cursor.moveToFirst();
			if (parseOK) {
				int rownumindex = cursor.getColumnIndex("rownum");
				int colnumindex = cursor.getColumnIndex("colnum");
				int styleindex = cursor.getColumnIndex("style");
				int isloopindex = cursor.getColumnIndex("isloop");
				int mainscreenindex = cursor.getColumnIndex("mainscreen");
				int ishidedockindex = cursor.getColumnIndex("ishidedock");
				int iconsizeindex = cursor.getColumnIndex("iconsize");
				int showActionBarIndex = cursor.getColumnIndex("showactionbar");
				int screenDirectionIndex = cursor.getColumnIndex("screendirection");
				int wallpaperCutIndex = cursor.getColumnIndex("wallpapercut");
				int showLabelsIndex = cursor.getColumnIndex("showlabels");
				int showIndicatorIndex = cursor.getColumnIndex("showindicator");
				int lockScreenIndex = cursor.getColumnIndex("lockscreen");
				// Every column must be present before any field is assigned, so a partial schema
				// never leaves the object half-updated.
				if (-1 != rownumindex && -1 != colnumindex && -1 != styleindex && -1 != isloopindex
						&& -1 != mainscreenindex && -1 != ishidedockindex && -1 != screenDirectionIndex 
						&& -1 != wallpaperCutIndex && -1 != showLabelsIndex && -1 != showIndicatorIndex
						&& -1 != lockScreenIndex && -1 != iconsizeindex && -1 != showActionBarIndex) {
					mYCells = cursor.getInt(rownumindex);
					mXCells = cursor.getInt(colnumindex);
					mCurrScreenStyle = cursor.getInt(styleindex);
					// Boolean columns are stored as ints and turned back into booleans with
					// ConvertUtils.int2boolean.
					mLoopScroll = ConvertUtils.int2boolean(cursor.getInt(isloopindex));
					mHideDock = ConvertUtils.int2boolean(cursor.getInt(ishidedockindex));
					mMainScreen = cursor.getInt(mainscreenindex);
					mScreenDirection = cursor.getInt(screenDirectionIndex);
					mWallpaperCutModel = cursor.getInt(wallpaperCutIndex);
					mShowLabels = cursor.getInt(showLabelsIndex);
					mScreenIndicatorMode = cursor.getInt(showIndicatorIndex);
					mLockScreen = ConvertUtils.int2boolean(cursor.getInt(lockScreenIndex));
					mScreenIconSizeMode = cursor.getInt(iconsizeindex);
					mActionBarVisible = ConvertUtils.int2boolean((cursor.getInt(showActionBarIndex)));
				} else {
					parseOK = false;
				}
			}
		}

		return parseOK;
	}

	/**
	 * get y cells
	 * 
	 * @return
	 */
	public int getYCells() {
		return mYCells;
	}

	/**
	 * set y cells
	 * 
	 * @param cellDesY
	 * @param isCommint
	 *            immediately
	 */
	public void setYCells(int cellDesY, boolean isCommint) {
		// Unlike most setters, committing here only sends the notification and does not call
		// updateSettingScreenInfo.
		mYCells = cellDesY;
		if (isCommint) {
			mLauncherPref.notifySettingChange(SettingKey.SCREEN_Y_CELLS, cellDesY);
		}
	}

	/**
	 * get x cells
	 * 
	 * @return
	 */
	public int getXCells() {
		return mXCells;
	}

	/**
	 * set x cells
	 * 
	 * @param cellDesX
	 * @param isCommint
	 *            immediately
	 */
	public void setXCells(int cellDesX, boolean isCommint) {
		// Like setYCells, a commit only sends the notification and does not persist the object.
		mXCells = cellDesX;
		if (isCommint) {
			mLauncherPref.notifySettingChange(SettingKey.SCREEN_X_CELLS, cellDesX);
		}
	}

	/**
	 * set rows and columns
	 * 
	 * @param rows
	 * @param columns
	 * @param isCommint
	 */
	public void setScreenRowAndColumn(int rows, int columns, boolean isCommint) {
		// Sets both dimensions before the single commit, so listeners never see one changed
		// without the other.
		mYCells = rows;
		mXCells = columns;
		if (isCommint) {
			mLauncherPref.updateSettingScreenInfo(this);
			// The array holds rows first, then columns. For example, rows 4 and columns 5 are sent
			// as {4, 5}.
			mLauncherPref.notifySettingChange(SettingKey.SCREEN_COL_AND_ROW, new int[] { mYCells, mXCells });
		}
	}

	/**
	 * get current screen style
	 * 
	 * @return
	 */
	public int getCurrScreenStyle() {
		return mCurrScreenStyle;
	}

	/**
	 * set current screen style
	 * 
	 * @param currScreenStyle
	 * @param isCommint
	 *            immediately
	 */
	public void setCurrScreenStyle(int currScreenStyle, boolean isCommint) {
		// Committing the style only notifies and does not persist.
		mCurrScreenStyle = currScreenStyle;
		if (isCommint) {
			mLauncherPref.notifySettingChange(SettingKey.SCREEN_STYLE_INDEX, mCurrScreenStyle);
		}
	}

	/**
	 * get LoopScroll
	 * 
	 * @return
	 */
	public boolean isScreenLooping() {
		return mLoopScroll;
	}

	/**
	 * set LoopScroll
	 * 
	 * @param isLooping
	 * @param isCommint
	 *            immediately
	 */
	public void setScreenLooping(boolean isLooping, boolean isCommint) {
		mLoopScroll = isLooping;
		if (isCommint) {
			// The object is persisted before listeners are notified. This persist-then-notify
			// order repeats in each of the following committing setters except setLockScreen.
			mLauncherPref.updateSettingScreenInfo(this);
			mLauncherPref.notifySettingChange(SettingKey.SCREEN_LOOPING, isLooping);
		}
	}

	/**
	 * get hide dock
	 * 
	 * @return
	 */
	public boolean isHideDock() {
		return mHideDock;
	}

	/**
	 * set hide dock
	 * 
	 * @param hideDock
	 * @param isCommint
	 *            immediately
	 */
	public void setHideDock(boolean hideDock, boolean isCommint) {
		mHideDock = hideDock;
		if (isCommint) {
			mLauncherPref.updateSettingScreenInfo(this);
			mLauncherPref.notifySettingChange(SettingKey.HIDE_DOCK, hideDock);
		}
	}

	/**
	 * get main screen
	 * 
	 * @return
	 */
	public int getMainScreen() {
		return mMainScreen;
	}

	/**
	 * set main screen
	 * 
	 * @param mainScreen
	 * @param isCommint
	 *            immediately
	 */
	public void setMainScreen(int mainScreen, boolean isCommint) {
		mMainScreen = mainScreen;
		if (isCommint) {
			mLauncherPref.updateSettingScreenInfo(this);
			mLauncherPref.notifySettingChange(SettingKey.MAIN_SCREEN, mMainScreen);
		}
	}

	public int getScreenDirection() {
		return mScreenDirection;
	}

	public void setScreenDirection(int screenDirection, boolean isCommint) {
		mScreenDirection = screenDirection;
		if (isCommint) {
			mLauncherPref.updateSettingScreenInfo(this);
			mLauncherPref.notifySettingChange(SettingKey.SCREEN_DIRECTION_SET, mScreenDirection);
		}
	}
	
	public int getWallpaperCutModel() {
		return mWallpaperCutModel;
	}

	public void setWallpaperCutModel(int wallpaperCutModel, boolean isCommint) {
		mWallpaperCutModel = wallpaperCutModel;
		if (isCommint) {
			mLauncherPref.updateSettingScreenInfo(this);
			mLauncherPref.notifySettingChange(SettingKey.WALLPAPER_CUT_MODEL, mWallpaperCutModel);
		}
	}

	/**
	 * 是否显示桌面图标标题
	 * 
	 * @return
	 */
	public int getShowLabels() {
		return mShowLabels;
	}

	/**
	 * The argument is stored without checking its range.
	 */
	public void setShowLabels(int showTitle, boolean isCommint) {
		mShowLabels = showTitle;
		if (isCommint) {
			mLauncherPref.updateSettingScreenInfo(this);
			mLauncherPref.notifySettingChange(SettingKey.SCREEN_SHOW_TITLE, mShowLabels);
		}
	}

	/**
	 * 屏幕底部的数字标示
	 * 
	 * @return
	 */
	public int getScreenIndicatorMode() {
		return mScreenIndicatorMode;
	}

	public int getScreenIconSizeModel() {
		return mScreenIconSizeMode;
	}

	public void setScreenIndicatorMode(int showIndicator, boolean isCommint) {
		mScreenIndicatorMode = showIndicator;
		if (isCommint) {
			mLauncherPref.updateSettingScreenInfo(this);
			mLauncherPref.notifySettingChange(SettingKey.SCREEN_SHOW_INDICATOR, mScreenIndicatorMode);
		}
	}

	public void setScreenIconSizeMode(int iconSize, boolean isCommint) {
		mScreenIconSizeMode = iconSize;
		if (isCommint) {
			mLauncherPref.updateSettingScreenInfo(this);
			mLauncherPref.notifySettingChange(SettingKey.SCREEN_ICON_SIZE, mScreenIconSizeMode);
		}
	}

	/**
	 * 是否锁屏
	 * 
	 * @return
	 */
	public boolean isLockScreen() {
		return mLockScreen;
	}

	/**
	 * A commit persists the object but sends no change notification.
	 */
	public void setLockScreen(boolean isLock, boolean isCommint) {
		mLockScreen = isLock;
		if (isCommint) {
			mLauncherPref.updateSettingScreenInfo(this);
		}
	}

	/**
	 * 获取桌面设置当前图标大小
	 * 
	 * @return
	 */
	public static int getIconSizeInSetting(Context context) {
		// The context is used only for its resources. The settings always come from the shared
		// instance built with LauncherApplication.getSettings().
		SettingScreenInfo info = getInstance(LauncherApplication.getSettings());
		int iconSize = 0;
		switch (info.getScreenIconSizeModel()) {
		case SettingScreenInfo.LARGE_ICON:
			iconSize = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size_large);// 大图标
			break;
		case SettingScreenInfo.SMALL_ICON:
			iconSize = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size_small);// 小图标
			break;
		case SettingScreenInfo.DEFAULT_ICON:
			iconSize = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);// 默认图标
			break;
		// Any mode other than 1, 2 or 3 falls back to the large size. For example, a stored mode
		// of 0 returns app_icon_size_large.
		default:
			iconSize = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size_large);// 大图标
			break;
		}
		return iconSize;
	}

	/**
	 * Persists straight away and has no commit flag, so callers cannot defer the write. No change
	 * notification is sent.
	 */
	public void setActionBarVisible(boolean visible) {
		mActionBarVisible = visible;
		mLauncherPref.updateSettingScreenInfo(this);
	}

	public boolean isActionBarVisible() {
		return mActionBarVisible;
	}
}
