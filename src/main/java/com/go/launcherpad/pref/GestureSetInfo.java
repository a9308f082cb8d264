/*
 * Holds the gesture settings, four integer gesture choices and a quick-delete flag, as one shared
 * object mirrored to a single database row. getInstance builds it with resource defaults, then
 * asks LauncherPref to load the stored row into it, or to insert the defaults when no row can be
 * parsed. contentValues and parseFromCursor use the same five column names, so both must change
 * together. Each setter updates its field and, when asked to notify, writes all five values back
 * through LauncherPref before telling listeners.
 */
package com.go.launcherpad.pref;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.R;
import com.go.utils.ConvertUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <br>类描述:手势设置信息
 * <br>功能详细描述:
 * 
 */

public class GestureSetInfo {

	private int mSingleFinger;	// 单指手势
	private int mTwoFinger;		// 双指手势
	private int mMoreFinger;	// 三指以上手势
	private int mDoubleClick;	// 双击手势
	private boolean mIsQuestDelete;	// 是否快速删除模式
	private LauncherPref mLauncherPref;
	public static GestureSetInfo mInstance;
	/**
	 * Not synchronized. The first LauncherPref passed in is kept, and later arguments are ignored.
	 * The saved settings are read from the database when the instance is made.
	 */
	public static GestureSetInfo getInstance(LauncherPref launcherPref) {
		if (mInstance == null) {
			// mInstance must already be set when createGuestureSetInfo runs: that call goes back
			// through getInstance, receives this same object and parses the stored row into it, or
			// inserts its defaults when nothing is parsed.
			mInstance = new GestureSetInfo(launcherPref);
			launcherPref.createGuestureSetInfo();
		}
		return mInstance;
	}
	
	/**
	 * These resource defaults stay in place whenever no stored row is parsed; quick delete starts
	 * off.
	 */
	public GestureSetInfo(LauncherPref launcherPref) {
		mLauncherPref = launcherPref;
		Resources res = LauncherApplication.getInstance().getResources();
		mSingleFinger = res.getInteger(R.integer.guesture_single_index);
		mTwoFinger = res.getInteger(R.integer.guesture_two_index);
		mMoreFinger = res.getInteger(R.integer.guesture_more_index);
		mDoubleClick = res.getInteger(R.integer.guesture_double_click_index);
		mIsQuestDelete = false;
	}
	
	public void contentValues(ContentValues values) {
		if (values != null) {
			values.put("singlefinger", mSingleFinger);
			values.put("twofinger", mTwoFinger);
			values.put("morefinger", mMoreFinger);
			values.put("doubleclick", mDoubleClick);
			// The flag is stored as an int so parseFromCursor can turn it back with int2boolean.
			values.put("quickdeleteicon", ConvertUtils.boolean2int(mIsQuestDelete));
		}
	}
	
	public boolean parseFromCursor(Cursor c) {
		if (c == null) {
			return false;
		}
		// Only the first row is read; an empty cursor returns false and leaves every field
		// unchanged.
		boolean res = c.moveToFirst();
		if (res) {
			int colSingleFinger = c.getColumnIndex("singlefinger");
			int colTwoFinger = c.getColumnIndex("twofinger");
			int colMoreFinger = c.getColumnIndex("morefinger");
			int colDoubleClick = c.getColumnIndex("doubleclick");
			int colIsQuestDelete = c.getColumnIndex("quickdeleteicon");

			// A missing column also returns false before any field is assigned, so the object is
			// never half loaded.
			if (   -1 == colSingleFinger 
				|| -1 == colTwoFinger 
				|| -1 == colMoreFinger
				|| -1 == colDoubleClick
				|| -1 == colIsQuestDelete) {
				return false;
			}
			
			mSingleFinger = c.getInt(colSingleFinger);
			mTwoFinger = c.getInt(colTwoFinger);
			mMoreFinger = c.getInt(colMoreFinger);
			mDoubleClick = c.getInt(colDoubleClick);
			mIsQuestDelete = ConvertUtils.int2boolean(c.getInt(colIsQuestDelete));
		}
		return res;
	}

	public int getSingleFinger() {
		return mSingleFinger;
	}

	public void setSingleFingerHandle(int singleFinger, boolean isNotify) {
		mSingleFinger = singleFinger;
		if (isNotify) {
			// The row is written before listeners run, so a listener reading the database sees the
			// new value; the payload is a map holding only the changed key, e.g.
			// {"guesture_single"=3}.
			mLauncherPref.updateGuestureSetInfo(this);
			String notifyKey = "guesture_single";
			Map<String, Integer> params = new HashMap<String, Integer>();
			params.put(notifyKey, singleFinger);
			mLauncherPref.notifySettingChange(notifyKey, params);
		}
	}

	public int getTwoFinger() {
		return mTwoFinger;
	}

	public void setTwoFingerHandle(int twoFinger, boolean isNotify) {
		mTwoFinger = twoFinger;
		if (isNotify) {
			mLauncherPref.updateGuestureSetInfo(this);
			String notifyKey = "guesture_two";
			Map<String, Integer> params = new HashMap<String, Integer>();
			params.put(notifyKey, twoFinger);
			mLauncherPref.notifySettingChange(notifyKey, params);
		}
	}

	public int getMoreFingerHandle() {
		return mMoreFinger;
	}

	public void setMoreFingerHandle(int moreFinger, boolean isNotify) {
		mMoreFinger = moreFinger;
		if (isNotify) {
			mLauncherPref.updateGuestureSetInfo(this);
			String notifyKey = "guesture_more";
			Map<String, Integer> params = new HashMap<String, Integer>();
			params.put(notifyKey, moreFinger);
			mLauncherPref.notifySettingChange(notifyKey, params);
		}
	}

	public int getDoubleClickHandle() {
		return mDoubleClick;
	}

	public void setDoubleClickHandle(int doubleClick, boolean isNotify) {
		mDoubleClick = doubleClick;
		if (isNotify) {
			mLauncherPref.updateGuestureSetInfo(this);
			String notifyKey = "guesture_double_click";
			Map<String, Integer> params = new HashMap<String, Integer>();
			params.put(notifyKey, doubleClick);
			mLauncherPref.notifySettingChange(notifyKey, params);
		}
	}

	public boolean isQuestDelete() {
		return mIsQuestDelete;
	}

	public void setIsQuestDelete(boolean mIsQuestDelete, boolean isNotify) {
		this.mIsQuestDelete = mIsQuestDelete;
		if (isNotify) {
			// Unlike the other setters, this one saves the flag but sends no setting-change
			// notification.
			mLauncherPref.updateGuestureSetInfo(this);
		}
	}

}
