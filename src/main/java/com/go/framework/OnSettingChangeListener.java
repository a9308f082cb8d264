/*
 * Callbacks for an exit request and for a setting key changing to a new value.
 */
package com.go.framework;

public interface OnSettingChangeListener {
	void onExit(boolean run);
	boolean onSettingChange(String key, Object value);
}
