/*
 * Fixes the interpolator of a Scroller to a fifth-power ease-out and leaves the scrolling itself
 * to subclasses.
 */
package com.go.graphics.scroller;

import android.view.animation.Interpolator;

/**
 * A {@link Scroller} that starts with the default deceleration curve.
 */
public abstract class MScroller extends Scroller {

    /**
     * Fast start, soft landing: 1 - (1 - t)^5.
     */
    public static final Interpolator DEFAULT_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // At t = 0.5 the result is 0.96875, so almost all of the distance is covered in the
            // first half of the time.
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    public MScroller(ScrollerListener listener) {
        super(listener, DEFAULT_INTERPOLATOR);
    }
}
