/*
 * Keeps the screen density, size and touch slop in static fields, which resetDensity fills from a
 * Context, and converts dip to pixels with the cached density. The fields hold 1 or 0 until
 * resetDensity runs, so dip2px gives unscaled results before then. The screen size and inch
 * methods read the display again on each call instead of using the cache, so they follow rotation.
 */
package com.go.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * Screen figures read once by resetDensity (Launcher.onCreate), and pixel conversions.
 */
public class DrawUtils {
    /** Density of the screen; 1 until resetDensity runs. */
    public static float sDensity = 1.0f;
    /**
     * Width of the screen in pixels as resetDensity saw it; 0 before that call, and it does not
     * change on rotation.
     */
    public static int sWidthPixels;
    public static int sHeightPixels;
    /**
     * Distance in pixels a touch may move before it counts as a scroll, scaled for this screen; 0
     * before resetDensity.
     */
    public static int sTouchSlop;

    public static void resetDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sDensity = metrics.density;
        sWidthPixels = metrics.widthPixels;
        sHeightPixels = metrics.heightPixels;
        sTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static int dip2px(float dip) {
        // Rounds to the nearest pixel with the cached density: 3 dip at 1.5 is 4.5 + 0.5 = 5 px.
        return (int) (dip * sDensity + 0.5f);
    }

    /**
     * Width of the display as it is now, in the current orientation.
     */
    public static int getTabletScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * Height of the display as it is now, in the current orientation.
     */
    public static int getTabletScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * Length of the screen's diagonal in inches.
     */
    public static double getScreenInches(Activity activity) {
        // Pixels divided by dots per inch gives inches on each side, and the diagonal follows from
        // Pythagoras: 480x800 at 240 dpi is 2 and 3.33 inches, so about 3.89.
        DisplayMetrics metrics = getDisplayMetrics(activity);
        double width = metrics.widthPixels / metrics.xdpi;
        double height = metrics.heightPixels / metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The default display's metrics match the window's current orientation, unlike the cached
        // fields.
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
