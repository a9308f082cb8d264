/*
 * Resizes, scales and crops bitmaps and drawables, and makes bitmap drawables tile. zoomDrawable
 * and clipDrawable first turn the drawable into a bitmap through
 * Utilities.createBitmapFromDrawable and then wrap the new bitmap in a BitmapDrawable built from
 * the given resources.
 */
package com.go.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Scaling and clipping of bitmaps and drawables.
 */
public class BitmapUtility {

    /**
     * @return the bitmap scaled to a size x size square, or itself when it is that size already
     */
    public static Bitmap scaleToFixIcon(Bitmap bitmap, int size) {
        // A null bitmap or a size of zero or less is returned unchanged rather than rejected, so
        // callers always get their input back.
        if (bitmap == null || size <= 0
                || (bitmap.getWidth() == size && bitmap.getHeight() == size)) {
            return bitmap;
        }
        // The filter flag smooths the result, and a non-square bitmap is stretched to the square:
        // 100x50 with size 48 becomes 48x48.
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    /**
     * Scales the drawable's bitmap by scaleX and scaleY.
     */
    public static BitmapDrawable zoomDrawable(Drawable drawable, float scaleX, float scaleY,
            Resources res) {
        Bitmap bitmap = Utilities.createBitmapFromDrawable(drawable);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        // The matrix scales the whole bitmap, so the result's size is the source size times the
        // factors: 100x50 with scaleX 0.5 and scaleY 1 becomes 50x50.
        Bitmap zoomed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        return new BitmapDrawable(res, zoomed);
    }

    /**
     * Cuts the centre width x height part out of the drawable's bitmap.
     */
    public static BitmapDrawable clipDrawable(Drawable drawable, int width, int height, Resources res) {
        Bitmap bitmap = Utilities.createBitmapFromDrawable(drawable);
        // The requested size is clamped to the bitmap so the crop stays inside it: a 60x100 clip
        // of a 100x80 bitmap becomes 60x80.
        width = Math.min(width, bitmap.getWidth());
        height = Math.min(height, bitmap.getHeight());
        // The offsets centre the crop: for that example they are (100-60)/2 = 20 across and
        // (80-80)/2 = 0 down.
        Bitmap clipped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);
        return new BitmapDrawable(res, clipped);
    }

    /**
     * Makes a bitmap drawable tile its bitmap: the tile mode of a bitmap inside a layer list is
     * lost on some platforms, which leaves the bitmap stretched.
     */
    public static void fixDrawableRepeat(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // mutate gives this drawable its own state, so other drawables loaded from the same
            // resource keep their tile mode.
            bitmapDrawable.mutate();
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
    }
}
