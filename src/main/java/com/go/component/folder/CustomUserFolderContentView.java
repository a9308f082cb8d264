package com.go.component.folder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.go.component.BubbleTextView;
import com.go.component.DrawSelectedListener;
import com.go.data.ShortcutInfo;
import com.go.launcherpad.R;
import com.go.launcherpad.drag.DragSource;
import com.go.utils.CompatibleUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Lays out folder items in a fixed grid of cells and reorders them while dragging. Each child
 * carries its cell number as an Integer tag under R.integer.folder_item_index. Its ShortcutInfo
 * tag holds the folder-wide index.
 */
public class CustomUserFolderContentView extends ViewGroup implements DrawSelectedListener{
	
	private CustomUserFolderConfig mUserFolderConfig = null;
	private ArrayList<CustomUserFolderPosition> mCustomUserFolderPositions = null;
	
	// Workspace's current page whose all folder item is being showed,
	// we need to know its current page for folder item's index
	private int mPage = NO_PAGE;
	public static final int NO_PAGE = -1;
	
	// Maximum number of items that can be displayed on a single page
	private int mPageSize = -1;
	
	/**
	 * Milliseconds for each item's move to its new cell.
	 */
	private final int EXTRUSION_ANIMATOR_DURATION = 175;
	/**
	 * While true, onDragOver ignores movement, so one reorder settles before the next starts. It
	 * is cleared only when the last pending animator ends.
	 */
	private boolean mIsExtrusionAnimatonDoing = false;
	private Handler mHandler = null;
	/**
	 * Keyed by view so each child has at most one pending animator.
	 */
	private LinkedHashMap<View, ValueAnimator> mExtrusionAnimators = new LinkedHashMap<View, ValueAnimator>();
	
	
	public CustomUserFolderContentView(Context context) {
		super(context);
		
		// Bound to the looper of the thread that creates the view. Delayed animator starts run
		// there.
		mHandler = new Handler();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// Cells are rebuilt from the current size on every layout.
		calculatePosition(width, height);
		
		// lay out each visible item at the position of its index
		int viewCount = getChildCount();
		for (int i = 0; i < viewCount; i++) {
			View view = getChildAt(i);
			if (view != null && view.getVisibility() != GONE) {
				// Every child must carry an Integer index tag, or the unboxing throws. A child
				// whose index has no cell is not laid out.
				int index = (Integer) view.getTag(R.integer.folder_item_index);
				if (index >= 0 && mCustomUserFolderPositions != null
						&& mCustomUserFolderPositions.size() > index) {
					CustomUserFolderPosition customUserFolderPosition = mCustomUserFolderPositions
							.get(index);
					if (customUserFolderPosition != null) {
						view.layout(customUserFolderPosition.drawRect.left,
								customUserFolderPosition.drawRect.top,
								customUserFolderPosition.drawRect.right,
								customUserFolderPosition.drawRect.bottom);
						// The x and y properties are also set to the cell's top-left corner. The
						// extrusion animators read these as their start values.
						CompatibleUtils.setX(view, customUserFolderPosition.drawRect.left);
						CompatibleUtils.setY(view, customUserFolderPosition.drawRect.top);
						CompatibleUtils.unwrap(view);	
					}
				}
			}
		}
	}
	
