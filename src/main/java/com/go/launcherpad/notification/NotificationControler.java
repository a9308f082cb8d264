package com.go.launcherpad.notification;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.data.table.NotificationAppSettingTable;
import com.go.framework.IDataOperator;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.gowidget.gostore.views.BroadCaster;
import com.go.utils.LauncherEnv;

import java.util.List;

/**
 * 未读信息插件(独立应用 LauncherEnv.Plugin.NOTIFICATION_PACKAGE_NAME)在桌面一侧的控制类.
 * The add-on's service broadcasts ACTION_UNREAD_CHANGED with the package of an app and its unread
 * count; the count goes to that app's ShortcutInfo (message 44), whose icons follow it.
 */
public class NotificationControler {
	/** 插件发出的未读数变化广播, extras EXTRA_PACKAGE 和 EXTRA_COUNT */
	public static final String ACTION_UNREAD_CHANGED = LauncherEnv.Plugin.NOTIFICATION_PACKAGE_NAME
			+ ".action.UNREAD_CHANGED";
	/** 桌面通知插件某应用已被打开, extra EXTRA_PACKAGE */
	public static final String ACTION_APP_INVOKED = LauncherEnv.Plugin.NOTIFICATION_PACKAGE_NAME
			+ ".action.APP_INVOKED";
	public static final String EXTRA_PACKAGE = "package";
	public static final String EXTRA_COUNT = "count";

	private static final int MSG_UNREAD_CHANGED = 44;
	private static final int APP_EVENT_REMOVED = 1;
	private static final String PREFERENCES = "notification";
	private static final String KEY_ACCESSIBILITY_RUN = "accessibility_run";

	private final Context mContext;
	private boolean mRegistered;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String pkg = intent.getStringExtra(EXTRA_PACKAGE);
			if (pkg != null) {
				setUnreadCount(pkg, intent.getIntExtra(EXTRA_COUNT, 0));
			}
		}
	};

	public NotificationControler(Context context) {
		mContext = context;
	}

	public boolean isNotificationAppInstalled() {
		try {
			mContext.getPackageManager().getPackageInfo(LauncherEnv.Plugin.NOTIFICATION_PACKAGE_NAME, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private Intent getServiceIntent() {
		final String pkg = LauncherEnv.Plugin.NOTIFICATION_PACKAGE_NAME;
		return new Intent().setComponent(new ComponentName(pkg, pkg + "."
				+ LauncherEnv.Plugin.NOTIFICATION_SERVICE_NAME));
	}

	/**
	 * 插件已安装时启动其服务并接收未读数; 未安装时停止接收
	 */
	public void checkNotification() {
		if (!isNotificationAppInstalled()) {
			stopNotification();
			return;
		}
		if (!mRegistered) {
			mContext.registerReceiver(mReceiver, new IntentFilter(ACTION_UNREAD_CHANGED));
			mRegistered = true;
		}
		try {
			mContext.startService(getServiceIntent());
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public void stopNotification() {
		if (mRegistered) {
			mContext.unregisterReceiver(mReceiver);
			mRegistered = false;
		}
		try {
			mContext.stopService(getServiceIntent());
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the count on every app of the package; 0 clears the badge.
	 */
	void setUnreadCount(String pkg, int count) {
		final IDataOperator operator = LauncherApplication.getDataOperator();
		if (operator == null) {
			return;
		}
		for (ShortcutInfo info : operator.getAllApps()) {
			ComponentName cn = info.intent != null ? info.intent.getComponent() : null;
			if (cn != null && pkg.equals(cn.getPackageName())) {
				info.onBCChange(MSG_UNREAD_CHANGED, count > 0 ? 1 : 0, Integer.valueOf(count), null);
			}
		}
	}

	/**
	 * 打开应用时, 该应用的未读信息视为已读
	 */
	public void invokeApp(Intent intent) {
		if (!mRegistered || intent == null || intent.getComponent() == null) {
			return;
		}
		final String pkg = intent.getComponent().getPackageName();
		setUnreadCount(pkg, 0);
		Intent invoked = new Intent(ACTION_APP_INVOKED);
		invoked.setPackage(LauncherEnv.Plugin.NOTIFICATION_PACKAGE_NAME);
		invoked.putExtra(EXTRA_PACKAGE, pkg);
		mContext.sendBroadcast(invoked);
	}

	/**
	 * type 1: apps removed, 2: apps updated. Follows the add-on itself being removed or updated.
	 */
	public void handlerAppEvent(int type, List<ShortcutInfo> apps) {
		if (apps == null) {
			return;
		}
		for (ShortcutInfo info : apps) {
			ComponentName cn = info.intent != null ? info.intent.getComponent() : null;
			if (cn != null && LauncherEnv.Plugin.NOTIFICATION_PACKAGE_NAME.equals(cn.getPackageName())) {
				if (type == APP_EVENT_REMOVED) {
					stopNotification();
				} else {
					checkNotification();
				}
				return;
			}
		}
	}

	/**
	 * 文件夹内各应用未读数之和
	 */
	public int getTotalUnReadCount(UserFolderInfo folderInfo) {
		int total = 0;
		if (folderInfo != null && folderInfo.contents != null) {
			for (ShortcutInfo info : folderInfo.contents) {
				if (info != null && info.isNotified) {
					total += info.unReadCount;
				}
			}
		}
		return total;
	}

	/**
	 * @param folderIcon the FolderIcon that shows the count
	 */
	public void setFolderIconUnreadCount(BroadCaster.BroadCasterObserver folderIcon, int count) {
		if (folderIcon != null) {
			folderIcon.onBCChange(MSG_UNREAD_CHANGED, count > 0 ? 1 : 0, Integer.valueOf(count), null);
		}
	}

	/**
	 * 打开电子市场的插件下载页, 没有电子市场时用浏览器打开
	 */
	public void downloadNotificationApp(Context context) {
		final String pkg = LauncherEnv.Plugin.NOTIFICATION_PACKAGE_NAME;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LauncherEnv.Market.APP_DETAIL + pkg));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setData(Uri.parse(LauncherEnv.Market.BROWSER_APP_DETAIL + pkg));
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * True only the first time it is asked (the add-on's accessibility setting has just been
	 * launched), false afterwards.
	 */
	public boolean isAccessibilityFirstRun() {
		SharedPreferences sp = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		boolean first = !sp.getBoolean(KEY_ACCESSIBILITY_RUN, false);
		if (first) {
			sp.edit().putBoolean(KEY_ACCESSIBILITY_RUN, true).commit();
		}
		return first;
	}

	/**
	 * 清除"更多应用"(需要辅助功能的应用)列表
	 */
	public void clearMoreApps() {
		mContext.getContentResolver().delete(NotificationAppSettingTable.CONTENT_URI, null, null);
	}
}
