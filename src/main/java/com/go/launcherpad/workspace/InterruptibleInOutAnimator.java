/*
 * Wraps one ValueAnimator and retargets it on each call: animate picks the target end, starts from
 * the current animated value, scales the duration by the distance left and restarts. mDirection
 * records the running direction, and the end listener resets it to STOPPED, so a repeated call in
 * the same direction is ignored.
 */
package com.go.launcherpad.workspace;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Animates a value between two ends, "in" towards the second and "out" towards the first. A call
 * for the other direction while one runs turns it round where it stands, and the way back takes
 * the part of the duration that matches the distance left. Listeners and the interpolator go on
 * {@link #getAnimator()}.
 */
public class InterruptibleInOutAnimator {

    private static final int STOPPED = 0;
    private static final int IN = 1;
    private static final int OUT = 2;

    private final ValueAnimator mAnimator;
    private final long mDuration;
    private final float mFromValue;
    private final float mToValue;
    /**
     * Before the first start the animator has no animated value, so the first run starts from
     * mFromValue.
     */
    private boolean mFirstRun = true;
    private int mDirection = STOPPED;

    public InterruptibleInOutAnimator(long duration, float fromValue, float toValue) {
        mDuration = duration;
        mFromValue = fromValue;
        mToValue = toValue;
        mAnimator = ValueAnimator.ofFloat(fromValue, toValue).setDuration(duration);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mDirection = STOPPED;
            }
        });
    }

    private void animate(int direction) {
        float target = direction == IN ? mToValue : mFromValue;
        float start = mFirstRun ? mFromValue : (Float) mAnimator.getAnimatedValue();
        // Ignored while the animator is already heading that way, or when it is stopped and
        // already at the target.
        if (mDirection == direction || (mDirection == STOPPED && start == target && !mFirstRun)) {
            return;
        }
        // cancel ends the running animation, whose end listener sets STOPPED, so the new direction
        // is set after it.
        cancel();
        mDirection = direction;
        float range = Math.abs(mToValue - mFromValue);
        // E.g. duration 300 from 0 to 1, reversed at 0.4 towards 0: 300 * 0.4 / 1 = 120 ms. Equal
        // ends give 0.
        long duration = range == 0 ? 0 : (long) (mDuration * Math.abs(target - start) / range);
        mAnimator.setDuration(duration);
        mAnimator.setFloatValues(start, target);
        mAnimator.start();
        mFirstRun = false;
    }

    public void animateIn() {
        animate(IN);
    }

    public void animateOut() {
        animate(OUT);
    }

    public void cancel() {
        mAnimator.cancel();
        mDirection = STOPPED;
    }

    public ValueAnimator getAnimator() {
        return mAnimator;
    }
}
