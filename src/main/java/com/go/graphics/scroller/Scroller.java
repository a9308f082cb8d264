/*
 * Drives a scroll position along one axis and reports each step through onScroll. startScroll
 * records a start, a distance and a length and asks for a redraw. Each computeScrollOffset call
 * then places the position by the interpolated time and asks for the next frame, until the time is
 * up. At that point the end position and onScrollFinish are reported once. abortAnimation jumps to
 * the end, while stopAnimation only marks the animation as done.
 */
package com.go.graphics.scroller;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Base of the scrollers: moves the scroll position of a {@link ScrollerListener} along one axis,
 * either at once or animated over a duration with an interpolator. The listener's view calls
 * {@link #computeScrollOffset()} from its computeScroll until the animation is finished.
 */
public abstract class Scroller {

    protected ScrollerListener mListener;

    protected Interpolator mInterpolator;

    /**
     * Duration of a full-length animated scroll, in milliseconds.
     */
    protected int mDuration = 300;

    /**
     * Animation state written only by startScroll: the start position, the distance to cover, the
     * length in milliseconds and the start time on the animation clock.
     */
    private boolean mFinished = true;
    private long mStartTime;
    private int mAnimDuration;
    private int mStartScroll;
    private int mDeltaScroll;

    /**
     * The interpolator is used without a null check in computeScrollOffset, so it must be set
     * before any animation runs.
     */
    public Scroller(ScrollerListener listener, Interpolator interpolator) {
        mListener = listener;
        mInterpolator = interpolator;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public boolean isFinished() {
        return mFinished;
    }

    /**
     * Stops a running animation at its end position.
     */
    public void abortAnimation() {
        // mFinished is set before the callbacks, so a callback that calls abortAnimation again
        // finds the guard false and does nothing.
        if (!mFinished) {
            mFinished = true;
            onScroll(mStartScroll + mDeltaScroll);
            onScrollFinish();
        }
    }

    /**
     * Stops a running animation where it stands now, without reporting its end.
     */
    protected void stopAnimation() {
        mFinished = true;
    }

    /**
     * Advances a running animation to the current time.
     *
     * @return true while the animation goes on
     */
    public boolean computeScrollOffset() {
        if (mFinished) {
            return false;
        }
        // A length of zero or less ends on the first call, because passed is never negative, so
        // the division below never sees a zero duration.
        long passed = AnimationUtils.currentAnimationTimeMillis() - mStartTime;
        if (passed >= mAnimDuration) {
            mFinished = true;
            onScroll(mStartScroll + mDeltaScroll);
            onScrollFinish();
            return false;
        }
        // Example: from 100 to 400 over 300 ms with a linear interpolator, at 150 ms t is 0.5 and
        // onScroll gets 100 + round(300 * 0.5) = 250.
        float t = mInterpolator.getInterpolation(passed / (float) mAnimDuration);
        onScroll(mStartScroll + Math.round(mDeltaScroll * t));
        // Asks for another draw, so the view's computeScroll calls this method again on the next
        // frame.
        mListener.postInvalidate();
        return true;
    }

    /**
     * Animates the scroll position from the listener's current one to the given one.
     */
    protected void startScroll(int from, int to, int duration) {
        // The start is the from argument as given. Each frame adds a share of mDeltaScroll to it,
        // so a negative delta scrolls backwards.
        mStartScroll = from;
        mDeltaScroll = to - from;
        mAnimDuration = duration;
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        mFinished = false;
        mListener.postInvalidate();
    }

    /**
     * Moves the listener to the given scroll position.
     */
    protected abstract void onScroll(int scroll);

    /**
     * Called once when an animation reaches its end.
     */
    protected abstract void onScrollFinish();
}
