/*
 * Converts dp to pixels with the system display density, without needing a Context or
 * DrawUtils.resetDensity.
 */
package com.go.utils;

import android.content.res.Resources;

/**
 * Pixel conversions with the system's display density.
 */
public class DensityUtils {

    public static int dpToPx(int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5
        // = 5 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
