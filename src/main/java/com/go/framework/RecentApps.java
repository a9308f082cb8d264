/*
 * Keeps recently launched intents in a list mirrored in a database table, and loads the list
 * lazily on first use. Each launch either adds a new entry or bumps the launch time and count of
 * the matching one, writing the change to the table as well. Intents are matched with
 * Intent.filterEquals in memory and by their URI string in the table.
 */
package com.go.framework;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.go.data.RecentAppInfo;
import com.go.data.table.RecentAppTable;
import com.go.utils.DbUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 类描述:最近打开程序数据
 */
public class RecentApps {
	private Context mContext;
	private ArrayList<RecentAppInfo> mAppDatas = null;

	/**
	 * Orders entries by launch time ascending, with null entries first: entries at times 5 and 9
	 * sort as 5, 9, so the most recent launch is last.
	 */
	private static Comparator<RecentAppInfo> sRecentAppComparator;
	static {
		sRecentAppComparator = new Comparator<RecentAppInfo>() {
			@Override
			public int compare(RecentAppInfo lhs, RecentAppInfo rhs) {
				int rs = 0;
				if (lhs == null) {
					rs = rhs == null ? 0 : -1;
				} else {
					if (rhs == null) {
						rs = 1;
					} else {
						rs = (lhs.mLaunchTime > rhs.mLaunchTime) ? 1
								: ((lhs.mLaunchTime < rhs.mLaunchTime) ? -1 : 0);
					}
				}
				return rs;
			}
		};
	}

	public RecentApps(Context context) {
		mContext = context;
	}

	public ArrayList<RecentAppInfo> getRecentApps() {
		if (mAppDatas == null) {
			initRecentApps();
		}
		return mAppDatas;
	}

	private void initRecentApps() {
		mAppDatas = new ArrayList<RecentAppInfo>();
		// Rows are requested ordered by launchTime, but the list is still sorted in memory
		// afterwards.
		Cursor c =DbUtils.getRecords(RecentAppTable.CONTENT_URI, mContext, null, "launchTime");
		// A null or empty cursor leaves an empty but non-null list, so later calls do not query
		// again.
		if (c != null && c.moveToFirst()) {
			do {
				RecentAppInfo recentAppInfo = new RecentAppInfo();
				recentAppInfo.readObject(c, "recentapp");
				mAppDatas.add(recentAppInfo);
			} while (c.moveToNext());
			/*
			 * 关闭cursor
			 */
			if (c != null) {
				c.close();
			}
			//排序
			Collections.sort(mAppDatas, sRecentAppComparator);
		} else if (c != null) {
			c.close();
		}
	}

	public int getRecentAppCount() {
		if(mAppDatas == null) {
			initRecentApps();
		}
		return mAppDatas.size();
	}

	public RecentAppInfo getRecentAppInfo(Intent intent) {
		if(mAppDatas == null) {
			initRecentApps();
		}
		RecentAppInfo info = null;
		RecentAppInfo tempInfo = null;
		int N = mAppDatas.size();
		for (int i = 0; i < N; i++) {
			tempInfo = mAppDatas.get(i);
			// filterEquals compares action, data, type, class, package and categories but ignores
			// extras, so launches that differ only in extras share one entry.
			if (tempInfo != null
					&& tempInfo.intent != null
					&& tempInfo.intent.filterEquals(intent)) {
				info = tempInfo;
				break;
			}
		}

		return info;
	}
	
	public boolean handleLaunchApp(Intent intent) {
		if(mAppDatas == null) {
			initRecentApps();
		}
		RecentAppInfo info = getRecentAppInfo(intent);
		
		return info == null ? addRecentApp(intent) : updateRecentApp(info);
	}
	
	private boolean addRecentApp(Intent intent) {
		long currentTime = System.currentTimeMillis();
		
		RecentAppInfo info = new RecentAppInfo();
		info.intent = intent;
		info.mLaunchTime = currentTime;
		info.launchCount = info.launchCount + 1;
		// Appended at the end without re-sorting, since it carries the current time.
		mAppDatas.add(info);
		
		//添加数据
		ContentValues values = new ContentValues();
        info.writeObject(values, "recentapp");
        return (DbUtils.insertValue(RecentAppTable.CONTENT_URI, mContext, values));
	}
	
	private boolean updateRecentApp(RecentAppInfo info) {
		long currentTime = System.currentTimeMillis();
		
		info.mLaunchTime = currentTime;
		info.launchCount = info.launchCount + 1;
		
		//更新数据
		ContentValues values = new ContentValues();
        info.writeObject(values, "recentapp");
        // Rows are matched on the intent's URI string, escaped as an SQL literal.
        String where = "intent="
		+ DatabaseUtils.sqlEscapeString(info.intent.toUri(0));
        int row = DbUtils.updateValue(RecentAppTable.CONTENT_URI, mContext, values, where);
        // Re-sorted because this entry's launch time is now the latest.
        Collections.sort(mAppDatas, sRecentAppComparator);
        // True only if at least one table row matched.
        return (row > 0);
	}
	
	public boolean removeRecentApp(Intent intent) {
		if(mAppDatas == null) {
			initRecentApps();
		}
		RecentAppInfo info = getRecentAppInfo(intent);
		if (info != null) {
			// Removed from memory even if the table delete then fails.
			mAppDatas.remove(info);
			//删除数据
			String whereString = "intent=" + DatabaseUtils.sqlEscapeString(info.intent.toUri(0));
			return (DbUtils.deleteValue(RecentAppTable.CONTENT_URI, mContext, whereString));
		}
		return false;
	}
	
	public boolean removeAllRecentApps() {
		if(mAppDatas == null) {
			initRecentApps();
		}
		mAppDatas.clear();
		
		
		//删除所有数据
		String whereString = "launchCount>0";
		return (DbUtils.deleteValue(RecentAppTable.CONTENT_URI, mContext, whereString));
	}
	
}
