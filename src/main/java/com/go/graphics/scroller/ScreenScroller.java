/*
 * Drives a listener's horizontal scroll position across equal-width screens and tracks two
 * screens: the destination, where the scroll is going, and the current one, which normally follows
 * the screen nearest the position. Drags move the position directly through onScroll. Releases and
 * programmatic moves go through gotoScreen, which either jumps or starts an animation with
 * startScroll; the onScroll and onScrollFinish overrides handle its steps and its end. The
 * listener hears the scroll start, every position change, each change of current screen and the
 * finish. Paging needs setScreenCount and setScreenSize first.
 */
package com.go.graphics.scroller;

import android.view.MotionEvent;

/**
 * Horizontal paging scroller: screens of the listener's width lie side by side, screen i at
 * scroll position i * width. A drag moves the position with the finger; on release the scroller
 * settles on the nearest screen, or, after a fling, on the next screen in the fling's direction.
 * In cycle mode the screen after the last is the first and the one before the first the last.
 */
public class ScreenScroller extends MScroller {

    /**
     * A release faster than this many screen widths per second is a fling.
     */
    private static final float FLING_SCREENS_PER_SECOND = 0.3f;

    private ScreenScrollerListener mScreenListener;
    private FastVelocityTracker mVelocityTracker;

    private int mScreenCount;
    private int mScreenWidth;
    private int mCurrentScreen;
    /**
     * mDstScreen is where the scroll rests or is heading; mCurrentScreen may lag behind it or lead
     * it.
     */
    private int mDstScreen;
    private boolean mCycle;

    /**
     * Only ACTION_DOWN sets this, so moves and releases without a preceding down are ignored.
     */
    private boolean mTouching;
    /**
     * True from the first movement until the scroll finishes or a jump ends it, so onScrollStart
     * fires once per scroll.
     */
    private boolean mScrolling;
    /** The current screen was set to the destination when the scroll began. */
    private boolean mHoldCurrent;
    private float mLastX;
    /**
     * The last release's horizontal velocity in px per second, kept until resetCurrFlingVelocity.
     */
    private float mFlingVelocity;

    public ScreenScroller(ScreenScrollerListener listener) {
        this(listener, new FastVelocityTracker());
    }

    public ScreenScroller(ScreenScrollerListener listener, FastVelocityTracker velocityTracker) {
        super(listener);
        mScreenListener = listener;
        mVelocityTracker = velocityTracker;
    }

    /**
     * Turns cycle mode on or off for the scroller of the given listener.
     */
    public static void setCycleMode(ScreenScrollerListener listener, boolean cycle) {
        ScreenScroller scroller = listener.getScreenScroller();
        if (scroller != null) {
            scroller.mCycle = cycle;
        }
    }

    public void setScreenCount(int count) {
        mScreenCount = count;
    }

    public int getScreenCount() {
        return mScreenCount;
    }

    /**
     * A new width puts the scroll position on the destination screen at once; paging is
     * horizontal, so the height is not needed.
     */
    public void setScreenSize(int width, int height) {
        // An unchanged width does nothing, so repeated layouts leave a running scroll alone.
        if (width == mScreenWidth) {
            return;
        }
        mScreenWidth = width;
        boolean running = !isFinished();
        stopAnimation();
        // The width is stored before the jump, so onScroll picks the current screen with the new
        // width: destination 2 at width 800 puts the position at 1600, which is screen 2.
        onScroll(mDstScreen * width);
        // A scroll cut short here still ends through onScrollFinish, so listeners see it settle.
        if (running) {
            onScrollFinish();
        }
    }

    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    /**
     * Jumps to the screen (clamped to the screens there are) without animation.
     */
    public void setCurrentScreen(int screen) {
        // Clearing mHoldCurrent before onScroll lets the current screen follow the jump. With no
        // screens the clamp gives 0, because min(screen, -1) is raised to 0.
        stopAnimation();
        mScrolling = false;
        mHoldCurrent = false;
        mDstScreen = Math.max(0, Math.min(screen, mScreenCount - 1));
        onScroll(mDstScreen * mScreenWidth);
        setCurrent(mDstScreen);
    }

