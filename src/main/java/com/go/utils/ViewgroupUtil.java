/*
 * Reorders a ViewGroup's children in place by removing a child and adding it again at a new index.
 */
package com.go.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Helpers over the children of a ViewGroup.
 */
public class ViewgroupUtil {

    /**
     * Moves the child at index source to index dest.
     * 
     * @param invalidate
     *            true redraws the group afterwards
     */
    public static void moveChild(ViewGroup group, int source, int dest, boolean invalidate) {
        // An index out of range or a move onto itself is ignored, with no exception.
        if (group == null || source == dest || source < 0 || source >= group.getChildCount()) {
            return;
        }
        View child = group.getChildAt(source);
        group.removeViewAt(source);
        // After the removal there is one child fewer, so dest is clamped to the new count: with 5
        // children, moving index 1 to 10 puts the child at index 4, the end.
        group.addView(child, Math.min(dest, group.getChildCount()));
        if (invalidate) {
            group.invalidate();
        }
    }
}
