/*
 * Pairs a go-widget provider description with its app-drawer item record, both held in public
 * fields the constructor fills.
 */
package com.go.launcherpad.appdrawer;

import com.go.data.AppDrawerGoWidgetInfo;
import com.go.launcherpad.gowidget.GoWidgetProviderInfo;

public class AppDrawerGoWidgetInfoModel {

	public GoWidgetProviderInfo mProviderInfo;
	public AppDrawerGoWidgetInfo mInfo;

	public AppDrawerGoWidgetInfoModel(GoWidgetProviderInfo providerInfo,
			AppDrawerGoWidgetInfo info) {
		mProviderInfo = providerInfo;
		mInfo = info;
	}

}
