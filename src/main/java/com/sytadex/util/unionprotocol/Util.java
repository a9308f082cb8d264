/*
 * Static helpers for the version check. They read installed version codes and labels, add
 * installed packages that answer an intent action and category to a CheckBean's child list, test
 * connectivity and open update links. Links are tried in a fixed order, market URI first and then
 * the http address, each only when some activity resolves it.
 */
package com.sytadex.util.unionprotocol;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.sytadex.util.unionprotocol.protocol.CheckBean;
import com.sytadex.util.unionprotocol.protocol.ResultBean.ResultAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联网检测用到的工具方法
 */
public class Util {

	/** 距当前时间的毫秒数 */
	public static long getPeriodToCurTime(long time) {
		return System.currentTimeMillis() - time;
	}

	/** 已安装包的版本号，未安装时为0 */
	public static int getVersionCodeByPkgName(Context context, String pkgName) {
		try {
			return context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** 已安装包的应用名，未安装时为包名 */
	public static String getAppNameByPkgName(Context context, String pkgName) {
		try {
			PackageManager pm = context.getPackageManager();
			return pm.getApplicationInfo(pkgName, 0).loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return pkgName;
		}
	}

	/** 把响应Action、Category的已安装包作为子包加入checkBean */
	public static void scanAllUnionPackage(Context context, String action,
			String category, CheckBean checkBean) {
		Intent intent = new Intent(action);
		intent.addCategory(category);
		List<ResolveInfo> infos = context.getPackageManager()
				.queryIntentActivities(intent, 0);
		for (ResolveInfo info : infos) {
			String pkgName = info.activityInfo.packageName;
			// A package already present as the parent or as any child is not added again, and the
			// same applies to repeats within infos. Example: parent a.b and query results a.b,
			// c.d, c.d append c.d once.
			boolean found = pkgName.equals(checkBean.getPackageName());
			for (CheckBean child : checkBean.getChildList()) {
				found |= pkgName.equals(child.getPackageName());
			}
			if (!found) {
				checkBean.getChildList().add(
						new CheckBean(pkgName, getVersionCodeByPkgName(context,
								pkgName)));
			}
		}
	}

	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 按屏幕密度换算像素 */
	public static int scalePxToMachine(Context context, int px) {
		// Example: 48 px at density 1.5 gives 72; the cast truncates, so 33 px (49.5) gives 49.
		return (int) (px * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * 打开更新地址：先电子市场(2)，再http地址(1)
	 * 
	 * @return 1 已打开电子市场，0 已打开浏览器，3 地址无效
	 */
	public static int operateItem(Context context, HashMap<Integer, String> data,
			String name) {
		// startView returns false for a null entry, so a map without key 2 falls through to the
		// http address.
		if (startView(context, data.get(2))) {
			return 1;
		}
		String httpUri = data.get(1);
		// Any string starting with "http", https included, is opened; anything else ends in 3.
		if (httpUri != null && httpUri.startsWith("http")
				&& startView(context, httpUri)) {
			return 0;
		}
		return 3;
	}

	/** 逐个打开需要更新的应用 */
	public static void updateAllApp(Context context,
			ArrayList<ResultAction> resultActions) {
		// The return code of operateItem is not read, so one app with an invalid address does not
		// stop the rest.
		for (ResultAction action : resultActions) {
			HashMap<Integer, String> data = new HashMap<Integer, String>();
			data.put(2, "market://details?id=" + action.mPackageName);
			data.put(1, action.mLatestVerDownloadAddress);
			operateItem(context, data, action.mProductName);
		}
	}

	private static boolean startView(Context context, String uri) {
		if (uri == null) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Resolving first avoids ActivityNotFoundException from startActivity;
		// FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context.
		if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
			return false;
		}
		context.startActivity(intent);
		return true;
	}
}
