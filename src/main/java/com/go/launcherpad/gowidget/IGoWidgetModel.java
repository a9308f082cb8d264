/*
 * Declares the operations a widget model exposes: finding, adding, updating and removing
 * GoWidgetBaseInfo entries by widget id or package name, resolving several package names for a
 * widget, and handing out widget ids.
 */
package com.go.launcherpad.gowidget;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.List;

/**
 * base model对外提供的接口
 *
 */
public interface IGoWidgetModel {
	
	public GoWidgetBaseInfo getWidgetInfo(int widgetId); //id :widget_id
	public ArrayList<GoWidgetBaseInfo> getGoWidgetList();
	public boolean containsPackage(String pkgString);
	public boolean addWidget(GoWidgetBaseInfo widget, boolean notify);
	public GoWidgetBaseInfo removeWidgetById(int widgetId); //id : widget_id
	public void removeWidgetByPkgName(String pkgString);
	public void updateWidget(GoWidgetBaseInfo interfaceInfo);
	public InnerWidgetInfo getInnerWidgetInfo(int widgetType);
	public String getStatisticPackage(GoWidgetBaseInfo providerInfo);
	public String getWidgetPackage(GoWidgetBaseInfo providerInfo);
	/**
	 * Matching widgets are put into the caller's providers list instead of being returned.
	 */
	public void getGoWidgetsByPkgName(String pkgName,
			List<GoWidgetBaseInfo> providers);
	public String getInflatePackage(String pkgName);
	/**
	 * Overload of the int version that looks up inner widget info by package string instead of
	 * widget type.
	 */
	public InnerWidgetInfo getInnerWidgetInfo(String pkg);
	
	/**
	 * @return id >= 0 ，表明申请成功，可以使用
	 */
	public int allocateWidgetId();
	
	/**
	 * 标记Id让下次AllocateId不再使用该id
	 * @param id
	 */
	public void takeWidgetId(int id);

	public ComponentName getConfigComponent(GoWidgetBaseInfo mItem);

	 
}
