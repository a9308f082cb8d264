/*
 * Makes glows from the alpha of a bitmap. extract blurs the shape's alpha outward into a new mask
 * with an offset, and the public methods paint that mask in a colour onto a canvas that draws into
 * the same bitmap. Radii start as unscaled dip values until resetDensity runs, and
 * MAX_OUTER_BLUR_RADIUS is public and shared by all instances. Paints are reused per instance, so
 * one helper must not draw from two threads at once.
 */
package com.go.graphics;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Draws the glowing outline of a shape held in a bitmap: the dragged view's glow, the drop
 * location's outline and the pressed icon's halo. The bitmap needs MAX_OUTER_BLUR_RADIUS of
 * padding, half on each side, for the blur to fit.
 */
public class HolographicOutlineHelper {

    private static final int OUTER_BLUR_RADIUS_DIP = 12;
    private static final int OUTLINE_RADIUS_DIP = 1;

    /** Widest glow, in pixels; set for the screen by {@link #resetDensity(float)}. */
    public static int MAX_OUTER_BLUR_RADIUS = OUTER_BLUR_RADIUS_DIP;

    private static int sOutlineRadius = OUTLINE_RADIUS_DIP;

    private final Paint mBlurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mDrawPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * A plain paint in CLEAR mode, used to wipe the whole canvas.
     */
    private final Paint mErasePaint = new Paint();
    /**
     * DST_OVER paints only where the canvas is still transparent, which puts the glow behind the
     * shape.
     */
    private final Paint mBehindPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public HolographicOutlineHelper() {
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mBehindPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
    }

    /**
     * Scales the blur radii to the screen density.
     */
    public static void resetDensity(float density) {
        // At density 1.5 the widest glow is 18 px and the outline 1 px; at 2.0 they are 24 px and
        // 2 px. The outline never drops below 1 px.
        MAX_OUTER_BLUR_RADIUS = (int) (OUTER_BLUR_RADIUS_DIP * density);
        sOutlineRadius = Math.max(1, (int) (OUTLINE_RADIUS_DIP * density));
    }

    /**
     * Adds a glow of the given colour around the shape, behind what the bitmap holds.
     */
    public void applyOuterBlur(Bitmap bitmap, Canvas canvas, int color) {
        int[] offset = new int[2];
        // Half the widest radius, 9 px at density 1.5, so the glow fits in the half of the padding
        // on each side.
        Bitmap glow = extract(bitmap, MAX_OUTER_BLUR_RADIUS / 2, offset);
        mBehindPaint.setColor(color);
        canvas.drawBitmap(glow, offset[0], offset[1], mBehindPaint);
        // Each call makes a new mask bitmap, which is recycled at once to release its pixels.
        glow.recycle();
    }

    /**
     * Replaces the shape with its outline and a wide glow.
     */
    public void applyExtraThickExpensiveOutlineWithBlur(Bitmap srcDst, Canvas srcDstCanvas,
            int color, int outlineColor) {
        applyOutlineWithBlur(srcDst, srcDstCanvas, color, outlineColor, MAX_OUTER_BLUR_RADIUS / 2);
    }

    /**
     * Replaces the shape with its outline and a medium glow.
     */
    public void applyMediumExpensiveOutlineWithBlur(Bitmap srcDst, Canvas srcDstCanvas,
            int color, int outlineColor) {
        // A quarter of the widest radius, 4 px at density 1.5.
        applyOutlineWithBlur(srcDst, srcDstCanvas, color, outlineColor, MAX_OUTER_BLUR_RADIUS / 4);
    }

    private void applyOutlineWithBlur(Bitmap srcDst, Canvas canvas, int color, int outlineColor,
            int glowRadius) {
        int[] glowOffset = new int[2];
        int[] outlineOffset = new int[2];
        // Both masks are taken before the canvas is wiped, because extraction reads the shape from
        // srcDst.
        Bitmap glow = extract(srcDst, glowRadius, glowOffset);
        Bitmap outline = extract(srcDst, sOutlineRadius, outlineOffset);

        // After the wipe only the glow and the outline remain; the outline is drawn last, so it
        // sits on top.
        canvas.drawPaint(mErasePaint);
        mDrawPaint.setColor(color);
        canvas.drawBitmap(glow, glowOffset[0], glowOffset[1], mDrawPaint);
        mDrawPaint.setColor(outlineColor);
        canvas.drawBitmap(outline, outlineOffset[0], outlineOffset[1], mDrawPaint);
        glow.recycle();
        outline.recycle();
    }

    /**
     * The shape's alpha with an outer blur of the radius, placed at offset.
     */
    private Bitmap extract(Bitmap bitmap, int radius, int[] offset) {
        // BlurMaskFilter needs a positive radius, so 0 becomes 1. OUTER keeps only the blur
        // outside the shape and leaves its inside empty.
        mBlurPaint.setMaskFilter(new BlurMaskFilter(Math.max(1, radius), BlurMaskFilter.Blur.OUTER));
        // extractAlpha writes into offset where the mask's top-left lies relative to the bitmap,
        // negative as the blur grows outward; callers draw the mask at that position.
        return bitmap.extractAlpha(mBlurPaint, offset);
    }
}
