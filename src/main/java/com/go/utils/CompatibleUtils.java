/*
 * Sets and reads view position, pivot, scale, alpha and translation through nineoldandroids on all
 * platforms. Before animating a view, callers take the animator's target from
 * getPropertyValuesHolderObject, and after the animation they call unwrap. On old platforms the
 * target is an AnimatorProxy, which is a view Animation attached to the view. ViewHelper routes
 * each setter and getter to that proxy or to the view's own property, so callers never check the
 * platform themselves.
 */
package com.go.utils;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.animation.AnimatorProxy;

/**
 * View properties that Android 3.0 added (x, y, scale, pivot, alpha, translation), reached
 * through nineoldandroids so that they also work where the platform lacks them.
 */
public class CompatibleUtils {
    /**
     * True on platforms older than 3.0, where views are animated through an AnimatorProxy.
     */
    public static final boolean NEEDS_COMPATIBLE = AnimatorProxy.NEEDS_PROXY;

    /**
     * The object that a property animator of the view should target: the view itself, or its
     * proxy where one is needed.
     */
    public static Object getPropertyValuesHolderObject(View view) {
        // The animator must act on the proxy on old platforms, because only the proxy holds the
        // transformed values there.
        return NEEDS_COMPATIBLE ? AnimatorProxy.wrap(view) : view;
    }

    /**
     * Takes the proxy off the view after an animation; nothing to do without a proxy.
     */
    public static void unwrap(View view) {
        if (NEEDS_COMPATIBLE && view != null) {
            // The proxy is held on the view as its animation, so clearing the animation removes
            // it; a null view is ignored.
            view.clearAnimation();
        }
    }

    public static void setX(View view, float x) {
        // ViewHelper writes to the view's proxy on old platforms and to the view's own property on
        // newer ones; each setter and getter below works the same way.
        ViewHelper.setX(view, x);
    }

    public static void setY(View view, float y) {
        ViewHelper.setY(view, y);
    }

    public static float getX(View view) {
        return ViewHelper.getX(view);
    }

    public static float getY(View view) {
        return ViewHelper.getY(view);
    }

    public static void setPivotX(View view, float pivotX) {
        ViewHelper.setPivotX(view, pivotX);
    }

    public static void setPivotY(View view, float pivotY) {
        ViewHelper.setPivotY(view, pivotY);
    }

    public static void setScaleX(View view, float scaleX) {
        ViewHelper.setScaleX(view, scaleX);
    }

    public static void setScaleY(View view, float scaleY) {
        ViewHelper.setScaleY(view, scaleY);
    }

    public static float getScaleX(View view) {
        return ViewHelper.getScaleX(view);
    }

    public static void setAlpha(View view, float alpha) {
        ViewHelper.setAlpha(view, alpha);
    }

    public static void setTranslationY(View view, float translationY) {
        ViewHelper.setTranslationY(view, translationY);
    }
}
