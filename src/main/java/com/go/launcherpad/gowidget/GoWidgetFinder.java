/*
 * Finds installed GO widgets by scanning every installed package and keeping those whose name
 * starts with a fixed prefix. scanAllInstalledGoWidget() rebuilds the shared map.
 * getGoWidgetInfosMap() hands out that live map, so callers see later rescans.
 * getGoWidgetResources() loads the resources of any package by name.
 */
package com.go.launcherpad.gowidget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.List;

/**
 * 查找已安装的GoWidget: 包名以MAIN_GOWIDGET_PACKAGE开头的应用
 */
public class GoWidgetFinder {
	public static final String MAIN_GOWIDGET_PACKAGE = "com.sytadex.go.launcherex.gowidget";

	private Context mContext;

	/** 包名 → GoWidget */
	private HashMap<String, GoWidgetProviderInfo> mGoWidgetInfosMap =
			new HashMap<String, GoWidgetProviderInfo>();

	public GoWidgetFinder(Context context) {
		mContext = context;
	}

	/**
	 * Rebuilds the map from the installed packages: label and icon come from the application.
	 */
	public void scanAllInstalledGoWidget() {
		mGoWidgetInfosMap.clear();
		final PackageManager pm = mContext.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		if (packages == null) {
			return;
		}
		for (PackageInfo pkgInfo : packages) {
			final String pkg = pkgInfo.packageName;
			if (pkg == null || !pkg.startsWith(MAIN_GOWIDGET_PACKAGE)) {
				continue;
			}
			// The provider gets an empty class name, so the package alone identifies the widget.
			GoWidgetProviderInfo info = new GoWidgetProviderInfo(pkg, "");
			final ApplicationInfo appInfo = pkgInfo.applicationInfo;
			if (appInfo != null) {
				info.mProvider.label = String.valueOf(appInfo.loadLabel(pm));
				// The icon is a resource id inside the widget's own package, to be read through
				// getGoWidgetResources().
				info.mProvider.icon = appInfo.icon;
			}
			info.mInstalled = true;
			info.mGoWidgetPkgName = pkg;
			// Keyed by package, so each package is listed once.
			mGoWidgetInfosMap.put(pkg, info);
		}
	}

	public HashMap<String, GoWidgetProviderInfo> getGoWidgetInfosMap() {
		return mGoWidgetInfosMap;
	}

	/**
	 * The resources of an installed GO widget package, or null when it is not installed.
	 */
	public Resources getGoWidgetResources(String packageName) {
		try {
			return mContext.getPackageManager().getResourcesForApplication(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			// A package that is not installed gives null instead of an exception.
			return null;
		}
	}
}
