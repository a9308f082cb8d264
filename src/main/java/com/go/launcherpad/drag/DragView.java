/*
 * Shows a bitmap of the dragged item in the DragLayer and keeps a chosen grab point of it under
 * the finger. show() builds drag-layer layout params sized to the bitmap, places the view through
 * move() and adds it to the layer. move() then updates those same params on each touch and asks
 * the layer for a new layout, and remove() takes the view out again. setAnimationScale() shrinks
 * only the drawing, about its centre, without changing the measured size.
 */
package com.go.launcherpad.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.go.launcherpad.DragLayer;

/**
 * The bitmap of a dragged view, shown in the DragLayer under the finger until the drag ends.
 * The drag twin of {@link MovingView}.
 */
public class DragView extends View {

    private Bitmap mBitmap;
    private Paint mPaint;
    /**
     * Offset of the touch from the bitmap's centre, subtracted in move() so the same point of the
     * bitmap stays under the finger.
     */
    private int mRegistrationX, mRegistrationY;
    private Rect mDragRegion;
    /**
     * Drawing scale, 1 for full size; it changes only the drawing, never the measured size or the
     * position.
     */
    private float mAnimationScale = 1.0f;
    private DragLayer.LayoutParams mLayoutParams;
    private DragLayer mDragLayer;

    /**
     * @param registrationX offset of the touch from the bitmap's centre
     * @param registrationY offset of the touch from the bitmap's centre
     */
    public DragView(DragLayer dragLayer, Context context, Bitmap bitmap, int registrationX, int registrationY,
            int dragRegionLeft, int dragRegionTop, int dragRegionWidth, int dragRegionHeight) {
        super(context);
        mDragLayer = dragLayer;
        mBitmap = bitmap;
        mRegistrationX = registrationX;
        mRegistrationY = registrationY;
        mDragRegion = new Rect(dragRegionLeft, dragRegionTop, dragRegionLeft + dragRegionWidth,
                dragRegionTop + dragRegionHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view always takes the bitmap's own size, and a scaled-down drawing stays inside
        // these bounds.
        setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float scale = mAnimationScale;
        if (mBitmap != null && !mBitmap.isRecycled()) {
            // Shrinks about the centre, as MovingView does.
            if (scale < 0.999f || scale > 1.001f) {
                float width = mBitmap.getWidth();
                float height = mBitmap.getHeight();
                // Moves the origin by half the space the scale frees, so the shrunk bitmap stays
                // centred: a width of 100 at scale 0.5 shifts by 25 and draws from 25 to 75.
                canvas.translate((width - scale * width) / 2.0f, (height - scale * height) / 2.0f);
                canvas.scale(scale, scale);
            }
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        }
    }

    public void setDragRegion(Rect r) {
        mDragRegion = r;
    }

    public Rect getDragRegion() {
        return mDragRegion;
    }

    public void setPaint(Paint paint) {
        mPaint = paint;
        invalidate();
    }

    public float getAnimationScale() {
        return mAnimationScale;
    }

    public void setAnimationScale(float scale) {
        mAnimationScale = scale;
        invalidate();
    }

    @Override
    public DragLayer.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    /**
     * Adds the view to the drag layer with the touch point at the given drag-layer position.
     * Must run before move().
     */
    public void show(int touchX, int touchY) {
        // The params are kept in mLayoutParams so move() can change them in place; until show()
        // runs that field is null.
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(0, 0);
        lp.width = mBitmap.getWidth();
        lp.height = mBitmap.getHeight();
        lp.customPosition = true;
        mLayoutParams = lp;
        setLayoutParams(lp);
        move(touchX, touchY);
        mDragLayer.addView(this);
    }

    /**
     * Keeps the grab point, offset mRegistrationX/Y from the bitmap's centre, under the finger.
     */
    void move(int touchX, int touchY) {
        DragLayer.LayoutParams lp = mLayoutParams;
        // Example: touch x 300, registration 10 and bitmap width 100 give x 240, so the bitmap's
        // centre is at 290 and the touch stays 10 to its right.
        lp.x = touchX - mRegistrationX - mBitmap.getWidth() / 2;
        lp.y = touchY - mRegistrationY - mBitmap.getHeight() / 2;
        mDragLayer.requestLayout();
    }

    void remove() {
        // Removal is posted to the view's message queue, so it happens after the current call
        // returns rather than inside it.
        post(new Runnable() {
            @Override
            public void run() {
                mDragLayer.removeView(DragView.this);
            }
        });
    }
}
