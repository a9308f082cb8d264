/*
 * Keeps the last 16 touch positions in a ring buffer and measures velocity as the straight-line
 * change between the newest sample and the oldest one within 100 ms of it. addMovement records a
 * sample, computeCurrentVelocity fills the two velocities the getters return, and clear starts a
 * new gesture.
 */
package com.go.graphics.scroller;

import android.view.MotionEvent;

/**
 * Velocity of a touch from the first and last of its recent samples (the last 100 ms), which is
 * cheaper than a least-squares fit.
 */
public class FastVelocityTracker {

    private static final int MAX_SAMPLES = 16;
    private static final long HORIZON = 100;

    private final long[] mTime = new long[MAX_SAMPLES];
    private final float[] mX = new float[MAX_SAMPLES];
    private final float[] mY = new float[MAX_SAMPLES];
    private int mCount;
    private int mLast = -1;
    private float mXVelocity;
    private float mYVelocity;

    public void addMovement(MotionEvent ev) {
        long time = ev.getEventTime();
        float x = ev.getX();
        float y = ev.getY();
        // The same event may be handed in twice (intercept and touch).
        if (mCount > 0 && mTime[mLast] == time && mX[mLast] == x && mY[mLast] == y) {
            return;
        }
        // After 16 samples the oldest slot is overwritten; mLast starts at -1, so the first sample
        // goes to slot 0.
        mLast = (mLast + 1) % MAX_SAMPLES;
        mTime[mLast] = time;
        mX[mLast] = x;
        mY[mLast] = y;
        if (mCount < MAX_SAMPLES) {
            mCount++;
        }
    }

    /**
     * @param units 1 gives pixels per millisecond, 1000 pixels per second
     */
    public void computeCurrentVelocity(int units) {
        mXVelocity = 0;
        mYVelocity = 0;
        if (mCount < 2) {
            return;
        }
        int first = mLast;
        // Walks back from the newest sample; times rise, so the first sample more than 100 ms
        // older ends the search. Samples at 0, 16, ..., 160 ms give first = 64 ms (96 ms back),
        // because 48 ms is 112 ms back.
        for (int i = 1; i < mCount; i++) {
            int index = (mLast - i + MAX_SAMPLES) % MAX_SAMPLES;
            if (mTime[mLast] - mTime[index] > HORIZON) {
                break;
            }
            first = index;
        }
        long dt = mTime[mLast] - mTime[first];
        // When all kept samples share one time, both velocities stay 0.
        if (dt > 0) {
            mXVelocity = (mX[mLast] - mX[first]) * units / dt;
            mYVelocity = (mY[mLast] - mY[first]) * units / dt;
        }
    }

    public float getXVelocity() {
        return mXVelocity;
    }

    public float getYVelocity() {
        return mYVelocity;
    }

    public void clear() {
        mCount = 0;
        mLast = -1;
        mXVelocity = 0;
        mYVelocity = 0;
    }
}
