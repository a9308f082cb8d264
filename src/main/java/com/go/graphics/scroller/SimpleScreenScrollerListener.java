/*
 * Gives every scroller callback an empty body and reports a scroll of 0 on both axes, so a
 * subclass overrides only what it needs.
 */
package com.go.graphics.scroller;

/**
 * A {@link ScreenScrollerListener} that does nothing: override the callbacks that are needed.
 */
public class SimpleScreenScrollerListener implements ScreenScrollerListener {

    @Override
    public int getScrollX() {
        return 0;
    }

    @Override
    public int getScrollY() {
        return 0;
    }

    @Override
    public void postInvalidate() {
    }

    @Override
    public void scrollBy(int x, int y) {
    }

    @Override
    public void onScrollChanged(int newScroll, int oldScroll) {
    }

    @Override
    public ScreenScroller getScreenScroller() {
        // This class holds no scroller, so it returns null here and drops the one given to
        // setScreenScroller.
        return null;
    }

    @Override
    public void setScreenScroller(ScreenScroller scroller) {
    }

    @Override
    public void onFlingIntercepted() {
    }

    @Override
    public void onScrollStart() {
    }

    @Override
    public void onFlingStart() {
    }

    @Override
    public void onScreenChanged(int newScreen, int oldScreen) {
    }

    @Override
    public void onScrollFinish(int currentScreen) {
    }
}
