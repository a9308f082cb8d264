/*
 * Contract for showing, closing, refreshing, querying and fetching drawer components picked by
 * resource id; the shorter overloads leave out the parent and animation arguments.
 */
package com.go.launcherpad.appdrawer.external;

import android.view.View;
import android.view.ViewGroup;

public interface IAppDrawerManager {
	
	void show(int resID);
	void show(int resID, ViewGroup parent);
	void show(int resID, ViewGroup parent, boolean animation);
	
	void close(int resID);
	void close(int resID, boolean animation);
	
	void refresh(int resID);
	
	boolean isShowing(int resID);
	
	View getComponent(int resID);
}
