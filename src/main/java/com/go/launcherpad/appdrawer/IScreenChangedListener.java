package com.go.launcherpad.appdrawer;

/**
 * Receives both the old and the new index, so an implementer can tell which way the pages moved.
 */
public interface IScreenChangedListener {
	/**
	 * 页面改变的回调函数
	 * @param newScreen 新的屏幕ID
	 * @param oldScreen 原来的屏幕ID
	 */
	public void onScreenChanged(int newScreen, int oldScreen);

}
