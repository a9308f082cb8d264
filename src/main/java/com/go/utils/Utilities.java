/*
 * Turns drawables into bitmaps at the launcher's icon size, and draws application names as text
 * bitmaps. All drawing into a bitmap goes through drawInto, which lends a shared Canvas to one
 * caller at a time. drawInto also gives the drawable its old bounds back afterwards, so drawables
 * that are already on screen can be converted safely. createBitmapFromDrawable is what the other
 * helpers, and BitmapUtility, use to get a bitmap from any drawable.
 */
package com.go.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.go.data.ItemInfo;
import com.go.launcherpad.R;

/**
 * Icon bitmaps: drawables drawn into bitmaps of the launcher's icon size.
 */
public final class Utilities {
    /**
     * One canvas is reused for all conversions; drawInto locks it because callers may be on
     * different threads.
     */
    private static final Canvas sCanvas = new Canvas();
    /**
     * Holds the bounds a drawable had before drawInto changed them; it is used only while the
     * canvas lock is held.
     */
    private static final Rect sOldBounds = new Rect();

    /**
     * Height of an icon on the screen, in pixels.
     */
    public static int getScreenIconHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
    }

    /**
     * Draws the drawable into a square bitmap of the icon size, centred and scaled down to fit
     * (never up), keeping its aspect ratio.
     */
    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        final int size = getScreenIconHeight(context);
        int width = size;
        int height = size;
        // A drawable without an intrinsic size reports -1, and it then fills the whole square.
        final int sourceWidth = icon.getIntrinsicWidth();
        final int sourceHeight = icon.getIntrinsicHeight();
        if (sourceWidth > 0 && sourceHeight > 0) {
            if (sourceWidth > size || sourceHeight > size) {
                final float ratio = (float) sourceWidth / sourceHeight;
                if (sourceWidth > sourceHeight) {
                    // A source wider than tall keeps the full width: 200x100 into 48 gives ratio 2
                    // and height 24.
                    height = (int) (width / ratio);
                } else {
                    width = (int) (height * ratio);
                }
            } else {
                // A smaller icon keeps its own size and is only centred: 32x32 in 48 sits 8 pixels
                // in from each edge.
                width = sourceWidth;
                height = sourceHeight;
            }
        }
        final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // For the 200x100 example, left is 0 and top is (48-24)/2 = 12.
        final int left = (size - width) / 2;
        final int top = (size - height) / 2;
        drawInto(icon, bitmap, left, top, left + width, top + height);
        return bitmap;
    }

    /**
     * @return the drawable's bitmap, or a bitmap of its intrinsic size with it drawn in; null for
     *         a null drawable
     */
    public static Bitmap createBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // The drawable's own bitmap is returned, not a copy, so changing it also changes the
            // drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // The minimum of 1 covers drawables with no intrinsic size, such as colours, because a
        // bitmap cannot have a size of zero or less.
        final int width = Math.max(1, drawable.getIntrinsicWidth());
        final int height = Math.max(1, drawable.getIntrinsicHeight());
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawInto(drawable, bitmap, 0, 0, width, height);
        return bitmap;
    }

    /**
     * @return the drawable itself when it is a BitmapDrawable, else a BitmapDrawable of it; null
     *         for a null drawable
     */
    public static BitmapDrawable createBitmapDrawableFromDrawable(Drawable drawable, Context context) {
        if (drawable == null || drawable instanceof BitmapDrawable) {
            // A BitmapDrawable is returned as it is, with its own resources, and the context is
            // not used for it.
            return (BitmapDrawable) drawable;
        }
        return new BitmapDrawable(context.getResources(), createBitmapFromDrawable(drawable));
    }

    /**
     * Scales a bitmap larger than the icon size down to fit it, keeping its aspect ratio; a
     * smaller one is returned as it is.
     */
    public static Bitmap createBitmapThumbnail(Bitmap bitmap, Context context) {
        final int size = getScreenIconHeight(context);
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        if (width <= size && height <= size) {
            return bitmap;
        }
        // The smaller factor makes both sides fit: 200x100 into 48 gives min(0.24, 0.48) = 0.24,
        // so the thumbnail is 48x24.
        final float scale = Math.min((float) size / width, (float) size / height);
        // The minimum of 1 keeps a very thin bitmap from getting a side of zero.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (width * scale)),
                Math.max(1, (int) (height * scale)), true);
    }

    /**
     * PNG bytes of the bitmap, as stored in the database.
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        return ItemInfo.flattenBitmap(bitmap);
    }

    private static void drawInto(Drawable drawable, Bitmap bitmap, int left, int top, int right,
            int bottom) {
        synchronized (sCanvas) {
            // setBitmap points the shared canvas at the target, and setBitmap(null) at the end
            // releases it so the canvas holds no bitmap between calls.
            sCanvas.setBitmap(bitmap);
            sOldBounds.set(drawable.getBounds());
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(sCanvas);
            // The old bounds are restored because the same drawable may already be shown at
            // another size elsewhere.
            drawable.setBounds(sOldBounds);
            sCanvas.setBitmap(null);
        }
    }

    /**
     * Draws an application's name into a bitmap: one line of white text, as wide as
     * R.dimen.title_texture_width, ending in an ellipsis when too long.
     */
    public static class BubbleText {
        /**
         * The text size is given in dip and multiplied by the density in the constructor, so text
         * looks the same size on every screen.
         */
        private static final float TEXT_SIZE_DIP = 13f;
        private final TextPaint mTextPaint = new TextPaint();
        private final int mWidth;
        private final int mHeight;
        private final float mBaseline;

        public BubbleText(Context context) {
            final Resources resources = context.getResources();
            mWidth = resources.getDimensionPixelSize(R.dimen.title_texture_width);
            mTextPaint.setTextSize(TEXT_SIZE_DIP * resources.getDisplayMetrics().density);
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setAntiAlias(true);
            final TextPaint.FontMetrics metrics = mTextPaint.getFontMetrics();
            // Ascent is negative, so a baseline of -ascent puts the top of the tallest glyphs at
            // the bitmap's top edge.
            mBaseline = -metrics.ascent;
            // The height spans from ascent to descent, rounded up so that descenders are not cut
            // off.
            mHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        }

        public Bitmap createTextBitmap(String text) {
            final Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            final CharSequence line = TextUtils.ellipsize(text, mTextPaint, mWidth,
                    TextUtils.TruncateAt.END);
            // The centring offset can go below zero when the text is still wider than the bitmap
            // after ellipsizing; Math.max then starts it at the left edge.
            final float x = (mWidth - mTextPaint.measureText(line, 0, line.length())) / 2;
            new Canvas(bitmap).drawText(line, 0, line.length(), Math.max(0, x), mBaseline, mTextPaint);
            return bitmap;
        }
    }
}
