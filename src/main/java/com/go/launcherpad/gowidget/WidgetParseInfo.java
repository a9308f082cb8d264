/*
 * Plain fields for one GO widget style: its resources and theme package, title, type, grid size,
 * layout name, minimum size and configure activities.
 */
package com.go.launcherpad.gowidget;

import android.content.res.Resources;

/**
 * One style of a GO widget, read from the widget package's arrays by GoWidgetHelper.
 */
public class WidgetParseInfo {
	public int resouceId;
	public Resources resouces;
	public String themePackage;
	public String title;
	public int type;
	public String styleType;
	public int row;
	public int col;
	public String layoutID;
	public int minWidth;
	public int minHeight;
	/** 配置Activity, 没有时为"" */
	public String configActivty = "";
	/** 长按时的配置Activity, 没有时为"" */
	public String longkeyConfigActivty = "";
}
