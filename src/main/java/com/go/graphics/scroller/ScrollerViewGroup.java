/*
 * Lays its children side by side as pages, each the full size of the group, and hands paging to a
 * ScreenScroller created with this group as its listener. Touches reach the scroller in two ways.
 * onInterceptTouchEvent claims the gesture on a touch that catches a running scroll, or on a
 * mostly horizontal move past the touch slop, and from then on onTouchEvent passes every event to
 * the scroller. Each redraw drives the scroller through computeScroll. The scroller's callbacks
 * come back here and go on to mListener only when one is set.
 */
package com.go.graphics.scroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A row of full-size pages, one per child, paged by a {@link ScreenScroller}. A horizontal drag
 * past the touch slop is taken from the children and scrolls the pages. The scroller's callbacks
 * are handed on to the listener set with {@link #setScreenScrollerListener}.
 */
public class ScrollerViewGroup extends ViewGroup implements ScreenScrollerListener {

    private ScreenScroller mScroller;
    private ScreenScrollerListener mListener;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public ScrollerViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollerViewGroup(Context context, ScreenScrollerListener listener) {
        super(context);
        init(context);
        // The listener is set after init, so the scroller created there still reports to this
        // group, which forwards to the listener.
        mListener = listener;
    }

    private void init(Context context) {
        mScroller = new ScreenScroller(this);
        // The slop is in pixels scaled for the screen density. It is the horizontal distance a
        // finger must travel before a move counts as a page drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScreenScrollerListener(ScreenScrollerListener listener) {
        mListener = listener;
    }

    public void setScreenCount(int count) {
        mScroller.setScreenCount(count);
    }

    /**
     * @see ScreenScroller#gotoScreen(int, int, boolean)
     */
    public void gotoViewByIndex(int index, int duration, boolean immediate) {
        mScroller.gotoScreen(index, duration, immediate);
    }

    public View getCurrentView() {
        // getChildAt gives null when the scroller's current screen has no child, for example
        // before any page is added.
        return getChildAt(mScroller.getCurrentScreen());
    }

    /**
     * @return index of the page before the current one, or -1
     */
    public int getPreViewIndex() {
        return mScroller.getPreviousScreen();
    }

    /**
     * @return index of the page after the current one, or -1
     */
    public int getNextViewIndex() {
        return mScroller.getNextScreen();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child is measured at exactly the group's measured size, so each page fills the
        // group.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Page i starts at i times the group's width and top 0. Example: with width 480, child
            // 2 spans 960 to 1440.
            child.layout(i * width, 0, i * width + child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The scroller is told the page size whenever the group's size changes, before it pages.
        mScroller.setScreenSize(w, h);
    }

    @Override
    public void computeScroll() {
        // Runs on every draw. It is what moves the scroll position during an animation.
        mScroller.computeScrollOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // A touch on a running scroll catches it.
                mDragging = !mScroller.isFinished();
                if (mDragging) {
                    // The scroller gets the down at once, so the touch stops the running scroll
                    // instead of being passed to a child.
                    mScroller.onTouchEvent(ev, MotionEvent.ACTION_DOWN);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // The move must be wider than the slop and wider than it is tall. Example: with
                // slop 16, dx 20 and dy 10 starts a drag, while dx 20 and dy 25 leaves the move to
                // the children.
                if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    // The current move is sent as a down, so the drag starts from where the finger
                    // is now and not from the first touch point. This keeps the page from jumping
                    // by the slop distance.
                    mScroller.onTouchEvent(ev, MotionEvent.ACTION_DOWN);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the children and routes it to
        // onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // Every action goes to the scroller, and true is always returned so that the whole gesture
        // keeps arriving here.
        mScroller.onTouchEvent(ev, action);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
        }
        return true;
    }

    @Override
    public ScreenScroller getScreenScroller() {
        return mScroller;
    }

    @Override
    public void setScreenScroller(ScreenScroller scroller) {
        mScroller = scroller;
    }

    @Override
    public void onScrollChanged(int newScroll, int oldScroll) {
        // Without a listener the callback is dropped. The same holds for every forwarding method
        // below.
        if (mListener != null) {
            mListener.onScrollChanged(newScroll, oldScroll);
        }
    }

    @Override
    public void onFlingIntercepted() {
        if (mListener != null) {
            mListener.onFlingIntercepted();
        }
    }

    @Override
    public void onScrollStart() {
        if (mListener != null) {
            mListener.onScrollStart();
        }
    }

    @Override
    public void onFlingStart() {
        if (mListener != null) {
            mListener.onFlingStart();
        }
    }

    @Override
    public void onScreenChanged(int newScreen, int oldScreen) {
        if (mListener != null) {
            mListener.onScreenChanged(newScreen, oldScreen);
        }
    }

    @Override
    public void onScrollFinish(int currentScreen) {
        if (mListener != null) {
            mListener.onScrollFinish(currentScreen);
        }
    }
}