    /**
     * The screen the scroller rests on or is on its way to.
     */
    public int getDstScreen() {
        return mDstScreen;
    }

    /**
     * @return the screen before the destination, or -1 at the first one unless in cycle mode
     */
    public int getPreviousScreen() {
        // With five screens and destination 0, the result is 4 in cycle mode and -1 otherwise.
        int screen = mDstScreen - 1;
        if (screen < 0) {
            screen = mCycle ? mScreenCount - 1 : -1;
        }
        return screen;
    }

    /**
     * @return the screen after the destination, or -1 at the last one unless in cycle mode
     */
    public int getNextScreen() {
        int screen = mDstScreen + 1;
        if (screen >= mScreenCount) {
            screen = mCycle ? 0 : -1;
        }
        return screen;
    }

    /**
     * Scrolls to a screen.
     *
     * @param duration  milliseconds; below 0 the set duration, shortened for less than a screen;
     *                  0 jumps at once, as does any scroll before the screen size is known
     * @param immediate the current screen becomes the destination now instead of following the
     *                  scroll position
     */
    public void gotoScreen(int screen, int duration, boolean immediate) {
        // With no screens nothing changes, not even the destination.
        if (mScreenCount <= 0) {
            return;
        }
        if (mCycle) {
            // Wraps both ways: with five screens, -1 becomes 4 and 7 becomes 2. The double modulo
            // keeps negative input non-negative.
            screen = (screen % mScreenCount + mScreenCount) % mScreenCount;
        } else {
            screen = Math.max(0, Math.min(screen, mScreenCount - 1));
        }
        mDstScreen = screen;
        int from = mListener.getScrollX();
        int to = screen * mScreenWidth;
        // When the width is unknown or the duration is 0, the position and both screens jump now
        // and any animation stops.
        if (mScreenWidth <= 0 || duration == 0) {
            stopAnimation();
            mScrolling = false;
            mHoldCurrent = false;
            onScroll(to);
            setCurrent(screen);
            // before the first layout nothing has moved: setScreenSize places it later
            if (mScreenWidth > 0) {
                mScreenListener.onScrollFinish(screen);
            }
            return;
        }
        if (duration < 0) {
            // The duration is scaled by the distance in screens, at most one: from 1300 to 1000 at
            // width 1000 with a set duration of 500 takes 150 ms. Trips of a screen or more take
            // the full duration.
            duration = (int) (mDuration * Math.min(1.0f, Math.abs(to - from) / (float) mScreenWidth));
        }
        mHoldCurrent = immediate;
        // Holding the current screen stops onScroll from moving it while the animation passes
        // other screens.
        if (immediate) {
            setCurrent(screen);
        }
        // onScrollStart is sent before the animation begins, and only when no scroll is already in
        // progress.
        startScrolling();
        startScroll(from, to, duration);
    }

    /**
     * Sets the screen from a position of 0 to 100 along all screens.
     */
    public void setScrollPercent(float percent) {
        if (mScreenCount <= 0) {
            return;
        }
        // 50 percent with five screens gives 2; 100 gives 5, which is clamped to 4. A result equal
        // to the destination starts no scroll.
        int screen = Math.min(mScreenCount - 1, (int) (percent * mScreenCount / 100));
        if (screen != mDstScreen) {
            gotoScreen(screen, -1, false);
        }
    }

