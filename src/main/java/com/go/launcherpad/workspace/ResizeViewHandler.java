/*
 * Draws an editable frame over a widget and lets the user drag its edges or corners. A down near
 * an edge starts a drag, and each move shifts those edges while keeping them within the screen
 * area and at least the least size. On the up, the validate listener is asked to accept the
 * result: an accepted result is stored and passed to the size-changed listener, while a refused,
 * unvalidated or cancelled drag restores the frame from before the down. setup must run before
 * touches, since it supplies the frame, the bounding area and the least size.
 */
package com.go.launcherpad.workspace;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.go.launcherpad.R;

/**
 * The frame with four edge handles that the user drags to resize a widget. A released drag is
 * handed to the OnValidateSizeListener, which may snap the bounds; bounds it refuses are undone.
 * A touch outside the frame reports an outside click.
 */
public class ResizeViewHandler extends View {

	public interface OnValidateSizeListener {
		/**
		 * @param bounds the new bounds, which the listener may change in place
		 * @param dragBottomOrRight whether the right or bottom edge was dragged
		 * @return whether the bounds are taken
		 */
		boolean onValidateSize(RectF bounds, boolean dragBottomOrRight);
	}

	public interface OnSizeChangedListener {
		void onTrigger(RectF bounds);
	}

	public interface OnOutsideClickListener {
		void onOutsideClick();
	}

	private static final int EDGE_NONE = 0;
	private static final int EDGE_LEFT = 1;
	private static final int EDGE_TOP = 2;
	private static final int EDGE_RIGHT = 4;
	private static final int EDGE_BOTTOM = 8;

	private OnValidateSizeListener mValidateListener;
	private OnSizeChangedListener mSizeChangedListener;
	private OnOutsideClickListener mOutsideClickListener;

	/**
	 * mScreenRect bounds all dragging, mDrawRect is the live frame in view pixels, and mStartRect
	 * is the copy taken at the down for undoing.
	 */
	private final RectF mScreenRect = new RectF();
	private final RectF mDrawRect = new RectF();
	private final RectF mStartRect = new RectF();
	private boolean mCircle;
	private float mMinWidth;
	private float mMinHeight;

	/**
	 * A bit mask of the edges being dragged, from hitEdge; it is EDGE_NONE outside a drag.
	 */
	private int mEdge = EDGE_NONE;
	private float mLastX;
	private float mLastY;
	/**
	 * How far from an edge a touch still grabs it: 24 dp in pixels, e.g. 48 px at density 2.
	 */
	private final float mHandleSlop;

	private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFillPaint = new Paint();
	private final Drawable mWidthHint;
	private final Drawable mHeightHint;

	public ResizeViewHandler(Context context) {
		super(context);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(3);
		mFramePaint.setColor(Color.rgb(0xff, 0x8a, 0x00));
		mFillPaint.setColor(0x33ff8a00);
		mWidthHint = getResources().getDrawable(R.drawable.camera_crop_width);
		mHeightHint = getResources().getDrawable(R.drawable.camera_crop_height);
		mHandleSlop = 24 * getResources().getDisplayMetrics().density;
	}

	public void setOnValidateSizingRect(OnValidateSizeListener listener) {
		mValidateListener = listener;
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		mSizeChangedListener = listener;
	}

	public void setOnOutsideClickListener(OnOutsideClickListener listener) {
		mOutsideClickListener = listener;
	}

	/**
	 * @param matrix unused, the bounds are in this view's pixels
	 * @param screen the area the frame stays inside
	 * @param widget the widget's bounds
	 * @param circle draw an oval frame
	 * @param keepRatio unused
	 * @param minWidth the least width of the frame
	 * @param minHeight the least height of the frame
	 */
	public void setup(Matrix matrix, RectF screen, RectF widget, boolean circle, boolean keepRatio,
			float minWidth, float minHeight) {
		mScreenRect.set(screen);
		mDrawRect.set(widget);
		mCircle = circle;
		mMinWidth = minWidth;
		mMinHeight = minHeight;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the size the parent offers, falling back to the suggested minimum.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final RectF r = mDrawRect;
		// Nothing is drawn until setup supplies a non-empty frame.
		if (r.isEmpty()) {
			return;
		}
		if (mCircle) {
			canvas.drawOval(r, mFillPaint);
			canvas.drawOval(r, mFramePaint);
		} else {
			canvas.drawRect(r, mFillPaint);
			canvas.drawRect(r, mFramePaint);
		}
		// The width hints sit centred on the left and right edges, and the height hints on the top
		// and bottom.
		drawHint(canvas, mWidthHint, r.left, r.centerY());
		drawHint(canvas, mWidthHint, r.right, r.centerY());
		drawHint(canvas, mHeightHint, r.centerX(), r.top);
		drawHint(canvas, mHeightHint, r.centerX(), r.bottom);
	}

