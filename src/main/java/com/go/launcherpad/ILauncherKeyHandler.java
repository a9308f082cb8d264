/*
 * Handlers receive key events and back key presses and return a boolean for each.
 */
package com.go.launcherpad;

import android.view.KeyEvent;

public interface ILauncherKeyHandler {
	boolean onKeyEvent(KeyEvent event);
	boolean onBackKeyPressed();
}
