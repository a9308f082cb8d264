package com.go.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

/**
 * A single indicator image that, in numeric mode, also draws its 1-based index centered over the
 * image.
 */
public class ScreenIndicatorItem extends ImageView {
    private int mShowMode = ScreenIndicator.SHOWMODE_NORMAL;

    private Paint mPaint;

    private float mTextX;

    private float mTextY;

    /**
     * Zero-based screen index, shown as mIndex + 1 in numeric mode.
     */
    public int mIndex;

    public ScreenIndicatorItem(Context context) {
        super(context);
        mPaint = new Paint();
        mPaint.setColor(0xB3000000);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowMode == ScreenIndicator.SHOWMODE_NUMERIC) {
            canvas.drawText(Integer.toString(mIndex + 1), mTextX, mTextY, mPaint);
        }
    }

    /**
     * Uses getWidth and getHeight, so it must run after the item has been measured. Index 0 is
     * measured with the text "2" rather than "1".
     */
    public void updateTextBound() {
        int indexx = mIndex == 0 ? 2 : mIndex + 1;
        String indicatorText = new String(Integer.toString(indexx));
        Rect b = new Rect();
        mPaint.getTextBounds(indicatorText, 0, indicatorText.length(), b);

        // Centers the text: x is half the leftover width, and y is a baseline half the text height
        // below the middle. For example, a width of 20 and a text width of 7 give x of 6 through
        // integer division.
        mTextX = (getWidth() - (b.right - b.left)) / 2;
        mTextY = (getHeight() + (b.bottom - b.top)) / 2;
    }

    public void setShowMode(int showMode) {
        mShowMode = showMode;
    }
}
