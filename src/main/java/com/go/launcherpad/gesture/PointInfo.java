/*
 * Adds up the pointer coordinates of a MotionEvent to get their centre. It then averages each
 * pointer's absolute distance from that centre, across and down, as the span. All results are
 * stored and read back through the getters until the next set().
 */
package com.go.launcherpad.gesture;

import android.view.MotionEvent;

/**
 * The fingers of a touch gesture at one moment: how many are down, the centre of their positions
 * and how far apart they stand (the mean distance from the centre, across and down).
 */
public class PointInfo {

    private int mPointerCount;
    private float mX;
    private float mY;
    private float mSpanX;
    private float mSpanY;

    /**
     * Takes the fingers of the event, a finger that is lifting in it included.
     */
    public void set(MotionEvent ev) {
        final int count = ev.getPointerCount();
        float sumX = 0;
        float sumY = 0;
        for (int i = 0; i < count; i++) {
            sumX += ev.getX(i);
            sumY += ev.getY(i);
        }
        // Example: fingers at x 100 and x 300 give a centre of 200.
        mX = sumX / count;
        mY = sumY / count;
        float spanX = 0;
        float spanY = 0;
        for (int i = 0; i < count; i++) {
            spanX += Math.abs(ev.getX(i) - mX);
            spanY += Math.abs(ev.getY(i) - mY);
        }
        // This is a mean distance, not the gap: the two fingers above, 200 apart, give a span of
        // 100, and a single finger gives a span of 0.
        mSpanX = spanX / count;
        mSpanY = spanY / count;
        mPointerCount = count;
    }

    public int getPointerCount() {
        return mPointerCount;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getSpanX() {
        return mSpanX;
    }

    public float getSpanY() {
        return mSpanY;
    }
}
