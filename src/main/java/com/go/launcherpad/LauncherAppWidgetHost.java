/*
 * Hosts app widgets under a host id. cleanup stops the host from listening for widget updates.
 */
package com.go.launcherpad;

import android.appwidget.AppWidgetHost;
import android.content.Context;

/**
 * The host of the system widgets placed on the workspace.
 */
public class LauncherAppWidgetHost extends AppWidgetHost implements ICleanup {

	public LauncherAppWidgetHost(Context context, int hostId) {
		super(context, hostId);
	}

	@Override
	public void cleanup() {
		stopListening();
	}
}
