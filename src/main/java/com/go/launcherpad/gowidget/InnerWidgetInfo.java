/*
 * Plain data for one built-in GO widget, filled by InnerWidgetParser from the attributes of one
 * XML element.
 */
package com.go.launcherpad.gowidget;

/**
 * A GO widget built into another package, one entry of R.xml.inner_widget.
 */
public class InnerWidgetInfo {
	/** 原型, 非0 */
	public int mPrototype;
	/** 0: 统计时使用mStatisticPackage, 否则使用mWidgetPkg */
	public int mBuildin;
	/** GoWidget的包名 */
	public String mWidgetPkg;
	/** 实际提供布局的包名 */
	public String mInflatePkg;
	public String mStatisticPackage;
}
