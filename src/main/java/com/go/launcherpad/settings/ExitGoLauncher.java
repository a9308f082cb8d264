/*
 * Finishes the host activity as soon as this fragment is created, then asks LauncherApplication's
 * settings to exit without restarting the launcher.
 */
package com.go.launcherpad.settings;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.go.framework.LauncherApplication;

public class ExitGoLauncher extends PreferenceFragment{
	private Activity mActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mActivity.finish();
		LauncherApplication.getSettings().exit(false);
	}
}
