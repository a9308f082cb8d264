/*
 * Contract for views that take part in a drag. A target receives enter, over, move and exit calls
 * while the drag view passes over it. It is asked through acceptDrop and estimateDropLocation
 * whether and where the item could land, and it gets onDrop for the drop itself. The last five
 * methods match View's own, so a View subclass satisfies them without extra code.
 */
package com.go.launcherpad.drag;

import android.graphics.Rect;

/**
 * Interface defining an object that can receive a drag. The coordinates passed to each call are
 * local to the target; xOffset and yOffset are the offset of the touch from the drag view's
 * centre.
 */
public interface DropTarget {

    /**
     * Handle an object being dropped on the DropTarget.
     *
     * @return true if the drop placed the item.
     */
    boolean onDrop(DragSource source, int x, int y, int xOffset, int yOffset,
            DragView dragView, Object dragInfo, DropAnimationInfo animationInfo);

    /**
     * Takes the same arguments as onDrop without the animation info, so a target can track the
     * drag in the coordinates it will get on the drop.
     */
    void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset,
            DragView dragView, Object dragInfo);

    void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset,
            DragView dragView, Object dragInfo);

    void onDragMove(DragSource source, int x, int y, int xOffset, int yOffset,
            DragView dragView, Object dragInfo);

    void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset,
            DragView dragView, Object dragInfo);

    /**
     * Check if a drop action can occur at, or near, the requested location.
     */
    boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset,
            DragView dragView, Object dragInfo);

    /**
     * Estimate the surface area where this object would land if dropped at the given location.
     *
     * @return the rect, or null if it cannot be dropped there.
     */
    Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset,
            DragView dragView, Object dragInfo, Rect recycle);

    /** The id of the view whose visibility decides whether this target takes drops. */
    void setTopViewId(int id);

    int getTopViewId();

    // These are all implemented by View
    void getHitRect(Rect outRect);

    void getLocationOnScreen(int[] loc);

    int getLeft();

    int getTop();

    int getVisibility();
}
