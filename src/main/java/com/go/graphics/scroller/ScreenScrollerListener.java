/*
 * Declares what a screen scroller reports back to the view it pages, on top of the plain
 * ScrollerListener calls: a touch catching a running scroll, the start of a drag or fling, a
 * change of current screen, and coming to rest. Implementers also hold the scroller itself,
 * through the getter and setter.
 */
package com.go.graphics.scroller;

/**
 * Callbacks of a {@link ScreenScroller}. onScrollChanged(newScroll, oldScroll) reports each move
 * of the scroll position along the paging axis.
 */
public interface ScreenScrollerListener extends ScrollerListener {

    public ScreenScroller getScreenScroller();

    public void setScreenScroller(ScreenScroller scroller);

    /**
     * A touch stopped a running scroll animation.
     */
    public void onFlingIntercepted();

    /**
     * The scroll position starts to move (drag or animation).
     */
    public void onScrollStart();

    /**
     * A fling sends the scroller on to a neighbouring screen.
     */
    public void onFlingStart();

    /**
     * The current screen changed from oldScreen to newScreen.
     */
    public void onScreenChanged(int newScreen, int oldScreen);

    /**
     * The scroll came to rest on currentScreen.
     */
    public void onScrollFinish(int currentScreen);
}
