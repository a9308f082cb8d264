/*
 * Callbacks, each given an array of package names, for app changes, installs, removals and SD card
 * availability.
 */
package com.go.framework;

public interface OnAppChangeListener {
	boolean onAppChange(String[] packageNames);
	boolean onAppAdd( String[] packageNames );
	boolean onAppRemove( String[] packageNames );
	boolean onSdUnavailable( String[] packageNames );
	boolean onSdAvailable( String[] packageNames );
}