    /**
     * Feeds a touch event; action is taken from the caller, which may start tracking with a move
     * event handed in as ACTION_DOWN.
     */
    public void onTouchEvent(MotionEvent ev, int action) {
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mVelocityTracker.clear();
                mVelocityTracker.addMovement(ev);
                mLastX = ev.getX();
                mTouching = true;
                // Touching down during an animation stops it where it is and lets the current
                // screen follow the finger again.
                if (!isFinished()) {
                    stopAnimation();
                    mHoldCurrent = false;
                    mScreenListener.onFlingIntercepted();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mTouching) {
                    break;
                }
                mVelocityTracker.addMovement(ev);
                // A finger moving left makes delta positive, and the position grows toward the
                // next screen.
                int delta = (int) (mLastX - ev.getX());
                if (delta != 0) {
                    // Only the whole pixels used are taken off mLastX, so fractions carry over: a
                    // move from 100 to 97.6 scrolls 2 px and leaves mLastX at 98.
                    mLastX -= delta;
                    // Dragging is clamped to the first and last screens even in cycle mode;
                    // wrapping happens only on release.
                    int max = Math.max(0, (mScreenCount - 1) * mScreenWidth);
                    startScrolling();
                    onScroll(Math.max(0, Math.min(mListener.getScrollX() + delta, max)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mTouching) {
                    break;
                }
                mTouching = false;
                // Velocity is measured even for a cancel, so getCurrFlingVelocity reflects it, but
                // only ACTION_UP can fling.
                mVelocityTracker.addMovement(ev);
                mVelocityTracker.computeCurrentVelocity(1000);
                mFlingVelocity = mVelocityTracker.getXVelocity();
                if (mScreenWidth <= 0 || mScreenCount <= 0) {
                    break;
                }
                float position = mListener.getScrollX() / (float) mScreenWidth;
                float minFling = mScreenWidth * FLING_SCREENS_PER_SECOND;
                // position is in screens: 1.2 is a fifth of the way from screen 1 to screen 2, and
                // a slow release rounds it to 1.
                int screen = Math.round(position);
                // Negative velocity means the finger moves left, which goes to the next screen:
                // from 1.2 that is floor(1.2) + 1 = 2. At width 1000 a fling needs more than 300
                // px/s.
                if (action == MotionEvent.ACTION_UP && mFlingVelocity < -minFling) {
                    screen = (int) Math.floor(position) + 1;
                    mScreenListener.onFlingStart();
                } else if (action == MotionEvent.ACTION_UP && mFlingVelocity > minFling) {
                    // A fling to the right from 1.2 gives ceil(1.2) - 1 = 1. From 0 it gives -1,
                    // which gotoScreen turns into the last screen in cycle mode and into 0
                    // otherwise.
                    screen = (int) Math.ceil(position) - 1;
                    mScreenListener.onFlingStart();
                } else if (!mScrolling && mListener.getScrollX() == screen * mScreenWidth) {
                    // a tap: nothing moved
                    break;
                }
                // Even a snap back to the same screen animates, so onScrollFinish follows every
                // drag that moved.
                gotoScreen(screen, -1, false);
                break;
            default:
                break;
        }
    }

    public float getCurrFlingVelocity() {
        return mFlingVelocity;
    }

    public void resetCurrFlingVelocity() {
        mFlingVelocity = 0;
    }

    @Override
    protected void onScroll(int scroll) {
        // Turns the absolute target into a relative scrollBy, and reports only real moves, as
        // (new, old).
        int old = mListener.getScrollX();
        if (scroll != old) {
            mListener.scrollBy(scroll - old, 0);
            mScreenListener.onScrollChanged(scroll, old);
        }
        if (!mHoldCurrent && mScreenWidth > 0 && mScreenCount > 0) {
            // At width 1000, 1499 rounds to screen 1 and 1500 to screen 2; the result is clamped
            // to the existing screens.
            int nearest = Math.round(scroll / (float) mScreenWidth);
            setCurrent(Math.max(0, Math.min(nearest, mScreenCount - 1)));
        }
    }

    @Override
    protected void onScrollFinish() {
        mHoldCurrent = false;
        mScrolling = false;
        // The current screen is forced to the destination, undoing any lag from rounding or
        // holding, before the listener hears the finish.
        setCurrent(mDstScreen);
        mScreenListener.onScrollFinish(mCurrentScreen);
    }

    private void startScrolling() {
        if (!mScrolling) {
            mScrolling = true;
            mScreenListener.onScrollStart();
        }
    }

    private void setCurrent(int screen) {
        // Notifies only on a real change, passing the new screen and the old one.
        if (screen != mCurrentScreen) {
            int old = mCurrentScreen;
            mCurrentScreen = screen;
            mScreenListener.onScreenChanged(screen, old);
        }
    }
}
