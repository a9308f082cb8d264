package com.go.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.go.launcherpad.R;

import java.util.ArrayList;

/**
 * A horizontally scrolling list of equally wide items (the editor's add list). Only the visible
 * items are children; they are laid out from the scroll offset, one item width plus the divider
 * width apart. Taps and long presses go to the AdapterView item listeners.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/**
	 * Told when another item becomes the first visible one.
	 */
	public interface OnFirstItemChangeListener {
		public void onFirstItemChange(View firstChild);
	}

	private ListAdapter mAdapter;
	private int mItemSize;
	private int mDividerWidth;
	// scroll offset of the list start, in pixels
	private int mScrollOffset;
	private int mFirstPosition = -1;
	private Scroller mScroller;
	private GestureDetector mGestureDetector;
	private OnFirstItemChangeListener mOnFirstItemChangeListener;
	private final ArrayList<View> mScrap = new ArrayList<View>();

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mScrollOffset = 0;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
		mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, 0);
		a.recycle();
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollToOffset(mScrollOffset + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mScroller.fling(mScrollOffset, 0, (int) -velocityX, 0, 0, getMaxOffset(), 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int index = getChildIndexAt(e.getX(), e.getY());
				if (index >= 0) {
					int position = mFirstPosition + index;
					performItemClick(getChildAt(index), position, mAdapter.getItemId(position));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				int index = getChildIndexAt(e.getX(), e.getY());
				OnItemLongClickListener listener = getOnItemLongClickListener();
				if (index >= 0 && listener != null) {
					int position = mFirstPosition + index;
					listener.onItemLongClick(HorizontalListView.this, getChildAt(index), position,
							mAdapter.getItemId(position));
				}
			}
		});
	}

	/**
	 * @param size width of each item in pixels
	 */
	public void setItemSize(int size) {
		mItemSize = size;
		requestLayout();
	}

	public void setOnFirstItemChangeListener(OnFirstItemChangeListener listener) {
		mOnFirstItemChangeListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mScroller.forceFinished(true);
		mScrollOffset = 0;
		mFirstPosition = -1;
		removeAllViewsInLayout();
		mScrap.clear();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		scrollToOffset(position * getStride());
	}

	/**
	 * Scrolls smoothly until the item at position is the first one (or the list end is reached).
	 */
	public void smoothScrollToPosition(int position) {
		int dest = Math.max(0, Math.min(position * getStride(), getMaxOffset()));
		mScroller.forceFinished(true);
		mScroller.startScroll(mScrollOffset, 0, dest - mScrollOffset, 0);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollToOffset(mScroller.getCurrX());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// children keep their own presses; the list takes the gesture once it scrolls
		mGestureDetector.onTouchEvent(ev);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		layoutChildren();
	}

	private int getItemWidth() {
		return mItemSize > 0 ? mItemSize : getHeight();
	}

	private int getStride() {
		return getItemWidth() + mDividerWidth;
	}

	private int getMaxOffset() {
		if (mAdapter == null) {
			return 0;
		}
		int content = mAdapter.getCount() * getStride() - mDividerWidth;
		return Math.max(0, content - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	private void scrollToOffset(int offset) {
		mScrollOffset = Math.max(0, Math.min(offset, getMaxOffset()));
		layoutChildren();
		invalidate();
	}

	private int getChildIndexAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	private void layoutChildren() {
		// the children go back to the scrap list and are handed to the adapter again
		for (int i = 0; i < getChildCount(); i++) {
			mScrap.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		if (mAdapter == null || mAdapter.getCount() == 0 || getWidth() == 0) {
			mScrap.clear();
			return;
		}
		mScrollOffset = Math.min(mScrollOffset, getMaxOffset());
		int stride = getStride();
		int itemWidth = getItemWidth();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int count = mAdapter.getCount();
		int first = mScrollOffset / stride;
		boolean oneType = mAdapter.getViewTypeCount() == 1;
		int x = getPaddingLeft() + first * stride - mScrollOffset;
		for (int position = first; position < count && x < getWidth(); position++) {
			View scrap = oneType && !mScrap.isEmpty() ? mScrap.remove(0) : null;
			View child = mAdapter.getView(position, scrap, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, -1, lp, true);
			child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			int top = getPaddingTop() + (height - child.getMeasuredHeight()) / 2;
			child.layout(x, top, x + itemWidth, top + child.getMeasuredHeight());
			x += stride;
		}
		mScrap.clear();
		if (first != mFirstPosition) {
			mFirstPosition = first;
			if (mOnFirstItemChangeListener != null) {
				mOnFirstItemChangeListener.onFirstItemChange(getChildAt(0));
			}
		}
	}
}
