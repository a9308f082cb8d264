package com.go.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

/**
 * The shake of an icon in edit mode. One shared animator from
 * {@link #getShakeValueAnimator(Context)} swings between -1 and 1; every icon's controller is
 * added to it as listener and update listener, so all icons shake in step. The icon calls
 * {@link #changeCanvas} before drawing its image, which tilts the canvas about the icon's centre.
 */
public class ShakeAnimationController implements AnimatorListener, AnimatorUpdateListener {

    /** Largest tilt, in degrees. */
    private static final float MAX_DEGREES = 3.0f;

    /** One swing from one side to the other, in milliseconds. */
    private static final long SWING_DURATION = 120;

    private View mTargetView;
    private float mDegrees;
    private boolean mShaking;

    public ShakeAnimationController(View targetView) {
        mTargetView = targetView;
    }

    /**
     * A new shared animator that swings from -1 to 1 and back until cancelled.
     */
    public static ValueAnimator getShakeValueAnimator(Context context) {
        ValueAnimator animator = ValueAnimator.ofFloat(-1.0f, 1.0f);
        animator.setDuration(SWING_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        return animator;
    }

    public void setTargetView(View targetView) {
        mTargetView = targetView;
    }

    public boolean isShaking() {
        return mShaking;
    }

    /**
     * Tilts the canvas about the centre of the area (scrollX, scrollY, width, height).
     */
    public void changeCanvas(Canvas canvas, int scrollX, int scrollY, int width, int height) {
        if (mShaking) {
            canvas.rotate(mDegrees, scrollX + width / 2.0f, scrollY + height / 2.0f);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // a controller added to an animator already running hears no start
        mShaking = true;
        mDegrees = (Float) animation.getAnimatedValue() * MAX_DEGREES;
        if (mTargetView != null) {
            mTargetView.invalidate();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        mShaking = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        stop();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        stop();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    private void stop() {
        mShaking = false;
        mDegrees = 0;
        if (mTargetView != null) {
            mTargetView.invalidate();
        }
    }
}
