package com.go.launcherpad.menu;

/**
 * description:菜单项选择事件监听器
 */
public interface OnMenuEventListener {

	/**
	 * @param index position of the chosen item
	 */
	public void onMenuItemSelected(int index);
}
