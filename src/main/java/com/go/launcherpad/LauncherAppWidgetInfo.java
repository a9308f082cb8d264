/*
 * Item record for a placed app widget. It sets item type 4, keeps the widget id and the provider
 * component in an Intent, and turns that Intent into intentString before the superclass writes and
 * back into an Intent after it reads.
 */
package com.go.launcherpad;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.go.data.ItemInfo;

import java.net.URISyntaxException;

/**
 * Represents an app widget item.
 */
public class LauncherAppWidgetInfo extends ItemInfo {
	public View hostView = null;
	public Intent providerIntent;
	public LauncherAppWidgetInfo(int appwidgetId) {
		itemType = 4;
		widgetId = appwidgetId;
	}
	
	public LauncherAppWidgetInfo(int appwidgetId, ComponentName providerName) {
		this(appwidgetId);
		if(null != providerName){
			providerIntent = new Intent();
			providerIntent.setComponent(providerName);
		}
	}
	
	/**
	 * Copies only widgetId and providerIntent, and shares info's Intent object instead of
	 * duplicating it, so the original and the copy see the same Intent.
	 */
	public LauncherAppWidgetInfo(LauncherAppWidgetInfo info){
		this(info.widgetId);
		providerIntent = new Intent();
		providerIntent = info.providerIntent;
	}
	
	/**
	 * If providerIntent is null, intentString keeps whatever value it already held.
	 */
	@Override
	public void writeObject(ContentValues values,String tablename){	 
		if(providerIntent != null){
			intentString = providerIntent.toUri(0);
		}
		super.writeObject(values,tablename);
	}

	/**
	 * If the stored string does not parse, the stack trace is printed and providerIntent keeps its
	 * previous value.
	 */
	@Override
	public void readObject(Cursor cursor,String tablename){
		super.readObject(cursor,tablename);
		if(intentString != null){
			try {
				providerIntent = Intent.parseUri(intentString, 0);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public String toString() {
		return "AppWidget(id=" + Integer.toString(widgetId) + ")";
	}

	@Override
	public void unbind() {
		super.unbind();
		hostView = null;
	}

}
