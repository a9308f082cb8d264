/*
 * Drives a ScreenScroller with synthetic touch drags on a three-page ScrollerViewGroup that is 400
 * px wide, and checks which page it settles on. setUp lays the group out before it takes the
 * scroller, so every page has a width. drag sends a down, the moves and an up, then moves the fake
 * clock on a second and calls computeScroll. assertOnScreen then compares both the current screen
 * and the scroll offset.
 */
package com.go.graphics.scroller;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreenScrollerTest {

    private static final int WIDTH = 400;

    private ScrollerViewGroup mPages;
    private ScreenScroller mScroller;

    @Before
    public void setUp() {
        mPages = new ScrollerViewGroup(RuntimeEnvironment.getApplication(), (ScreenScrollerListener) null);
        for (int i = 0; i < 3; i++) {
            mPages.addView(new View(mPages.getContext()));
        }
        mPages.setScreenCount(3);
        // The group is measured and laid out at an exact size so the scroller knows the 400 px
        // page width that assertOnScreen multiplies by.
        mPages.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        mPages.layout(0, 0, WIDTH, 300);
        mScroller = mPages.getScreenScroller();
    }

    /** Drags from x=300 through the given points, one every time step (ms), then lets go. */
    private void drag(long step, int... xs) {
        mScroller.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 300), MotionEvent.ACTION_DOWN);
        for (int i = 0; i < xs.length; i++) {
            mScroller.onTouchEvent(event(MotionEvent.ACTION_MOVE, (i + 1) * step, xs[i]),
                    MotionEvent.ACTION_MOVE);
        }
        int last = xs[xs.length - 1];
        mScroller.onTouchEvent(event(MotionEvent.ACTION_UP, (xs.length + 1) * step, last),
                MotionEvent.ACTION_UP);
        // A second of fake time is past the settle animation, so the single computeScroll lands on
        // the final offset.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        mPages.computeScroll();
    }

    private static MotionEvent event(int action, long time, float x) {
        // Event times are offsets from the current uptime, so the step alone sets the drag speed
        // the scroller sees.
        long base = SystemClock.uptimeMillis();
        return MotionEvent.obtain(base, base + time, action, x, 100, 0);
    }

    private void assertOnScreen(int screen) {
        assertEquals(screen, mScroller.getCurrentScreen());
        assertEquals(screen * WIDTH, mPages.getScrollX());
    }

    @Test
    public void slowDragSettlesOnNearestScreen() {
        // With slow 300 ms steps, a 150 px pull left from x=300 still leaves page 0 nearest, while
        // a 250 px pull makes page 1 nearest.
        drag(300, 150, 150);
        assertOnScreen(0);
        drag(300, 50, 50);
        assertOnScreen(1);
    }

    @Test
    public void flingMovesOnePage() {
        // Each drag moves only 40 px in 20 ms steps, far short of half a page, yet the speed turns
        // the page: left to page 1, then right back to page 0.
        drag(20, 280, 260);
        assertOnScreen(1);
        drag(20, 340, 380);
        assertOnScreen(0);
    }

    @Test
    public void cycleModeWrapsFromLastToFirst() {
        // On the last page a leftward fling has nowhere to go and stays on 2; once cycle mode is
        // on, the screen after 2 becomes 0.
        mScroller.setCurrentScreen(2);
        drag(20, 280, 260);
        assertOnScreen(2);
        ScreenScroller.setCycleMode(mPages, true);
        assertEquals(0, mScroller.getNextScreen());
        drag(20, 280, 260);
        assertOnScreen(0);
    }
}