	private static void drawHint(Canvas canvas, Drawable hint, float x, float y) {
		// Drawn centred on (x, y) at the drawable's own size.
		final int w = hint.getIntrinsicWidth() / 2;
		final int h = hint.getIntrinsicHeight() / 2;
		hint.setBounds((int) x - w, (int) y - h, (int) x + w, (int) y + h);
		hint.draw(canvas);
	}

	private int hitEdge(float x, float y) {
		final RectF r = mDrawRect;
		final float slop = mHandleSlop;
		// Outside the frame grown by the slop on every side, no edge is hit.
		if (x < r.left - slop || x > r.right + slop || y < r.top - slop || y > r.bottom + slop) {
			return EDGE_NONE;
		}
		int edge = EDGE_NONE;
		// Left is checked before right, so on a frame narrower than twice the slop a touch near
		// both grabs the left edge; top likewise wins over bottom. A corner sets one horizontal
		// and one vertical bit.
		if (Math.abs(x - r.left) <= slop) {
			edge |= EDGE_LEFT;
		} else if (Math.abs(x - r.right) <= slop) {
			edge |= EDGE_RIGHT;
		}
		if (Math.abs(y - r.top) <= slop) {
			edge |= EDGE_TOP;
		} else if (Math.abs(y - r.bottom) <= slop) {
			edge |= EDGE_BOTTOM;
		}
		return edge;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mEdge = hitEdge(x, y);
				// A down outside the frame reports an outside click and returns false, so this
				// view gets no more events from that gesture.
				if (mEdge == EDGE_NONE && !mDrawRect.contains(x, y)) {
					if (mOutsideClickListener != null) {
						mOutsideClickListener.onOutsideClick();
					}
					return false;
				}
				// A down inside the frame but away from the edges is still taken, though the moves
				// that follow change nothing.
				mStartRect.set(mDrawRect);
				mLastX = x;
				mLastY = y;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (mEdge != EDGE_NONE) {
					// Moves are applied as deltas from the last event, so when moveEdges clamps,
					// the edge falls behind the finger and does not catch up.
					moveEdges(x - mLastX, y - mLastY);
					mLastX = x;
					mLastY = y;
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (mEdge != EDGE_NONE) {
					// The listener works on a copy and may snap it; bottomOrRight tells it which
					// side moved.
					RectF bounds = new RectF(mDrawRect);
					boolean bottomOrRight = (mEdge & (EDGE_RIGHT | EDGE_BOTTOM)) != 0;
					if (mValidateListener != null && mValidateListener.onValidateSize(bounds, bottomOrRight)) {
						// the listener gives the bounds back relative to the screen area
						bounds.offset(mScreenRect.left, mScreenRect.top);
						mDrawRect.set(bounds);
						if (mSizeChangedListener != null) {
							mSizeChangedListener.onTrigger(new RectF(mDrawRect));
						}
					} else {
						// Having no listener counts as refusal, so without one every drag is
						// undone.
						mDrawRect.set(mStartRect);
					}
					mEdge = EDGE_NONE;
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (mEdge != EDGE_NONE) {
					// A cancelled gesture always restores the frame from before the down.
					mDrawRect.set(mStartRect);
					mEdge = EDGE_NONE;
					invalidate();
				}
				return true;
			default:
				return true;
		}
	}

	/**
	 * Moves the dragged edges, keeping the frame inside the screen area and at least the least
	 * size.
	 */
	private void moveEdges(float dx, float dy) {
		final RectF r = mDrawRect;
		final RectF s = mScreenRect;
		if ((mEdge & EDGE_LEFT) != 0) {
			// The left edge stops mMinWidth short of the right edge and never passes the screen's
			// left; e.g. frame 100 to 300, least width 80, screen left 0, dx -150 gives max(0,
			// min(-50, 220)) = 0.
			r.left = Math.max(s.left, Math.min(r.left + dx, r.right - mMinWidth));
		} else if ((mEdge & EDGE_RIGHT) != 0) {
			// The right edge mirrors this: it stays at least mMinWidth past the left edge and
			// never goes beyond the screen's right.
			r.right = Math.min(s.right, Math.max(r.right + dx, r.left + mMinWidth));
		}
		if ((mEdge & EDGE_TOP) != 0) {
			// Top and bottom follow the same rule with mMinHeight.
			r.top = Math.max(s.top, Math.min(r.top + dy, r.bottom - mMinHeight));
		} else if ((mEdge & EDGE_BOTTOM) != 0) {
			r.bottom = Math.min(s.bottom, Math.max(r.bottom + dy, r.top + mMinHeight));
		}
	}
}
