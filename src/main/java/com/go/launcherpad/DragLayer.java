/*
 * Acts as the root frame of the launcher. The drag controller sees keys, touches and unhandled
 * focus moves first, and the frame's own handling runs only when the controller is absent or
 * declines. Children whose LayoutParams have customPosition set are laid out a second time at
 * their own x and y. getLocationInDragLayer turns a descendant's origin into this layer's
 * coordinates. cleanup drops the controller, and after that every event takes the plain frame
 * path.
 */
package com.go.launcherpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.go.launcherpad.drag.DragController;

/**
 * The root of the launcher's views. It hands touches and keys to the DragController first, and
 * places children whose layout params ask for a custom position at that position.
 */
public class DragLayer extends FrameLayout implements ICleanup {

	private DragController mDragController;

	private final float[] mTmpXY = new float[2];

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Disable multitouch across the workspace/all apps/customize tray
		setMotionEventSplittingEnabled(false);
	}

	public void setDragController(DragController controller) {
		mDragController = controller;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The || short-circuits, so when the controller consumes the key the frame never sees it.
		// A null controller, before setDragController or after cleanup, sends the key straight to
		// the frame.
		return (mDragController != null && mDragController.dispatchKeyEvent(event))
				|| super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mDragController != null && mDragController.onInterceptTouchEvent(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragController != null && mDragController.onTouchEvent(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		return (mDragController != null && mDragController.dispatchUnhandledMove(focused, direction))
				|| super.dispatchUnhandledMove(focused, direction);
	}

	/**
	 * Finds the position of a descendant in this layer's coordinates, through the offsets,
	 * scrolls and transforms of every view between them.
	 *
	 * @param descendant a view inside this layer
	 * @param loc receives the left and top of the descendant
	 * @return the product of the scales on the way, the descendant's own included
	 */
	public float getLocationInDragLayer(View descendant, int[] loc) {
		// mTmpXY is one shared buffer, so calls must not overlap, for example from another thread.
		final float[] pt = mTmpXY;
		pt[0] = 0;
		pt[1] = 0;
		float scale = 1.0f;
		View view = descendant;
		while (view != null && view != this) {
			// The matrix holds the view's scale, rotation and translation about its pivot. It maps
			// the point into the view's unrotated box, and the left and top then move it into the
			// parent.
			view.getMatrix().mapPoints(pt);
			// Only the horizontal scale is collected, so the returned value assumes equal scale on
			// both axes.
			scale *= view.getScaleX();
			pt[0] += view.getLeft();
			pt[1] += view.getTop();
			ViewParent parent = view.getParent();
			// If the walk reaches a parent that is not a View without meeting this layer, it stops
			// and returns the position reached so far.
			if (!(parent instanceof View)) {
				break;
			}
			view = (View) parent;
			if (view != this) {
				// The parent's scroll is taken off, but this layer's own scroll is not. Example: a
				// child at left 10 in a parent scrolled by 480 lands at -470.
				pt[0] -= view.getScrollX();
				pt[1] -= view.getScrollY();
			}
		}
		loc[0] = Math.round(pt[0]);
		loc[1] = Math.round(pt[1]);
		return scale;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The frame lays out every child first. The loop then lays out the custom ones again over
		// that result.
		super.onLayout(changed, l, t, r, b);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			final FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) child.getLayoutParams();
			if (flp instanceof LayoutParams) {
				final LayoutParams lp = (LayoutParams) flp;
				if (lp.customPosition) {
					// lp.width and lp.height are used as pixel sizes here, so a custom-positioned
					// child needs exact sizes and not MATCH_PARENT or WRAP_CONTENT.
					child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
				}
			}
		}
	}

	@Override
	public void cleanup() {
		mDragController = null;
	}

	/**
	 * Layout params that may place a child at (x, y) of the layer.
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		public int x, y;
		public boolean customPosition = false;

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
