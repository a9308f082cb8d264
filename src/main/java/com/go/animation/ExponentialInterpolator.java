package com.go.animation;

import android.view.animation.Interpolator;

/**
 * Exponential easing: mode 0 eases out (fast start, 1 - 2^(-10t)), mode 1 eases in (slow start,
 * 2^(10(t - 1))). Both pass exactly through 0 and 1.
 */
public class ExponentialInterpolator implements Interpolator {

    private final int mMode;

    public ExponentialInterpolator(int mode) {
        mMode = mode;
    }

    @Override
    public float getInterpolation(float t) {
        if (t <= 0.0f || t >= 1.0f) {
            return t <= 0.0f ? 0.0f : 1.0f;
        }
        if (mMode == 0) {
            return (float) (1.0 - Math.pow(2.0, -10.0 * t));
        }
        return (float) Math.pow(2.0, 10.0 * (t - 1.0));
    }
}
