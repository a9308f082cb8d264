/*
 * Static helpers that pass a theme type and resource id to the DeskThemeControler instance for the
 * context and return its themed drawable, color or resource id.
 */
package com.go.launcherpad.data.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Themed resources by theme type (3 desk, 6 action bar, 7 folder, 8 app drawer): the current
 * theme's version of an app resource, or the app's own one.
 */
public class ThemeFactory {

	public static Drawable getDrawable(Context context, int themeType, int resId) {
		// The controller takes the arguments in reverse order, resource id first.
		return DeskThemeControler.getInstance(context).getDrawable(resId, themeType);
	}

	public static int getColor(Context context, int themeType, int resId) {
		return DeskThemeControler.getInstance(context).getColor(resId, themeType);
	}

	/**
	 * The id may belong to the theme package's resources (see DeskThemeControler.getResourceId).
	 */
	public static int getResourceId(Context context, int themeType, int resId) {
		return DeskThemeControler.getInstance(context).getResourceId(resId, themeType);
	}
}
