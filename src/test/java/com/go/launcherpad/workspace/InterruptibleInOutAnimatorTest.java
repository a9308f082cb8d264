/*
 * Checks that InterruptibleInOutAnimator, when reversed mid-way, starts back from its current
 * value with the duration scaled to the distance left. Trace: 400 ms from 0 to 1 gives about 0.5
 * after 200 ms. animateOut keeps 0.5 and sets 400 × 0.5 = 200 ms, so after 250 more ms it rests at
 * 0 and is stopped.
 */
package com.go.launcherpad.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.animation.LinearInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InterruptibleInOutAnimatorTest {

    @Test
    public void animateOutMidWayTurnsBackFromWhereItStands() {
        InterruptibleInOutAnimator animator = new InterruptibleInOutAnimator(400, 0f, 1f);
        // With a linear interpolator the value equals the elapsed fraction, so 200 of 400 ms gives
        // about 0.5.
        animator.getAnimator().setInterpolator(new LinearInterpolator());
        animator.animateIn();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        float mid = (Float) animator.getAnimator().getAnimatedValue();
        assertEquals(0.5f, mid, 0.1f);

        animator.animateOut();
        assertEquals(mid, (Float) animator.getAnimator().getAnimatedValue(), 0.05f);
        assertEquals(400 * mid, animator.getAnimator().getDuration(), 5);
        // 250 ms is more than the roughly 200 ms left, so the reversed run has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(0f, (Float) animator.getAnimator().getAnimatedValue(), 0f);
        assertFalse(animator.getAnimator().isRunning());
    }
}
