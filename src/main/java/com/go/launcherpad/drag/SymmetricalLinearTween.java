/*
 * Drives a value between 0 and 1 by elapsed time. start() sets the direction and time base and
 * posts the first tick. Each tick advances the value by the time since the last one and reports
 * it. It then either reposts itself every 16 ms, turns round, or stops and reports the end.
 */
package com.go.launcherpad.drag;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Moves a value linearly between 0 and 1 on the main thread's frames and reports each step to a
 * {@link TweenCallback}. start(true) runs towards 1, start(false) towards 0; a start while
 * running turns round from the current value, taking as long as the way back needs. With repeat
 * set, the tween turns at each end and runs until started again.
 */
class SymmetricalLinearTween {

    private static final int FRAME_DELAY = 16;

    private final boolean mRepeat;
    private final int mDuration;
    private final TweenCallback mCallback;
    /**
     * Created with the object, so the ticks run on the thread that builds the tween, which must
     * have a Looper.
     */
    private final Handler mHandler = new Handler();

    private float mValue;
    private boolean mDirection;
    private boolean mRunning;
    private long mLastTime;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // The step is the elapsed share of the duration: with a duration of 200 and a 16 ms
            // gap the value moves 0.08, reaching the end in about 13 ticks.
            float step = (now - mLastTime) / (float) mDuration;
            mLastTime = now;
            float old = mValue;
            mValue = mDirection ? Math.min(1.0f, mValue + step) : Math.max(0.0f, mValue - step);
            // The exact comparison holds because the clamps above return exactly 1 or 0 at the
            // end.
            boolean atEnd = mValue == (mDirection ? 1.0f : 0.0f);
            mCallback.onTweenValueChanged(mValue, old);
            if (atEnd && mRepeat) {
                mDirection = !mDirection;
            }
            if (atEnd && !mRepeat) {
                mRunning = false;
                mCallback.onTweenFinished();
            } else {
                mHandler.postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public SymmetricalLinearTween(boolean repeat, int duration, TweenCallback callback) {
        mRepeat = repeat;
        mDuration = duration;
        mCallback = callback;
    }

    /**
     * @param direction true runs the value towards 1, false towards 0
     */
    public void start(boolean direction) {
        mDirection = direction;
        // Resetting the time base keeps the first tick after a turn-round from counting time from
        // before this call.
        mLastTime = SystemClock.uptimeMillis();
        if (!mRunning) {
            mRunning = true;
            // Only a fresh start jumps to the starting end; a running tween keeps its value and
            // just runs the other way.
            mValue = direction ? 0.0f : 1.0f;
            mCallback.onTweenStarted();
            mHandler.post(mTick);
        }
    }
}