	/**
	 * Builds one cell per row and column in row-major order, so list index = row * column + col.
	 * Each cell has an item-sized drawRect and a wider controlRect that fills the gaps around it.
	 * The first column's control area includes the left padding. The last column is anchored to
	 * the right edge and the last row runs to the view height. For example, with paddingLeft 10,
	 * itemWidth 60 and hdistance 20: column 0 controls 0..80 and draws at 10..70, and column 1
	 * controls 80..160 and draws at 90..150. With a single column or row, the first-column and
	 * first-row branches win.
	 */
	private void calculatePosition(int width, int height) {
		if (mCustomUserFolderPositions == null) {
			mCustomUserFolderPositions = new ArrayList<CustomUserFolderPosition>();
		} else {
			mCustomUserFolderPositions.clear();
		}
		
		// Without a config the list stays empty, so onLayout places nothing and onDragOver finds
		// no cell.
		if (mUserFolderConfig == null) return;
			
		float x = 0;
		float y = 0;
		int row = mUserFolderConfig.folderRealRow;
		int column = mUserFolderConfig.folderRealColumn;
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < column; j++) {
				int drawLeft = 0;
				int drawRight = 0;
				int drawTop = 0;
				int drawBottom = 0;
				
				int controlLeft = 0;
				int controlRight = 0;
				int controlTop = 0;
				int controlBottom = 0;
				
				CustomUserFolderPosition customUserFolderPosition = new CustomUserFolderPosition();
				if(j == 0) {
					controlLeft = (int)x;
					controlRight = (int) (x + mUserFolderConfig.folderContentPaddingLeft + mUserFolderConfig.folderItemWidth + mUserFolderConfig.folderItemHdistance / 2);					
					
					drawLeft = (int) (x + mUserFolderConfig.folderContentPaddingLeft);				
						
					if(i == 0) {
						controlTop = (int)y;
						controlBottom = (int) (y + mUserFolderConfig.folderContentPaddingTop + mUserFolderConfig.folderItemHeight + mUserFolderConfig.folderItemVdistance / 2);		
						
						drawTop = (int) (y + mUserFolderConfig.folderContentPaddingTop);
					} else if(i == row - 1) {
						controlTop = (int)y;
						controlBottom = height;	
						
						drawTop = (int) (y + mUserFolderConfig.folderItemVdistance / 2);
					} else {
						controlTop = (int)y;
						controlBottom = (int) (y + mUserFolderConfig.folderItemHeight + mUserFolderConfig.folderItemVdistance);	
						
						drawTop = (int) (y + mUserFolderConfig.folderItemVdistance / 2);
					}
					
					// The next middle column starts where this control rect ends.
					x = controlRight;
				} else if(j == column - 1) {
					// Positioned from the right edge, not from x, so any width left over falls in
					// the gap before the last column.
					controlLeft = (int) (width - mUserFolderConfig.folderContentPaddingRight - mUserFolderConfig.folderItemWidth - mUserFolderConfig.folderItemHdistance / 2);
					controlRight = width;
					
					drawLeft = (int) (controlLeft + mUserFolderConfig.folderItemHdistance / 2);					
					
					if(i == 0) {
						controlTop = (int)y;
						controlBottom = (int) (y + mUserFolderConfig.folderContentPaddingTop + mUserFolderConfig.folderItemHeight + mUserFolderConfig.folderItemVdistance / 2);	
						
						drawTop = (int) (controlTop + mUserFolderConfig.folderContentPaddingTop);
					} else if(i == row - 1) {
						controlTop = (int)y;
						controlBottom = height;		
						
						drawTop = (int) (controlTop + mUserFolderConfig.folderItemVdistance / 2);
					} else {
						controlTop = (int)y;
						controlBottom = (int) (y + mUserFolderConfig.folderItemHeight + mUserFolderConfig.folderItemVdistance);	
						
						drawTop = (int) (controlTop + mUserFolderConfig.folderItemVdistance / 2);
					}
				} else {
					controlLeft = (int)x;
					controlTop = (int)y;
					controlRight = (int) (x + mUserFolderConfig.folderItemHdistance + mUserFolderConfig.folderItemWidth);	
					
					drawLeft = (int) (controlLeft + mUserFolderConfig.folderItemHdistance / 2);					
					
					if(i == 0) {
						controlBottom = (int) (y + mUserFolderConfig.folderContentPaddingTop + mUserFolderConfig.folderItemHeight + mUserFolderConfig.folderItemVdistance / 2);	
						
						drawTop = (int) (controlTop + mUserFolderConfig.folderContentPaddingTop);
					} else if(i == row - 1) {
						controlBottom = height;
						
						drawTop = (int) (controlTop + mUserFolderConfig.folderItemVdistance / 2);
					} else {
						controlBottom = (int) (y + mUserFolderConfig.folderItemHeight + mUserFolderConfig.folderItemVdistance);		
						
						drawTop = (int) (controlTop + mUserFolderConfig.folderItemVdistance / 2);
					}	
					
					x += mUserFolderConfig.folderItemHdistance + mUserFolderConfig.folderItemWidth;
				}						
				
				drawRight = (int) (drawLeft + mUserFolderConfig.folderItemWidth);
				drawBottom = (int) (drawTop + mUserFolderConfig.folderItemHeight);
				
				customUserFolderPosition.controlRect = new Rect(controlLeft, controlTop, controlRight, controlBottom);
				customUserFolderPosition.drawRect = new Rect(drawLeft, drawTop, drawRight, drawBottom);
				
				mCustomUserFolderPositions.add(customUserFolderPosition);
			}		
			
