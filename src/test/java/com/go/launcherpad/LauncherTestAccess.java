/*
 * Wraps the package-private LauncherStartTest.start and presses Back once, so callers get a
 * started Launcher on its home screen.
 */
package com.go.launcherpad;

/** Starts the Launcher for tests of other packages, past the what's-new overlay. */
public class LauncherTestAccess {
	public static Launcher start() throws Exception {
		Launcher launcher = LauncherStartTest.start();
		launcher.onBackPressed();
		return launcher;
	}
}
