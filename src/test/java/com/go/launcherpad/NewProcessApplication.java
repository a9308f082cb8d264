package com.go.launcherpad;

import com.go.framework.LauncherApplication;

/**
 * The application of every test (robolectric.properties): each test is a new process on Android,
 * but Robolectric keeps the classes of earlier tests, so the singletons an earlier test's
 * application left are dropped before LauncherApplication starts.
 */
public class NewProcessApplication extends LauncherApplication {
	@Override
	public void onCreate() {
		try {
			LauncherStartTest.newProcess();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		super.onCreate();
	}
}