			// The last row is not advanced because its control rect already runs to the bottom.
			x = 0;
			if(i == 0) {
				y += mUserFolderConfig.folderContentPaddingTop + mUserFolderConfig.folderItemHeight + mUserFolderConfig.folderItemVdistance / 2;
			} else if (i != row - 1) {
				y += mUserFolderConfig.folderItemHeight + mUserFolderConfig.folderItemVdistance;	
			}
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the highlight sits on top of them.
		super.dispatchDraw(canvas);
		drawSelectedBorder(canvas);
	}
	
	public CustomUserFolderConfig getUserFolderConfig() {
		return mUserFolderConfig;
	}
	
	public void setUserFolderConfig(CustomUserFolderConfig userFolderConfig) {
		mUserFolderConfig = userFolderConfig;
	}
	
	public int getPage() {
		return mPage;
	}

	public void setPage(int page) {
		mPage = page;
	}
	
	public int getPageSize() {
		return mPageSize;
	}

	public void setPageSize(int pageSize) {
		this.mPageSize = pageSize;
	}

	private BubbleTextView mPressedOrFocusedIcon;
	@Override
	public void setPressedOrFocusedIcon(BubbleTextView icon) {
		// We draw the pressed or focused icon in dispatchDraw(),
		// so set the pressed or focused icon and its previous icon to be invalided for redrawing.
		BubbleTextView oldIcon = mPressedOrFocusedIcon;
		mPressedOrFocusedIcon = icon;
		
		if (oldIcon != null) {
			invalidateBubbleTextView(oldIcon);
		}
		if (mPressedOrFocusedIcon != null) {
			invalidateBubbleTextView(mPressedOrFocusedIcon);
		}
	}
	
	@Override
	public void invalidateBubbleTextView(BubbleTextView icon) {
		// This is the same rectangle drawSelectedBorder paints: the icon bounds, offset by this
		// view's padding and grown by the background padding.
		final int padding = icon.getPressedOrFocusedBackgroundPadding();
		invalidate(icon.getLeft() + getPaddingLeft() - padding,
				icon.getTop() + getPaddingTop() - padding,
                icon.getRight() + getPaddingLeft() + padding,
                icon.getBottom() + getPaddingTop() + padding);
	}
	
    @Override
	public void drawSelectedBorder(Canvas canvas) {
    	canvas.save();
    	if (mPressedOrFocusedIcon != null) {
	        final int padding = mPressedOrFocusedIcon.getPressedOrFocusedBackgroundPadding();
			final Bitmap pressedOrFocusedBackground = mPressedOrFocusedIcon.getPressedOrFocusedBackground();
			if (pressedOrFocusedBackground != null) {
				canvas.drawBitmap(pressedOrFocusedBackground, 
						mPressedOrFocusedIcon.getLeft() + getPaddingLeft() - padding,
		        		mPressedOrFocusedIcon.getTop() + getPaddingTop() - padding,
		        		null);
			}
    	 }
    	canvas.restore();
	}

	public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, View dragView, Object dragInfo) {
		
	}

	public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, View dragView, Object dragInfo) {
		// Only ShortcutInfo items dragged from a CustomUserFolder are reordered here.
		if (source instanceof CustomUserFolder == false || mCustomUserFolderPositions == null
				|| dragInfo instanceof ShortcutInfo == false) return;		
		if (mIsExtrusionAnimatonDoing) return;
		
		int srcIndex = getViewPositionIndex(dragView);
		int destIndex = -1;
		int size = mCustomUserFolderPositions.size();
		
		for (int i = 0; i < size; i++) {
			CustomUserFolderPosition customUserFolderPosition = mCustomUserFolderPositions.get(i);
			boolean contains = customUserFolderPosition != null 
					&& customUserFolderPosition.controlRect.contains(x, y);
			if (contains) {
				// Only occupied cells are targets. Moving backward needs the pointer in the left
				// half of the target cell, and moving forward needs the right half. For example,
				// dragging index 3 over cell 1 reorders only once x is left of that cell's centre.
				if (getViewByPositionIndex(i) != null && srcIndex != i) {
					if (srcIndex > i && x < customUserFolderPosition.controlRect.centerX()) {
						destIndex = i;
						createAndStartTransitionAnimaton(dragView, destIndex, srcIndex);
					} else if (srcIndex < i && x > customUserFolderPosition.controlRect.centerX()) {
						destIndex = i;
						createAndStartTransitionAnimaton(dragView, destIndex, srcIndex);
					}
				}
			}
		}
	}

	public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, View dragView, Object dragInfo) {
		// Drops are never accepted here.
		return false;
	}

	public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, View dragView, Object dragInfo) {
		
	}
	
	/**
	 * Add translation X, Y animations for views between dest index and src
	 * index and move drag view from src to dest position too
	 * @param dragView
	 * @param dest
	 * @param src
	 */
	private void createAndStartTransitionAnimaton(View dragView, int dest, int src) {
		// Items between the two indexes shift one cell toward src. For example, with src 1 and
		// dest 4, items 2, 3 and 4 animate to 1, 2 and 3.
		if (dest != src) {
			if (dest > src) {
				for (int i = src + 1; i <= dest; i++) {
					View child = getViewByPositionIndex(i);
					addTransitionAnimatorToView(child, i, i - 1);
				}
			} else {
				for (int i = src - 1; i >= dest; i--) {
					View child = getViewByPositionIndex(i);
					addTransitionAnimatorToView(child, i, i + 1);
				}
			}
			
			// The dragged view only gets its new index without animating, since its visible
			// position follows the drag.
			changeItemPositionIndex(dragView, dest);
			// Starts all queued moves together after 40 ms.
			startExtrusionAnimaton(40);
		}
	}
	
	/**
	 * Starts all pending extrusion animators after the given delay
	 * @param delay
	 */
	private void startExtrusionAnimaton(int delay) {
		// if have no animator or handler, not execute any operation
		if (mExtrusionAnimators == null
				|| mExtrusionAnimators.size() <= 0
				|| mHandler == null) return;
		
		// Set before posting, so drag moves during the 40 ms delay are already ignored.
		mIsExtrusionAnimatonDoing = true;
		Set<View> keys = mExtrusionAnimators.keySet();
		if (keys != null) {
			for (View view : keys) {
				final ValueAnimator animator = mExtrusionAnimators.get(view);
				if (animator != null) {
					mHandler.postDelayed(new Runnable() {						
						@Override
						public void run() {
							animator.start();
						}
					}, delay);
				}				
			}			
		}
	}
	
	/**
	 * Add translation X, Y animations to view
	 * @param child  target view
	 * @param src  src index
	 * @param dest  dest index
	 */
	private void addTransitionAnimatorToView(final View child, int src, int dest) {
		if (child == null || mExtrusionAnimators == null) return;
		// Listeners are removed before cancelling. This stops the old animator's end and cancel
		// callbacks from touching the map or the busy flag.
		if (mExtrusionAnimators.containsKey(child)) {
			ValueAnimator valueAnimator = mExtrusionAnimators.get(child);
			if (valueAnimator != null) {
				valueAnimator.removeAllListeners();
				valueAnimator.removeAllUpdateListeners();
				valueAnimator.cancel();
				mExtrusionAnimators.remove(child);
			}
		}
		
		// set item's new index when its position is changed
		changeItemPositionIndex(child, dest);
		
		// dest must be below the number of cells, or get throws.
		final CustomUserFolderPosition destPosition = mCustomUserFolderPositions.get(dest);

        // Moves from the view's current x and y to the destination cell's top-left corner.
        PropertyValuesHolder x = PropertyValuesHolder.ofFloat("x", CompatibleUtils.getX(child),
        		Float.valueOf(destPosition.drawRect.left));
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat("y", CompatibleUtils.getY(child),
        		Float.valueOf(destPosition.drawRect.top));    
        		
        ObjectAnimator valueAnimator = ObjectAnimator.ofPropertyValuesHolder(
        		CompatibleUtils.getPropertyValuesHolderObject(child), x, y);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        
        valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
				public void onAnimationStart(Animator animation) {
				}
				
			@Override
			public void onAnimationEnd(Animator animation) {
				// Snaps to the exact cell corner in case the animated float stopped short after
				// truncation.
				if(child != null && destPosition != null && destPosition.drawRect != null) {
					int viewX = (int) CompatibleUtils.getX(child);
					if (viewX != destPosition.drawRect.left) {
						CompatibleUtils.setX(child, destPosition.drawRect.left);
					}
					
					int viewY = (int) CompatibleUtils.getY(child);
					if (viewY != destPosition.drawRect.top) {
						CompatibleUtils.setY(child, destPosition.drawRect.top);
					}		
				}
	        				
				// remove this view from animation collection if
				// its animator is over, in order to make
				// mExtrusionAnimators.isEmpty return true,
				// and also release its animator
				if(mExtrusionAnimators != null) {
					if(mExtrusionAnimators.containsKey(child)) {
						mExtrusionAnimators.remove(child);
					}
					if(mExtrusionAnimators.isEmpty()) {
						mIsExtrusionAnimatonDoing = false;
					}
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// remove this view from animation collection if 
				// its animator is canceled too

				if(mExtrusionAnimators != null) {
					if(mExtrusionAnimators.containsKey(child)) {
						mExtrusionAnimators.remove(child);
					}
				}
			}
        });				
       
        valueAnimator.setDuration(EXTRUSION_ANIMATOR_DURATION);
        if (mExtrusionAnimators != null) {
        	mExtrusionAnimators.put(child, valueAnimator);
        }
	}
	
	/**
	 * Change item index, it should adapt its new positon,
	 * both the shortcut info's index and the view's position index tag are updated
	 * @param itemView   the item whose index is changed
	 * @param newPositonIndex  item's new index
	 */
	private void changeItemPositionIndex(View itemView, int newPositonIndex) {
		if (itemView != null) {
			Object obj = itemView.getTag();
			if(obj != null && obj instanceof ShortcutInfo) {
				ShortcutInfo shortcutInfo = (ShortcutInfo) obj;
				// The folder-wide index is page * pageSize + position, so mPage and mPageSize must
				// be set first. For example, page 2 with pageSize 12 and position 3 gives 27.
				int index = mPage * mPageSize + newPositonIndex;
				shortcutInfo.index = index;

				// The tag keeps only the position within this page.
				itemView.setTag(R.integer.folder_item_index, newPositonIndex);
			}
		}
	}	
	
	/**
	 * Get the view's position index in this content view
	 * @param view  target view
	 * @return view's position index,
	 * -1 is mean don't find its position index
	 */
	private int getViewPositionIndex(View view) {
		int positionIndex = -1;
		if (view != null) {
			Object tag = view.getTag(R.integer.folder_item_index);
			if (tag != null) {
				positionIndex = (Integer) tag;
			}
		}
		return positionIndex;
	}
	
	/**
	 * Return the view who holds the giving position index
	 * @param positonIndex  giving a independent position index in folder
	 * @return  return the view whose position index is equal to giving index
	 */
	private View getViewByPositionIndex(int positonIndex) {
		// Linear scan that returns the first child with a matching tag, or null if none has it.
		View targetView = null;
		int viewGroupChildCount = getChildCount();
		for (int i = 0; i < viewGroupChildCount; i++) {
			View view = getChildAt(i);
			if (view != null) {
				Object tag = view.getTag(R.integer.folder_item_index);
				if (tag != null && (Integer)tag == positonIndex) {
					targetView = view;
					break;
				}
			}
		}
		return targetView;
	}
	
	/**
	 * Adds the view to the head or tail of this page according to the direction,
	 * and shifts the index of the other items accordingly
	 * @param originalDragView  the view is being dragged in current page
	 * @param originalIndex  current original index of the dragged view
	 * @param addView  the view is waiting to be added
	 * @param direction  0 to add at the head, otherwise at the tail
	 */
	public void onBeOldPage(View originalDragView
			, int originalIndex, View addView, int direction) {		
		// Direction 0 shifts cells 0..originalIndex-1 up by one and puts addView in cell 0. Any
		// other direction shifts cells from originalIndex down by one and puts addView in the last
		// cell.
		int positonCount = mCustomUserFolderPositions.size();
		if (direction == 0) {
			// Runs downward so each lookup finds the original occupant, not a view that was just
			// given that index.
			for (int i = originalIndex - 1; i >= 0; i--) {
				View child = getViewByPositionIndex(i);
				changeItemPositionIndex(child, i + 1);
			}
			changeItemPositionIndex(addView, 0);
			addView(addView);
		} else {
			// Runs upward for the same reason: a view just moved to i - 1 is never looked up
			// again.
			for (int i = originalIndex; i < positonCount; i++) {
				View child = getViewByPositionIndex(i);
				changeItemPositionIndex(child, i - 1);
			}
			changeItemPositionIndex(addView, positonCount - 1);
			addView(addView);
		}
	}
	
	/**
	 * Removes the item at the last or first position according to the direction,
	 * puts the dragged view there, and returns the removed item
	 * @param originalDragView  the view is being dragged in current open folder
	 * @param originalIndex  current original index of the dragged view
	 * @param direction  0 to use the last position, otherwise the first
	 * @return removed view
	 */
	public View onBeNewPage(View originalDragView
			, int originalIndex, int direction) {
		View removeChild = null;
		int targetPositionIndex = -1;
		// Direction 0 evicts the last cell's occupant and any other direction evicts the first
		// cell's. The dragged view takes the freed cell and the evicted view is returned, which is
		// null if that cell was empty.
		if (direction == 0) {
			// lay the dragged view to the last position
			int positonCount = mCustomUserFolderPositions.size();
			targetPositionIndex = positonCount - 1;	
			removeChild = getViewByPositionIndex(targetPositionIndex);
			removeView(removeChild);
			changeItemPositionIndex(originalDragView, targetPositionIndex);
			addView(originalDragView);
		} else {
			// lay the dragged view to the first position
			targetPositionIndex = 0;
			removeChild = getViewByPositionIndex(targetPositionIndex);
			removeView(removeChild);
			changeItemPositionIndex(originalDragView, targetPositionIndex);
			addView(originalDragView);			
		}
		return removeChild;
	}
}
