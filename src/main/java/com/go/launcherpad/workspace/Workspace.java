/*
 * Hosts the home screen's pages as CellLayout children placed side by side, and a ScreenScroller
 * moves between them when driven by touch, the indicators or drag edge zones. The drag controller
 * calls the drop-target methods, and each turns the drop point into the item's centre in page
 * coordinates. The item then either goes onto a folder or app icon under that centre, or it is
 * moved, copied or stored in the nearest free cell through the screen model. For items
 * long-pressed on its pages it is also the drag source: mDragInfo and mDragScreen hold the drag
 * from startDrag until onDropCompleted clears them. Other parts of the launcher reach it through
 * handleMessage once registerProvider has run, and gestures seen in dispatchTouchEvent go out as
 * messages to the main view.
 */
package com.go.launcherpad.workspace;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.go.component.BubbleTextView;
import com.go.component.CellLayout;
import com.go.component.IndicatorListner;
import com.go.component.ScreenIndicator;
import com.go.component.folder.Folder;
import com.go.component.folder.FolderIcon;
import com.go.data.FolderInfo;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.data.table.WorkspaceTable;
import com.go.framework.IMessageHandler;
import com.go.framework.IScreenModel;
import com.go.framework.LauncherApplication;
import com.go.graphics.scroller.FastVelocityTracker;
import com.go.graphics.scroller.ScreenScroller;
import com.go.graphics.scroller.ScreenScrollerListener;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.IViewId;
import com.go.launcherpad.Launcher;
import com.go.launcherpad.LauncherAppWidgetInfo;
import com.go.launcherpad.R;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.drag.DragScroller;
import com.go.launcherpad.drag.DragSource;
import com.go.launcherpad.drag.DragView;
import com.go.launcherpad.drag.DropAnimationInfo;
import com.go.launcherpad.drag.DropTarget;
import com.go.launcherpad.gesture.OnMultiTouchListener;
import com.go.launcherpad.gesture.PointInfo;
import com.go.launcherpad.gowidget.GoWidgetDetailIcon;
import com.go.launcherpad.gowidget.GoWidgetManager;
import com.go.launcherpad.pref.SettingScreenInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The paged home screen. Each child is a CellLayout page; the pages lie side by side and a
 * ScreenScroller moves between them. Items are dragged within and between pages, and dropped here
 * from the drawer, the dock, folders and the editor.
 */
public class Workspace extends ViewGroup implements DropTarget, DragSource, DragScroller,
		DragController.DragListener, IMessageHandler, ScreenScrollerListener, IndicatorListner,
		ICleanup, OnMultiTouchListener {

	/**
	 * Touch starts at rest and becomes scrolling after a sideways move past the slop, or when a
	 * touch lands while a scroll is still running. Only the scrolling state makes
	 * onInterceptTouchEvent take events from the pages.
	 */
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * Marks mActivePointerId when no finger is tracked; findPointerIndex then gives -1 and the
	 * move is ignored.
	 */
	private static final int INVALID_POINTER = -1;

	/** Draw states: 0 shown, 1 hidden, 3 shown but not touchable (a panel slid over it). */
	private int mDrawState = 0;
	/** Scale states: 0 normal, 1 shrunk for the editor. */
	private int mScaleState = 0;

	/**
	 * Index of the home page. initDefaultState and screensChanged keep it within 0..count-1, but
	 * setDefaultScreen stores whatever it is given.
	 */
	private int mDefaultScreen;
	/**
	 * Index of the page shown, kept in step with the scroller's callbacks. With no pages it only
	 * holds the requested value, clamped to at least 0.
	 */
	private int mCurrentScreen;
	private int mPageSpacing;
	/**
	 * Room kept above the shrunk pages in editor mode; setScalePivot takes it off the height when
	 * it works out mFinalScale.
	 */
	private int mScaledTopPadding;
	/**
	 * Scale of the shrunk editor view. setScalePivot recomputes it on every size or state change,
	 * and it is 1 until then.
	 */
	private float mFinalScale = 1.0f;

	private ScreenScroller mScroller;
	/**
	 * Shared with mScroller, which reads the speed of a fling from it.
	 */
	private FastVelocityTracker mVelocityTracker;
	private int mTouchState = TOUCH_STATE_REST;
	/**
	 * Pixels a finger must travel before a touch counts as a scroll; judgeGesture also uses it as
	 * the least spread or shift for a pinch or a swipe.
	 */
	private int mTouchSlop;
	private float mLastMotionX;
	private float mLastMotionY;
	private int mActivePointerId = INVALID_POINTER;
	/**
	 * Cleared once a touch moves past the slop or a drag starts, so a touch that scrolled or
	 * dragged is not also taken as a long press; read through allowLongPress().
	 */
	private boolean mAllowLongPress = true;
	/**
	 * When false, touches with two or more fingers are left to the children and dispatchTouchEvent
	 * judges no gestures.
	 */
	private boolean mAllowMutiTouch = true;
	/** The fingers when the last of them came down, and when the first lifts. */
	private final PointInfo mGestureStart = new PointInfo();
	private final PointInfo mGestureEnd = new PointInfo();
	/**
	 * Event time of the last finger down, used as the start time when a swipe's speed is worked
	 * out.
	 */
	private long mGestureStartTime;
	/**
	 * True while no gesture is open. It is set on the first finger up so that a gesture is judged
	 * once, and also on cancel and whenever the screen is not in its plain state.
	 */
	private boolean mGestureDone = true;
	/** The up time and place of a tap on an empty cell, or -1 when none waits for a second. */
	private long mLastTapTime = -1;
	private float mLastTapX;
	private float mLastTapY;
	/**
	 * Least speed, in pixels per second, for a swipe to be reported.
	 */
	private int mMinFlingVelocity;
	/**
	 * Largest distance between two taps that still counts as a double tap.
	 */
	private int mDoubleTapSlop;

	/**
	 * Kept so that pages and items added later get the same long-click listener.
	 */
	private OnLongClickListener mLongClickListener;
	/**
	 * Held weakly so this view does not keep the launcher alive; getLauncher returns null once the
	 * launcher is gone or after cleanup.
	 */
	private WeakReference<ILauncher> mLauncher;
	private DragController mDragController;
	/**
	 * Both indicators show the same page position, and updateIndicators tells both on every page
	 * change.
	 */
	private ScreenIndicator mIndicator;
	private ScreenIndicator mDeleteZoneIndicator;

	/** The cell being dragged from this workspace, or null. */
	private CellLayout.CellInfo mDragInfo;
	/**
	 * Page the dragged cell came from, or -1 when no drag from here is running; onDrop updates it
	 * when the item moves to another page.
	 */
	private int mDragScreen = -1;
	/**
	 * Reused outputs of the cell search, so acceptDrop, onDragOver and onDrop all write the chosen
	 * cell into the same array. Do not keep a reference to them across calls.
	 */
	private final int[] mTargetCell = new int[2];
	private final int[] mTempXY = new int[2];
	/**
	 * Holds the result of dragCenterInPage; callers must read it before the next call overwrites
	 * it.
	 */
	private final float[] mDragCenter = new float[2];
	private final Rect mScrollRect = new Rect();
	/**
	 * Id set by the drag controller through setTopViewId; this class only hands it back.
	 */
	private int mTopViewId;

	public Workspace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Reads the home page, page spacing and scaled top padding from the Workspace style
	 * attributes, starts on the home page, and creates the velocity tracker and the scroller that
	 * drives paging.
	 */
	public Workspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Workspace, defStyle, 0);
		mDefaultScreen = a.getInt(R.styleable.Workspace_defaultScreen, 0);
		mPageSpacing = a.getDimensionPixelSize(R.styleable.Workspace_pageSpacing, 0);
		mScaledTopPadding = a.getDimensionPixelSize(R.styleable.Workspace_scaledTopPadding, 0);
		a.recycle();
		mCurrentScreen = mDefaultScreen;
		mVelocityTracker = new FastVelocityTracker();
		mScroller = new ScreenScroller(this, mVelocityTracker);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		mDoubleTapSlop = ViewConfiguration.get(context).getScaledDoubleTapSlop();
		setHapticFeedbackEnabled(false);
		// A ViewGroup skips its own draw pass unless this is cleared.
		setWillNotDraw(false);
	}

	// ------------------------------------------------------------------ setup

	public void registerProvider() {
		// Lets LauncherApplication deliver messages to handleMessage; unregisterProvider and
		// cleanup undo it.
		LauncherApplication.registerMessageHandler(this);
	}

	public void unregisterProvider() {
		LauncherApplication.unregisterMessageHandler(this);
	}

	@Override
	public void setDragController(DragController dragController) {
		mDragController = dragController;
	}

	@Override
	public void setLauncher(ILauncher launcher) {
		mLauncher = new WeakReference<ILauncher>(launcher);
	}

	private ILauncher getLauncher() {
		return mLauncher == null ? null : mLauncher.get();
	}

	@Override
	public long getMessageHandlerId() {
		return R.id.workspace;
	}

	/**
	 * Attaches the page indicator, makes this view the listener for its taps and slides, and shows
	 * the current page on it at once.
	 */
	public void setIndicator(ScreenIndicator indicator) {
		mIndicator = indicator;
		if (indicator != null) {
			indicator.setListner(this);
			indicator.setScreen(mCurrentScreen, getChildCount());
		}
	}

	/**
	 * The delete-zone indicator mirrors the main one and reports to this view as well, so tapping
	 * it also changes page.
	 */
	public void setDeleteZoneIndicator(ScreenIndicator indicator) {
		mDeleteZoneIndicator = indicator;
		if (indicator != null) {
			indicator.setListner(this);
			indicator.setScreen(mCurrentScreen, getChildCount());
		}
	}

	public void setDeleteZoneIndicatorVisible(boolean visible) {
		if (mDeleteZoneIndicator != null) {
			mDeleteZoneIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Sends the current page and the page count to whichever indicators are set; runs on every
	 * page add, remove and change.
	 */
	private void updateIndicators() {
		final int total = getChildCount();
		if (mIndicator != null) {
			mIndicator.setScreen(mCurrentScreen, total);
		}
		if (mDeleteZoneIndicator != null) {
			mDeleteZoneIndicator.setScreen(mCurrentScreen, total);
		}
	}

	/**
	 * Takes the home page and the looping from the settings and shows the home page.
	 */
	public void initDefaultState() {
		// The stored home page is clamped to the pages that exist. With 5 pages a stored 7 becomes
		// 4; with no pages min gives -1 and max turns it into 0.
		SettingScreenInfo info = SettingScreenInfo.getInstance(LauncherApplication.getSettings());
		mDefaultScreen = Math.max(0, Math.min(info.getMainScreen(), getChildCount() - 1));
		// Applies the looping setting to the scroller.
		ScreenScroller.setCycleMode(this, info.isScreenLooping());
		setCurrentScreen(mDefaultScreen);
	}

	@Override
	public void cleanup() {
		unregisterProvider();
		mDragController = null;
		mIndicator = null;
		mDeleteZoneIndicator = null;
		mDragInfo = null;
		mLauncher = null;
	}

	/**
	 * Pages added later get the listener in addView, and items get it in addInScreen.
	 */
	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		mLongClickListener = l;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).setOnLongClickListener(l);
		}
	}

	// ------------------------------------------------------------------ pages

	@Override
	public void addView(View child, int index, LayoutParams params) {
		// Every page must be a CellLayout, because the rest of the class casts children to it
		// without checking.
		if (!(child instanceof CellLayout)) {
			throw new IllegalArgumentException("A Workspace can only have CellLayout children.");
		}
		super.addView(child, index, params);
		child.setOnLongClickListener(mLongClickListener);
		// The scroller's page count and the indicators are updated for each page added.
		mScroller.setScreenCount(getChildCount());
		updateIndicators();
	}

	@Override
	public void removeViewAt(int index) {
		super.removeViewAt(index);
		screensChanged();
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		screensChanged();
	}

	/**
	 * Keeps the scroller, the current page, the home page and the indicators in range after pages
	 * are removed. For example, removing the last of 4 pages while it is shown leaves 3 pages, so
	 * page 2 is shown.
	 */
	private void screensChanged() {
		final int count = getChildCount();
		mScroller.setScreenCount(count);
		if (mCurrentScreen >= count) {
			setCurrentScreen(Math.max(0, count - 1));
		}
		// The home page is only clamped here; it is not saved to the settings.
		if (mDefaultScreen >= count) {
			mDefaultScreen = Math.max(0, count - 1);
		}
		updateIndicators();
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	/**
	 * Returns null when mCurrentScreen has no page, for example with no pages at all, so callers
	 * check for null.
	 */
	public CellLayout getCurrentLayout() {
		return (CellLayout) getChildAt(mCurrentScreen);
	}

	/**
	 * Shows the given screen at once.
	 */
	public void setCurrentScreen(int currentScreen) {
		// With no pages the index is only stored, since there is nothing to scroll. Otherwise a
		// running scroll is stopped first so it cannot undo the jump.
		final int count = getChildCount();
		if (count == 0) {
			mCurrentScreen = Math.max(0, currentScreen);
			return;
		}
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		// Clamped: asking for page 9 of 5 shows page 4, and asking for -2 shows page 0.
		mCurrentScreen = Math.max(0, Math.min(currentScreen, count - 1));
		mScroller.setCurrentScreen(mCurrentScreen);
		updateIndicators();
		invalidate();
	}

	public void snapToScreen(int whichScreen) {
		snapToScreen(whichScreen, -1, false);
	}

	/**
	 * Targets outside the pages are ignored without error; duration and immediate go to gotoScreen
	 * unchanged.
	 */
	private void snapToScreen(int whichScreen, int duration, boolean immediate) {
		if (whichScreen >= 0 && whichScreen < getChildCount()) {
			mScroller.gotoScreen(whichScreen, duration, immediate);
		}
	}

	public int getDefaultScreen() {
		return mDefaultScreen;
	}

	/**
	 * Makes a page the home page and stores it in the settings.
	 */
	public void setDefaultScreen(int defaultScreen) {
		// Stored without clamping, and saved through the settings with true as the second
		// argument.
		mDefaultScreen = defaultScreen;
		SettingScreenInfo.getInstance(LauncherApplication.getSettings()).setMainScreen(defaultScreen,
				true);
	}

	public boolean isDefaultScreenShowing() {
		return mCurrentScreen == mDefaultScreen;
	}

	/**
	 * @param animate slide to the default screen rather than jump
	 */
	public void moveToDefaultScreen(boolean animate) {
		// In both branches the focus request goes to the home page, even while the animated slide
		// is still running.
		if (animate) {
			snapToScreen(mDefaultScreen);
		} else {
			setCurrentScreen(mDefaultScreen);
		}
		View page = getChildAt(mDefaultScreen);
		if (page != null) {
			page.requestFocus();
		}
	}

	public boolean isFinishScroll() {
		return mScroller.isFinished();
	}

	// ------------------------------------------------------------------ ScreenScrollerListener

	@Override
	public ScreenScroller getScreenScroller() {
		return mScroller;
	}

	@Override
	public void setScreenScroller(ScreenScroller scroller) {
		// Replaces the scroller that every other method in this class uses.
		mScroller = scroller;
	}

	/**
	 * These scroll callbacks need no handling here and do nothing.
	 */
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
	public void onScrollChanged(int x, int y) {
	}

	@Override
	public void onScreenChanged(int newScreen, int oldScreen) {
		// The current page follows the scroller's report, and the indicators are updated with it.
		mCurrentScreen = newScreen;
		updateIndicators();
		// the GO widgets of the page that leaves the view and of the one that comes into it
		ILauncher launcher = getLauncher();
		// Only a Launcher has a GoWidgetManager; any other ILauncher skips the visibility calls.
		GoWidgetManager manager = launcher instanceof Launcher
				? ((Launcher) launcher).getGoWidgetManager() : null;
		if (manager != null) {
			manager.fireVisible((ViewGroup) getChildAt(oldScreen), false);
			manager.fireVisible((ViewGroup) getChildAt(newScreen), true);
		}
	}

	@Override
	public void onScrollFinish(int currentScreen) {
		// A scroll that ends during a drag has put a new page under the finger, so the controller
		// looks again for the drop target under it.
		mCurrentScreen = currentScreen;
		updateIndicators();
		if (mDragController != null && mDragController.isDragging()) {
			mDragController.refindDragTarget();
		}
	}

	@Override
	public void computeScroll() {
		// On each draw pass the scroller gets the chance to step its animation.
		mScroller.computeScrollOffset();
	}

	// ------------------------------------------------------------------ IndicatorListner

	@Override
	public void clickIndicatorItem(int index) {
		// A tap on an indicator slides to that page; snapToScreen ignores indexes that have no
		// page.
		snapToScreen(index);
	}

	@Override
	public void sliding(float percent) {
		// Sliding along the indicator moves the pages by the percent it reports.
		mScroller.setScrollPercent(percent);
	}

	@Override
	public void touchIndicator(MotionEvent event) {
	}

	// ------------------------------------------------------------------ layout and drawing

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every page gets this view's own measure specs, so each is measured as if it filled the
		// workspace.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Pages are laid left to right with no gap, and page i starts at the total width of the
		// visible pages before it: with pages 800 wide, page 2 starts at x 1600. Scrolling, not
		// layout, decides which page is shown.
		int childLeft = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			// A GONE page takes no room, so the pages after it move left.
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The scroller gets the new size before the pivot and scale are recomputed from it.
		mScroller.setScreenSize(w, h);
		setScalePivot();
		// In editor mode the shrunk scale is applied again, because it depends on the height.
		if (mScaleState == 1) {
			applyScale(mFinalScale);
		}
	}

	/**
	 * Scales the pages about the bottom of their cells, above the room the dock keeps, so that the
	 * shrunk cells run from the editor's bottom to the dock's top.
	 */
	private void setScalePivot() {
		// Example: height 1000, page bottom padding 100, editor height 200 and top padding 50 give
		// a bottom of 900 and a scale of (900-200-50)/900 ≈ 0.72. The scale never goes below 0.1.
		final int h = getHeight();
		final int editorHeight = getResources().getDimensionPixelSize(R.dimen.workspace_editor_height);
		// Only page 0's bottom padding is read; with no pages the full height is used.
		final int bottom = getChildCount() > 0 ? h - ((CellLayout) getChildAt(0)).getPageBottomPadding() : h;
		// With a bottom of zero or less the old scale is kept, which avoids dividing by zero.
		if (bottom > 0) {
			mFinalScale = Math.max(0.1f, (float) (bottom - editorHeight - mScaledTopPadding) / bottom);
		}
		setPivotX(getWidth() / 2.0f);
		setPivotY(bottom);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// In state 1 only the children are skipped; this view's own draw still runs.
		if (mDrawState != 1) {
			super.dispatchDraw(canvas);
		}
	}

	public void setDrawState(int state) {
		// Any state other than 0 also makes the touch handlers take or refuse touches, so the
		// pages get none.
		mDrawState = state;
		invalidate();
	}

	public int getDrawState() {
		return mDrawState;
	}

	/**
	 * Changes the top and bottom page padding of every page, e.g. when the action bar or the dock
	 * shows or hides.
	 */
	public void changeAllChildSize(int topPadding, int bottomPadding) {
		// Padding changes only show after each page lays out again, so each page is asked for a
		// new layout.
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			CellLayout layout = (CellLayout) getChildAt(i);
			layout.setPageTopPadding(topPadding);
			layout.setPageBottomPadding(bottomPadding);
			layout.requestLayout();
		}
	}

	/**
	 * @param state 0 for the normal size, 1 for the shrunk editor size
	 */
	public void changeScaleState(int state, boolean animate) {
		// The pivot and mFinalScale are refreshed before use, so the shrink matches the current
		// height.
		mScaleState = state;
		setScalePivot();
		final float scale = state == 1 ? mFinalScale : 1.0f;
		if (animate) {
			// The animated path scales through ViewPropertyAnimator over 250 ms and ends in the
			// same state applyScale would set.
			animate().scaleX(scale).scaleY(scale).setDuration(250).start();
		} else {
			applyScale(scale);
		}
	}

	private void applyScale(float scale) {
		setScaleX(scale);
		setScaleY(scale);
	}

	public int getScaleState() {
		return mScaleState;
	}

	public float getFinalScale() {
		return mFinalScale;
	}

	/**
	 * Shrinks the pages into the editor's size with an animation.
	 */
	public void startAnimationForWorkspaceEditor() {
		// Starts from full size so the animation always runs from 1 to mFinalScale, even if a
		// scale is left over from before.
		setScaleX(1.0f);
		setScaleY(1.0f);
		changeScaleState(1, true);
	}

	/**
	 * @param mode the show-labels setting; 3 empties the icons' text, any other mode shows each
	 *            item's title again
	 */
	public void setIconTitleMode(int mode) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			ViewGroup layout = (ViewGroup) getChildAt(i);
			final int items = layout.getChildCount();
			for (int j = 0; j < items; j++) {
				View view = layout.getChildAt(j);
				if (view instanceof BubbleTextView && view.getTag() instanceof ItemInfo) {
					ItemInfo info = (ItemInfo) view.getTag();
					// The title is read from the field of the item's concrete type; other ItemInfo
					// types use the base field.
					CharSequence title = info instanceof ShortcutInfo ? ((ShortcutInfo) info).title
							: info instanceof FolderInfo ? ((FolderInfo) info).title
							: info.title;
					((BubbleTextView) view).setText(mode == 3 ? "" : title);
					view.invalidate();
				}
			}
		}
	}

	/**
	 * Tells the wallpaper the current scroll position.
	 */
	public void updateWallpaper() {
		// The offset is the page's share of the range 0..1. With 5 pages the step is 0.25 and page
		// 3 sets offset 0.75; with one page the step is 0 and the offset stays 0.
		final int count = getChildCount();
		// Needs a window token, so nothing happens before the view is attached.
		if (getWindowToken() != null && count > 0) {
			android.app.WallpaperManager wm = android.app.WallpaperManager.getInstance(getContext());
			float step = count > 1 ? 1.0f / (count - 1) : 0;
			wm.setWallpaperOffsetSteps(step, 0);
			wm.setWallpaperOffsets(getWindowToken(), mCurrentScreen * step, 0);
		}
	}

	public void setAllowMutiTouch(boolean allow) {
		mAllowMutiTouch = allow;
	}

	/**
	 * Turns off cached drawing on every page and frees the caches; the close-folder message calls
	 * it after enableAndBuildChildDrawingCache was used on open.
	 */
	public void disableAndDestorySelfAndChildDrawingCache() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			CellLayout layout = (CellLayout) getChildAt(i);
			layout.setChildrenDrawnWithCacheEnabled(false);
			layout.destroyChildrenDrawingCache();
		}
		destroyDrawingCache();
	}

	/**
	 * Only the current page gets caches, built now for the time a folder is open.
	 */
	private void enableAndBuildChildDrawingCache() {
		CellLayout layout = getCurrentLayout();
		if (layout != null) {
			layout.setChildrenDrawingCacheEnabled(true);
			layout.setChildrenDrawnWithCacheEnabled(true);
			layout.buildChildrenDrawingCache();
		}
	}

	// ------------------------------------------------------------------ touch

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the pages are hidden or covered (draw state not 0), touches are taken from the
		// pages. onTouchEvent then refuses them, so the pages never see them.
		if (mDrawState != 0) {
			return true;
		}
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// Once scrolling has started, every move is taken without further checks.
		if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
			return true;
		}
		// With multi-touch off, a second finger leaves the events with the pages.
		if (!mAllowMutiTouch && ev.getPointerCount() > 1) {
			return false;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = ev.getX();
				mLastMotionY = ev.getY();
				mActivePointerId = ev.getPointerId(0);
				mAllowLongPress = true;
				// A touch that lands while a page is still moving catches it, so the scroll is
				// taken over at once.
				mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
				break;
			case MotionEvent.ACTION_MOVE: {
				final int pointerIndex = ev.findPointerIndex(mActivePointerId);
				// The tracked finger may already have lifted; the move is then ignored.
				if (pointerIndex == -1) {
					break;
				}
				final float x = ev.getX(pointerIndex);
				final float y = ev.getY(pointerIndex);
				final boolean xMoved = Math.abs(x - mLastMotionX) > mTouchSlop;
				final boolean yMoved = Math.abs(y - mLastMotionY) > mTouchSlop;
				if (xMoved || yMoved) {
					// Only one finger moving sideways starts paging. The scroller is handed the
					// event as an ACTION_DOWN, so its drag starts from this point and not from
					// where the finger first touched.
					if (xMoved && ev.getPointerCount() == 1) {
						mLastMotionX = x;
						mTouchState = TOUCH_STATE_SCROLLING;
						mScroller.onTouchEvent(ev, MotionEvent.ACTION_DOWN);
					}
					// Any move past the slop, in either direction and with any number of fingers,
					// cancels a pending long press on the page.
					if (mAllowLongPress) {
						mAllowLongPress = false;
						CellLayout layout = getCurrentLayout();
						if (layout != null) {
							layout.cancelLongPress();
						}
					}
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mTouchState = TOUCH_STATE_REST;
				mActivePointerId = INVALID_POINTER;
				break;
			default:
				break;
		}
		// Returning true takes the rest of the gesture away from the pages.
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false while hidden or covered leaves the touch to the parent.
		if (mDrawState != 0) {
			return false;
		}
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// A down on empty space stops a running slide, so the finger holds the page.
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				mLastMotionX = ev.getX();
				mActivePointerId = ev.getPointerId(0);
				mScroller.onTouchEvent(ev, action);
				// A touch that reaches here directly, with no page taking it, scrolls at once.
				mTouchState = TOUCH_STATE_SCROLLING;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mTouchState == TOUCH_STATE_SCROLLING) {
					mScroller.onTouchEvent(ev, action);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mTouchState == TOUCH_STATE_SCROLLING) {
					mScroller.onTouchEvent(ev, action);
				}
				mTouchState = TOUCH_STATE_REST;
				mActivePointerId = INVALID_POINTER;
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled scroll settles back on the current page instead of stopping between
				// pages.
				snapToScreen(mCurrentScreen);
				mTouchState = TOUCH_STATE_REST;
				mActivePointerId = INVALID_POINTER;
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Follows every touch of the plain home screen, whichever child takes it, and hands a pinch,
	 * a swipe or a double tap to this workspace's OnMultiTouchListener methods. The gesture is
	 * judged once, when the first finger lifts, against where the fingers were when the last of
	 * them came down.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The children get the event first; gesture tracking only watches it and never changes
		// what was handled.
		final boolean handled = super.dispatchTouchEvent(ev);
		// Gestures are judged only on the plain, full-size home screen with multi-touch allowed;
		// in any other state an open gesture is closed.
		if (mDrawState != 0 || mScaleState != 0 || !mAllowMutiTouch) {
			mGestureDone = true;
			return handled;
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				mGestureStart.set(ev);
				mGestureStartTime = ev.getEventTime();
				mGestureDone = false;
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				if (!mGestureDone) {
					mGestureDone = true;
					mGestureEnd.set(ev);
					judgeGesture(ev);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				mGestureDone = true;
				break;
			default:
				break;
		}
		return handled;
	}

	/**
	 * Picks one result, checked in this order: a pinch, when several fingers changed their span
	 * more than their centre moved; else a swipe, when the centre moved past the slop fast enough;
	 * else, with one finger, a tap that may complete a double tap.
	 */
	private void judgeGesture(MotionEvent ev) {
		final PointInfo end = mGestureEnd;
		final float dx = end.getX() - mGestureStart.getX();
		final float dy = end.getY() - mGestureStart.getY();
		final float spanX = end.getSpanX() - mGestureStart.getSpanX();
		final float spanY = end.getSpanY() - mGestureStart.getSpanY();
		final double moved = Math.hypot(dx, dy);
		final double spread = Math.hypot(spanX, spanY);
		// Example: two fingers 300 apart closing to 100 while their centre moves 10 give a spread
		// of 200, which is more than the move of 10, so this is a pinch with a negative span
		// change.
		if (end.getPointerCount() > 1 && spread > mTouchSlop && spread > moved) {
			onScale(end, spanX, spanY);
		} else if (moved > mTouchSlop) {
			// The duration is at least 1 ms, so it cannot be zero. Example: 240 pixels to the left
			// in 200 ms gives 1200 px/s, a left swipe if that reaches the minimum.
			final float seconds = Math.max(1, ev.getEventTime() - mGestureStartTime) / 1000.0f;
			final float xVelocity = dx / seconds;
			final float yVelocity = dy / seconds;
			if (Math.hypot(xVelocity, yVelocity) >= mMinFlingVelocity) {
				// The larger axis decides the direction: dx -50 and dy 80 make a downward swipe.
				final int direction = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? DIRECTION_LEFT
						: DIRECTION_RIGHT) : (dy < 0 ? DIRECTION_UP : DIRECTION_DOWN);
				onSwipe(end, xVelocity, yVelocity, direction);
			}
		} else if (end.getPointerCount() == 1) {
			// only a tap on an empty cell counts; a tap on an item opens it
			CellLayout layout = getCurrentLayout();
			// A tap on an item, or a tap with no page, also cancels a first tap that was waiting.
			if (layout == null || layout.lastDownOnOccupiedCell()) {
				mLastTapTime = -1;
			} else if (mLastTapTime >= 0
					&& ev.getDownTime() - mLastTapTime <= ViewConfiguration.getDoubleTapTimeout()
					&& Math.hypot(end.getX() - mLastTapX, end.getY() - mLastTapY) < mDoubleTapSlop) {
				// Reached when the second tap went down within the double-tap timeout of the first
				// tap's up and landed near it. The wait is cleared, so a third tap starts afresh.
				mLastTapTime = -1;
				onDoubleTap(end);
			} else {
				// Otherwise this tap waits, with its up time and place, for a second one.
				mLastTapTime = ev.getEventTime();
				mLastTapX = end.getX();
				mLastTapY = end.getY();
			}
		}
	}

	// ------------------------------------------------------------------ OnMultiTouchListener

	/**
	 * Fingers closing open the screen manager.
	 */
	@Override
	public boolean onScale(PointInfo info, float deltaX, float deltaY) {
		// Only closing fingers count: the summed span change must be negative, such as -200 + 0.
		// Fingers spreading apart return false.
		if (deltaX + deltaY >= 0) {
			return false;
		}
		LauncherApplication.sendMessage(IViewId.MAIN, this, IMessageId.LAUNCHER_GESTURE_PINCH_IN, 0);
		return true;
	}

	/**
	 * Runs the double-tap action of the gesture settings.
	 */
	@Override
	public boolean onDoubleTap(PointInfo info) {
		LauncherApplication.sendMessage(IViewId.MAIN, this, IMessageId.LAUNCHER_GESTURE_DOUBLE_TAP, 1);
		return true;
	}

	/**
	 * Runs the gesture settings' action for an upward or downward swipe of one (306/307), two
	 * (301/302) or more (303/304) fingers: up shows the dock, down hides it and opens the panels.
	 * Sideways swipes are left to the page scrolling. With param 1 the Launcher saves the dock
	 * state that the action changes.
	 */
	@Override
	public boolean onSwipe(PointInfo info, float xVelocity, float yVelocity, int direction) {
		if (direction != DIRECTION_UP && direction != DIRECTION_DOWN) {
			return false;
		}
		final int down = direction == DIRECTION_DOWN ? 1 : 0;
		final int fingers = info.getPointerCount();
		// Example: three fingers moving down give 303 + 1 = 304.
		final int msgId = fingers == 1 ? 306 + down : fingers == 2 ? 301 + down : 303 + down;
		LauncherApplication.sendMessage(IViewId.MAIN, this, msgId, 1);
		return true;
	}

	/**
	 * False once the current touch has moved past the slop, or after a drag has started.
	 */
	public boolean allowLongPress() {
		return mAllowLongPress;
	}

	public void setAllowLongPress(boolean allowLongPress) {
		mAllowLongPress = allowLongPress;
	}

	// ------------------------------------------------------------------ items

	/**
	 * Adds a view to a page at the given cell.
	 *
	 * @param insert whether the view goes first among the page's children
	 */
	public void addInScreen(View child, int screen, int x, int y, int spanX, int spanY,
			boolean insert) {
		// A null view, or a page index with no page, is ignored without error.
		if (child == null || screen < 0 || screen >= getChildCount()) {
			return;
		}
		final CellLayout group = (CellLayout) getChildAt(screen);
		// Existing layout params are reused and overwritten, so a view moved from another page
		// keeps its params object.
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
		if (lp == null) {
			lp = new CellLayout.LayoutParams(x, y, spanX, spanY);
		} else {
			lp.cellX = x;
			lp.cellY = y;
			lp.cellHSpan = spanX;
			lp.cellVSpan = spanY;
		}
		// Index 0 puts the view first among the page's children; -1 adds it at the end.
		group.addView(child, insert ? 0 : -1, lp);
		// Folder views keep their own long-click handling; every other item gets the shared
		// listener and no haptics.
		if (!(child instanceof Folder)) {
			child.setHapticFeedbackEnabled(false);
			child.setOnLongClickListener(mLongClickListener);
		}
		// Views that take drops are registered with the drag controller under this workspace's id.
		if (child instanceof DropTarget && mDragController != null) {
			mDragController.addDropTarget((DropTarget) child, R.id.workspace);
		}
	}

	public void addInCurrentScreen(View child, int x, int y, int spanX, int spanY, boolean insert) {
		addInScreen(child, mCurrentScreen, x, y, spanX, spanY, insert);
	}

	/**
	 * Stores a new application shortcut and shows it on the given page.
	 */
	public void addApplicationShortcut(ShortcutInfo info, int screen, int cellX, int cellY,
			boolean insertAtFirst) {
		// A page index with no page ends the call before anything is stored.
		final CellLayout layout = (CellLayout) getChildAt(screen);
		if (layout == null) {
			return;
		}
		// The item is stored first. Its view is created here only once the model has finished
		// binding, as in doAddToCell.
		IScreenModel model = LauncherApplication.getDataOperator().getScreenModel();
		if (model != null) {
			model.addItem(info, screen, cellX, cellY);
		}
		ILauncher launcher = getLauncher();
		// Always placed as 1x1.
		if (launcher != null && (model == null || model.isBindFinished())) {
			View view = launcher.createItemView(info, layout);
			addInScreen(view, screen, cellX, cellY, 1, 1, insertAtFirst);
		}
	}

	/**
	 * Finds the free cell nearest to a pixel of the given page.
	 *
	 * @param pixelX x of the item's centre in the page
	 * @param pixelY y of the item's centre in the page
	 * @param ignoreView a view whose cells count as free
	 * @param out receives the cell
	 * @return whether a free place was found
	 */
	public boolean estimateDropCell(int pixelX, int pixelY, int spanX, int spanY, View ignoreView,
			CellLayout layout, int[] out) {
		if (layout == null) {
			return false;
		}
		// The ignored view's cells count as free, so an item dragged within its page can land on
		// or overlap its own old place.
		return layout.findNearestVacantArea(pixelX, pixelY, spanX, spanY, ignoreView, out);
	}

	/**
	 * Places a dragged item in a free cell of the given page: stores it and shows it. A GO widget
	 * style is handed back to the drawer or the editor it was dragged from, which adds the widget
	 * at the cell.
	 */
	public void doAddToCell(int cellX, int cellY, Object dragInfo, CellLayout layout, int screen) {
		// Widget styles are not stored here; the message carries the page as its param and the
		// cell as its object.
		if (dragInfo instanceof GoWidgetDetailIcon.GoWidgetDragInfo) {
			if (((GoWidgetDetailIcon.GoWidgetDragInfo) dragInfo).parentId == R.id.appdrawer) {
				LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_DRAW_WIDGET_TO_SCREEN_ID, screen,
						new int[] { cellX, cellY });
			} else {
				LauncherApplication.sendMessage(R.id.workspace_editor, this, IMessageId.WORKSPACE_EDITOR_ADD_GOWIDGET, screen,
						new int[] { cellX, cellY });
			}
			return;
		}
		if (!(dragInfo instanceof ItemInfo)) {
			return;
		}
		ItemInfo info = (ItemInfo) dragInfo;
		// Apps and folders come from the drawer, the dock, a folder or the editor: the workspace
		// keeps its own copy.
		if (info instanceof ShortcutInfo) {
			ShortcutInfo shortcut = (ShortcutInfo) info;
			info = new ShortcutInfo(shortcut, shortcut.intent != null);
		} else if (info instanceof UserFolderInfo) {
			info = new UserFolderInfo((UserFolderInfo) info);
			// The folder copy gets NO_ID, so it does not share the source folder's id.
			info.id = ItemInfo.NO_ID;
		}
		// Here index holds the page.
		info.index = screen;
		info.cellX = cellX;
		info.cellY = cellY;
		ILauncher launcher = getLauncher();
		if (info.itemType == 5) {
			// A system shortcut asks its app for the shortcut; the result lands at this cell.
			if (launcher != null) {
				launcher.createItemView(info, layout);
			}
			return;
		}
		IScreenModel model = LauncherApplication.getDataOperator().getScreenModel();
		if (model != null) {
			model.addItem(info, screen, cellX, cellY);
		}
		// While the model still binds, it hands the new item to the launcher itself.
		if (launcher != null && (model == null || model.isBindFinished())) {
			View view = launcher.createItemView(info, layout);
			// The view's size comes from the item's own span, so a multi-cell item keeps its
			// cells.
			addInScreen(view, screen, cellX, cellY, info.spanX, info.spanY, false);
		}
	}

	/**
	 * @return the view of any page whose tag is the given object, or null
	 */
	public View getViewForTag(Object tag) {
		// Tags are compared by identity, so only the very object a view holds matches, not an
		// equal copy.
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			ViewGroup layout = (ViewGroup) getChildAt(i);
			final int items = layout.getChildCount();
			for (int j = 0; j < items; j++) {
				View child = layout.getChildAt(j);
				if (child.getTag() == tag) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * @return the icon of the folder with the given info id on any page, or null
	 */
	public FolderIcon getFloderIcon(long folderInfoId) {
		// Only FolderIcon views are checked, and the first match in page order wins.
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			ViewGroup layout = (ViewGroup) getChildAt(i);
			final int items = layout.getChildCount();
			for (int j = 0; j < items; j++) {
				View child = layout.getChildAt(j);
				if (child instanceof FolderIcon) {
					FolderIcon icon = (FolderIcon) child;
					if (icon.mInfo != null && icon.mInfo.id == folderInfoId) {
						return icon;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Collects the Folder views that sit directly on a page. Each call returns a new list, which
	 * is empty when no folder is open.
	 */
	public ArrayList<Folder> getOpenFolders() {
		ArrayList<Folder> folders = new ArrayList<Folder>();
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			ViewGroup layout = (ViewGroup) getChildAt(i);
			final int items = layout.getChildCount();
			for (int j = 0; j < items; j++) {
				View child = layout.getChildAt(j);
				if (child instanceof Folder) {
					folders.add((Folder) child);
				}
			}
		}
		return folders;
	}

	/**
	 * The intent's component comes first; the stored component name is the fallback and may be
	 * null.
	 */
	private static ComponentName componentOf(ShortcutInfo info) {
		if (info.intent != null && info.intent.getComponent() != null) {
			return info.intent.getComponent();
		}
		return info.componentName;
	}

	/**
	 * Searches the list in order for the same component. The first match wins, and the result is
	 * null when either side has no component.
	 */
	private static ShortcutInfo findApp(ArrayList<ShortcutInfo> apps, ShortcutInfo info) {
		ComponentName name = componentOf(info);
		if (name != null && apps != null) {
			for (ShortcutInfo app : apps) {
				if (name.equals(componentOf(app))) {
					return app;
				}
			}
		}
		return null;
	}

	/**
	 * Refreshes the title and icon of every shortcut of the given apps.
	 */
	public void updateShortcuts(ArrayList<ShortcutInfo> apps) {
		// A shortcut on a page whose component matches one of the given apps gets the app's icon
		// unless the item has a custom icon. It gets the app's title unless its stored row holds a
		// title of its own.
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			ViewGroup layout = (ViewGroup) getChildAt(i);
			final int items = layout.getChildCount();
			for (int j = 0; j < items; j++) {
				View view = layout.getChildAt(j);
				Object tag = view.getTag();
				if (tag instanceof ShortcutInfo && view instanceof BubbleTextView) {
					ShortcutInfo info = (ShortcutInfo) tag;
					ShortcutInfo app = findApp(apps, info);
					if (app != null) {
						if (!info.customIcon) {
							// the view observes its item: message 43 gives it the new icon
							info.onBCChange(43, 0, app.getIcon(), null);
						}
						// a title that the row holds is the user's; without one the app's is shown
						Cursor c = LauncherApplication.getDataOperator().query(WorkspaceTable.CONTENT_URI,
								new String[] { WorkspaceTable.TITLE }, WorkspaceTable.ID + "=?",
								new String[] { String.valueOf(info.id) }, null);
						// No cursor, or no row, counts as having no own title.
						boolean ownTitle = false;
						if (c != null) {
							// An empty title in the row counts the same as no title.
							ownTitle = c.moveToFirst() && !TextUtils.isEmpty(c.getString(0));
							c.close();
						}
						if (!ownTitle) {
							info.title = app.title;
							// Under label mode 3 the title is kept on the item but not shown,
							// which matches setIconTitleMode.
							if (3 != SettingScreenInfo.getInstance(LauncherApplication.getSettings())
									.getShowLabels()) {
								((BubbleTextView) view).setText(info.title);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Takes the shortcuts of removed apps off every page and out of every folder.
	 */
	public void removeItems(ArrayList<ShortcutInfo> apps) {
		// Walks each page's children from the end, so removing one does not shift those still to
		// visit; folder contents are walked backwards for the same reason.
		IScreenModel model = LauncherApplication.getDataOperator().getScreenModel();
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			CellLayout layout = (CellLayout) getChildAt(i);
			for (int j = layout.getChildCount() - 1; j >= 0; j--) {
				View view = layout.getChildAt(j);
				Object tag = view.getTag();
				// A shortcut of a removed app leaves the page and the model at once.
				if (tag instanceof ShortcutInfo && findApp(apps, (ShortcutInfo) tag) != null) {
					layout.removeView(view);
					if (model != null) {
						model.deleteItem((ItemInfo) tag);
					}
				} else if (tag instanceof UserFolderInfo && view instanceof FolderIcon) {
					UserFolderInfo folder = (UserFolderInfo) tag;
					boolean changed = false;
					for (int k = folder.contents.size() - 1; k >= 0; k--) {
						ShortcutInfo item = folder.contents.get(k);
						if (findApp(apps, item) != null) {
							folder.remove(item);
							if (model != null) {
								model.removeItemFromFolder(item, folder.id, true);
							}
							changed = true;
						}
					}
					// The folder icon is updated once, after all of its removals.
					if (changed) {
						((FolderIcon) view).update();
					}
				}
			}
		}
	}

	// ------------------------------------------------------------------ drag source

	/**
	 * Starts dragging the item of a long-pressed cell.
	 */
	public void startDrag(CellLayout.CellInfo cellInfo) {
		// Records where the drag began before handing the view to the drag controller, so onDrop
		// and onDropCompleted can find it. A drag always starts from the current page.
		View child = cellInfo.cell;
		if (child == null || mDragController == null) {
			return;
		}
		mDragInfo = cellInfo;
		mDragScreen = mCurrentScreen;
		CellLayout current = getCurrentLayout();
		if (current != null) {
			current.onDragChild(child);
		}
		// The item's tag travels as the drag info.
		mDragController.startDrag(child, this, child.getTag(), DragController.DRAG_ACTION_MOVE);
		invalidate();
	}

	@Override
	public void onDropCompleted(View target, Object dragInfo, boolean success,
			DropAnimationInfo info) {
		// Settles only a drag that started here. After a successful drop on another target the
		// view leaves its page, and after a failed drop the page takes it back. A drop on this
		// workspace was already placed by onDrop.
		if (mDragInfo != null && mDragInfo.cell != null && mDragScreen >= 0
				&& mDragScreen < getChildCount()) {
			CellLayout layout = (CellLayout) getChildAt(mDragScreen);
			if (success) {
				if (target != this) {
					// Moved elsewhere or deleted: the view leaves this page.
					if (mDragInfo.cell instanceof DropTarget && mDragController != null) {
						// A view that took drops stops being a drop target once it leaves the
						// page.
						mDragController.removeDropTarget((DropTarget) mDragInfo.cell);
					}
					layout.removeView(mDragInfo.cell);
				}
			} else {
				layout.onDropAborted(mDragInfo.cell);
			}
		}
		// The drag state is always cleared, ready for the next startDrag.
		mDragInfo = null;
		mDragScreen = -1;
	}

	// ------------------------------------------------------------------ drag listener

	@Override
	public void onDragStart(DragSource source, Object info, int dragAction) {
		// The editor's clicks are locked for the whole of any drag, whatever its source, and
		// onDragEnd unlocks them.
		LauncherApplication.sendMessage(R.id.workspace_editor, this, IMessageId.WORKSPACE_EDITOR_CLICK_LOCKED, 0);
		// No long press may fire during a drag.
		mAllowLongPress = false;
	}

	@Override
	public void onDragEnd() {
		LauncherApplication.sendMessage(R.id.workspace_editor, this, IMessageId.WORKSPACE_EDITOR_CLICK_CANCEL_LOCKED, 0);
		CellLayout layout = getCurrentLayout();
		if (layout != null) {
			// Removes the drop preview that onDragOver left on the page.
			layout.clearVisualizeDropLocation();
		}
	}

	// ------------------------------------------------------------------ drop target

	private static int[] spanOf(Object dragInfo, int[] span) {
		// Defaults to 1x1 for drag info that is neither an item nor a widget style; the result is
		// written into the given array.
		span[0] = 1;
		span[1] = 1;
		if (dragInfo instanceof ItemInfo) {
			span[0] = ((ItemInfo) dragInfo).spanX;
			span[1] = ((ItemInfo) dragInfo).spanY;
		} else if (dragInfo instanceof GoWidgetDetailIcon.GoWidgetDragInfo) {
			span[0] = ((GoWidgetDetailIcon.GoWidgetDragInfo) dragInfo).spanX;
			span[1] = ((GoWidgetDetailIcon.GoWidgetDragInfo) dragInfo).spanY;
		}
		return span;
	}

	/**
	 * Turns a drop point, local to this view, into the centre of the dragged item in the current
	 * page's coordinates.
	 */
	private float[] dragCenterInPage(int x, int y, int xOffset, int yOffset) {
		// A scale of zero is treated as 1, which avoids dividing by zero.
		final float scaleX = getScaleX() == 0 ? 1 : getScaleX();
		final float scaleY = getScaleY() == 0 ? 1 : getScaleY();
		CellLayout layout = getCurrentLayout();
		final int left = layout == null ? 0 : layout.getLeft();
		final int top = layout == null ? 0 : layout.getTop();
		// Example: with editor scale 0.5, a drop at x 300 with offset 20, scroll 1600 and the
		// page's left at 1600 gives 280/0.5 + 1600 - 1600 = 560.
		mDragCenter[0] = (x - xOffset) / scaleX + getScrollX() - left;
		mDragCenter[1] = (y - yOffset) / scaleY + getScrollY() - top;
		return mDragCenter;
	}

	/**
	 * Only a drag that started here has a view on a page; for other sources there is no view to
	 * ignore.
	 */
	private View draggedView(DragSource source) {
		return source == this && mDragInfo != null ? mDragInfo.cell : null;
	}

	@Override
	public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
		// Accepts the drop when an icon under the centre takes the item, or else when a free area
		// fits its span; the cell found is left in mTargetCell.
		CellLayout layout = getCurrentLayout();
		if (layout == null) {
			return false;
		}
		final float[] center = dragCenterInPage(x, y, xOffset, yOffset);
		if (iconAt(layout, center, source, dragInfo) != null) {
			return true;
		}
		final int[] span = spanOf(dragInfo, mTempXY);
		return estimateDropCell((int) center[0], (int) center[1], span[0], span[1],
				draggedView(source), layout, mTargetCell);
	}

	/**
	 * @return the folder icon, or the app icon that makes a folder, under the drag centre that
	 *         takes the item, or null
	 */
	private BubbleTextView iconAt(CellLayout layout, float[] center, DragSource source,
			Object dragInfo) {
		final int[] cell = new int[2];
		// The exact cell under the centre decides which icon is hit, not the nearest free cell.
		layout.pointToCellExact((int) center[0], (int) center[1], cell);
		View view = layout.getChildAt(cell[0], cell[1]);
		// An item dropped on its own old cell never merges with itself.
		if (view == draggedView(source)) {
			return null;
		}
		if (view instanceof FolderIcon) {
			FolderIcon icon = (FolderIcon) view;
			// The boolean array is an out-parameter whose value is not used here.
			if (icon.acceptDrop(source, dragInfo, new boolean[1])) {
				return icon;
			}
		} else if (view instanceof BubbleTextView && dragInfo instanceof ItemInfo
				&& ((BubbleTextView) view).acceptDrop(source, dragInfo)) {
			// Plain icons only merge with ItemInfo drags, never with widget styles.
			return (BubbleTextView) view;
		}
		return null;
	}

	@Override
	public boolean onDrop(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo, DropAnimationInfo animationInfo) {
		// The drop goes to the current page: first onto an icon under the centre, else into the
		// nearest free area. Returns false when neither fits.
		final CellLayout layout = getCurrentLayout();
		if (layout == null) {
			return false;
		}
		final int screen = mCurrentScreen;
		final float[] center = dragCenterInPage(x, y, xOffset, yOffset);
		final BubbleTextView icon = iconAt(layout, center, source, dragInfo);
		if (icon != null) {
			// A page item dropped on an icon leaves its page first; clearing mDragInfo makes
			// onDropCompleted skip it.
			if (source == this && mDragInfo != null && mDragInfo.cell != null) {
				((CellLayout) getChildAt(mDragScreen)).removeView(mDragInfo.cell);
				mDragInfo = null;
			}
			// An app from the drawer goes into the folder as the page's own copy, as doAddToCell
			// makes one; an app of this page or of one of its folders moves as it is.
			if (source != this && dragInfo instanceof ShortcutInfo
					&& getFloderIcon(((ShortcutInfo) dragInfo).refId) == null) {
				final ShortcutInfo app = (ShortcutInfo) dragInfo;
				dragInfo = new ShortcutInfo(app, app.intent != null);
			}
			return icon.onDrop(source, dragInfo, getLauncher());
		}
		final int[] span = spanOf(dragInfo, mTempXY);
		final View dragged = draggedView(source);
		if (!estimateDropCell((int) center[0], (int) center[1], span[0], span[1], dragged, layout,
				mTargetCell)) {
			return false;
		}
		if (dragged != null) {
			// A move within the workspace.
			if (screen != mDragScreen) {
				((CellLayout) getChildAt(mDragScreen)).removeView(dragged);
				((CellLayout.LayoutParams) dragged.getLayoutParams()).isDragging = false;
				// The view keeps its params object, now pointed at the new cell, and its
				// isDragging flag is cleared before it joins the new page.
				addInScreen(dragged, screen, mTargetCell[0], mTargetCell[1], span[0], span[1], false);
			} else {
				// On the same page, the page moves the child to the new cell itself.
				layout.onDropChild(dragged, mTargetCell, true);
			}
			// Records the item's new page for the rest of the drag's handling.
			mDragScreen = screen;
			Object tag = dragged.getTag();
			if (tag instanceof ItemInfo) {
				IScreenModel model = LauncherApplication.getDataOperator().getScreenModel();
				if (model != null) {
					// The model gets the new page, cell and span after the view has moved.
					model.moveItem((ItemInfo) tag, screen, mTargetCell[0], mTargetCell[1], span[0],
							span[1]);
				}
			}
		} else {
			// Items from other sources are copied or stored by doAddToCell.
			doAddToCell(mTargetCell[0], mTargetCell[1], dragInfo, layout, screen);
		}
		// The drop animation ends at the cell's centre in drag-layer pixels: a centre at (60, 90)
		// in a page at (100, 40) with scale 0.5 gives (130, 85).
		if (animationInfo != null) {
			final int[] point = new int[2];
			layout.cellToRealCenterPoint(mTargetCell[0], mTargetCell[1], point);
			final int[] loc = new int[2];
			ILauncher launcher = getLauncher();
			if (launcher != null && launcher.getDragLayer() != null) {
				final float scale = launcher.getDragLayer().getLocationInDragLayer(layout, loc);
				animationInfo.setLocationCenterPoint(loc[0] + (int) (point[0] * scale),
						loc[1] + (int) (point[1] * scale));
				// The landing animation lasts 200 ms.
				animationInfo.setDuration(200);
			}
		}
		return true;
	}

	@Override
	public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo, Rect recycle) {
		// Gives the drag controller the rectangle the item would fill: the chosen cell's point
		// plus the span times the cell size, in page coordinates. Returns null when no free area
		// fits.
		CellLayout layout = getCurrentLayout();
		if (layout == null) {
			return null;
		}
		final float[] center = dragCenterInPage(x, y, xOffset, yOffset);
		final int[] span = spanOf(dragInfo, mTempXY);
		if (!estimateDropCell((int) center[0], (int) center[1], span[0], span[1],
				draggedView(source), layout, mTargetCell)) {
			return null;
		}
		Rect location = recycle != null ? recycle : new Rect();
		final int[] point = new int[2];
		layout.cellToPoint(mTargetCell[0], mTargetCell[1], point);
		// Example: a 2x1 item at point (160, 240) with cells 80 by 100 gives (160, 240, 320, 340).
		location.set(point[0], point[1], point[0] + span[0] * layout.getCellRealWidth(),
				point[1] + span[1] * layout.getCellRealHeight());
		return location;
	}

	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
		CellLayout layout = getCurrentLayout();
		if (layout != null) {
			layout.onDragEnter();
		}
	}

	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
		CellLayout layout = getCurrentLayout();
		if (layout == null) {
			return;
		}
		final float[] center = dragCenterInPage(x, y, xOffset, yOffset);
		final int[] span = spanOf(dragInfo, mTempXY);
		// The drag controller's originator view is handed to the page for its preview; a fitting
		// place updates the preview, and no place clears it.
		View dragged = mDragController != null ? mDragController.getOriginator() : null;
		if (estimateDropCell((int) center[0], (int) center[1], span[0], span[1],
				draggedView(source), layout, mTargetCell)) {
			layout.visualizeDropLocation(dragged, (int) center[0], (int) center[1], mTargetCell);
		} else {
			layout.clearVisualizeDropLocation();
		}
	}

	@Override
	public void onDragMove(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
	}

	@Override
	public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
		CellLayout layout = getCurrentLayout();
		if (layout != null) {
			layout.onDragExit();
		}
	}

	@Override
	public void setTopViewId(int id) {
		mTopViewId = id;
	}

	@Override
	public int getTopViewId() {
		return mTopViewId;
	}

	// ------------------------------------------------------------------ drag scroller

	@Override
	public void onEnterLeftScrollZone() {
		// The edge zones only tell the page to show its edge state; the page change itself happens
		// in onScrollLeft and onScrollRight.
		CellLayout layout = getCurrentLayout();
		if (layout != null) {
			layout.onEnterLeftEdge();
		}
	}

	@Override
	public void onEnterRightScrollZone() {
		CellLayout layout = getCurrentLayout();
		if (layout != null) {
			layout.onEnterRightEdge();
		}
	}

	@Override
	public void onExitScrollZone() {
		CellLayout layout = getCurrentLayout();
		if (layout != null) {
			layout.onExitEdge();
		}
	}

	@Override
	public void onScrollLeft() {
		// The edge state is cleared before the page changes. No page change starts while a scroll
		// is still running, so repeated calls cannot skip pages.
		onExitScrollZone();
		if (mScroller.isFinished()) {
			snapToScreen(mScroller.getPreviousScreen(), -1, true);
		}
	}

	@Override
	public void onScrollRight() {
		onExitScrollZone();
		if (mScroller.isFinished()) {
			snapToScreen(mScroller.getNextScreen(), -1, true);
		}
	}

	@Override
	public Rect getScrollRect() {
		// The zone is a strip scroll_zone pixels wide along the left edge, as tall as this view,
		// held in one reused Rect.
		final int zone = getResources().getDimensionPixelSize(R.dimen.scroll_zone);
		mScrollRect.set(0, getTop(), zone, getBottom());
		return mScrollRect;
	}

	/**
	 * @return true to wait longer before scrolling, when there is no page that way
	 */
	@Override
	public boolean onPostScrollRunnable(int direction) {
		// When the scroller's previous or next page is the current one, there is nowhere to go in
		// that direction.
		if (direction == DragController.SCROLL_LEFT) {
			return mScroller.getPreviousScreen() == mCurrentScreen;
		}
		return mScroller.getNextScreen() == mCurrentScreen;
	}

	// ------------------------------------------------------------------ widgets

	/**
	 * Puts the resize handles on a widget of the current page: the page's grid and the widget's
	 * bounds in drag-layer pixels, and one cell as the snapping step.
	 */
	public void startResizeWidget(View widget, LauncherAppWidgetInfo info) {
		// The resizer works in drag-layer pixels, so every cell size and page offset is multiplied
		// by the scale getLocationInDragLayer returns.
		CellLayout layout = getCurrentLayout();
		ILauncher launcher = getLauncher();
		if (layout == null || widget == null || launcher == null || launcher.getDragLayer() == null) {
			return;
		}
		final int[] loc = new int[2];
		final float scale = launcher.getDragLayer().getLocationInDragLayer(layout, loc);
		final float cellWidth = layout.getCellRealWidth() * scale;
		final float cellHeight = layout.getCellRealHeight() * scale;
		// Example: a page at x 100 with scale 0.5, left padding 20 and cells 160 wide puts the
		// grid's left at 110 with cells 80 wide, so a widget at cellX 2 spanning 2 runs from 270
		// to 430.
		final float left = loc[0] + layout.getPageLeftPadding() * scale;
		final float top = loc[1] + layout.getPageTopPadding() * scale;
		RectF screen = new RectF(left, top, left + layout.getCountX() * cellWidth,
				top + layout.getCountY() * cellHeight);
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) widget.getLayoutParams();
		RectF bounds = new RectF(left + lp.cellX * cellWidth, top + lp.cellY * cellHeight,
				left + (lp.cellX + lp.cellHSpan) * cellWidth, top + (lp.cellY + lp.cellVSpan) * cellHeight);
		Bundle b = new Bundle();
		// Both set to false: the resizer gets no circle and no fixed aspect ratio.
		b.putBoolean(WidgetResizer.CIRCLE, false);
		b.putBoolean(WidgetResizer.MAINTAIN_RATIO, false);
		b.putParcelable(WidgetResizer.SCREEN_RECT, screen);
		b.putParcelable(WidgetResizer.WIDGET_RECT, bounds);
		// A widget can shrink to one cell but no smaller.
		b.putFloat(WidgetResizer.MIN_WIDTH, cellWidth);
		b.putFloat(WidgetResizer.MIN_HEIGHT, cellHeight);
		LauncherApplication.sendMessage(R.id.widget_resizer, this, IMessageId.WORKSPACE_SETUP_RESIZE_WIDGET, 0, widget, b);
	}

	/**
	 * Tells a system widget's provider the span it got.
	 */
	public static void appwidgetReadyBroadcast(int appWidgetId, ComponentName cname, int[] spans,
			Context context) {
		// The broadcast is sent to the provider component, with the spans and the widget id as
		// extras; spans must hold at least two values.
		Intent ready = new Intent("com.motorola.blur.home.ACTION_SET_WIDGET_SIZE")
				.putExtra("spanX", spans[0]).putExtra("spanY", spans[1])
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
				.setComponent(cname);
		context.sendBroadcast(ready);
	}

	/**
	 * Resizes a widget of the current page to a rectangle of cells, when those cells are inside the
	 * page and free of other items.
	 */
	private boolean resizeWidget(View widget, Rect cells) {
		// The rectangle is in cells, with right and bottom exclusive: (1,0,3,2) is 2x2 starting at
		// cell (1,0). It must lie inside the grid, and the widget must be a child of the current
		// page.
		CellLayout layout = getCurrentLayout();
		if (layout == null || widget == null || widget.getParent() != layout
				|| cells.left < 0 || cells.top < 0 || cells.right > layout.getCountX()
				|| cells.bottom > layout.getCountY()) {
			return false;
		}
		// Works on a copy, so the widget's own cells can count as free without changing the page.
		boolean[][] occupied = layout.copyOccupiedCells();
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) widget.getLayoutParams();
		// The widget's cells are freed so the new rectangle may overlap its old place; the loops
		// stop at the grid edge.
		for (int i = lp.cellX; i < lp.cellX + lp.cellHSpan && i < layout.getCountX(); i++) {
			for (int j = lp.cellY; j < lp.cellY + lp.cellVSpan && j < layout.getCountY(); j++) {
				occupied[i][j] = false;
			}
		}
		for (int i = cells.left; i < cells.right; i++) {
			for (int j = cells.top; j < cells.bottom; j++) {
				// Any cell held by another item refuses the whole resize, and nothing changes.
				if (occupied[i][j]) {
					return false;
				}
			}
		}
		layout.resizeChild(widget, true, cells.left, cells.top, cells.width(), cells.height());
		Object tag = widget.getTag();
		if (tag instanceof ItemInfo) {
			ItemInfo info = (ItemInfo) tag;
			// The item's span and its stored row are updated after the view is resized.
			info.spanX = cells.width();
			info.spanY = cells.height();
			IScreenModel model = LauncherApplication.getDataOperator().getScreenModel();
			if (model != null) {
				model.moveItem(info, mCurrentScreen, cells.left, cells.top, cells.width(), cells.height());
			}
		}
		return true;
	}

	// ------------------------------------------------------------------ messages

	@Override
	public boolean handleMessage(Object who, int what, int param, Object... objects) {
		// The return value tells the sender whether the message was handled, and unknown ids give
		// false. Objects are read by position and cast without checks, so each sender must pass
		// the types its case expects.
		switch (what) {
			case IMessageId.WORKSPACE_THEME_CHANGE: {
				// theme change: pages and icons take the new look
				final int count = getChildCount();
				for (int i = 0; i < count; i++) {
					CellLayout layout = (CellLayout) getChildAt(i);
					layout.changeBackGroundDrawable();
					layout.changeDragOutlineColor();
					final int items = layout.getChildCount();
					for (int j = 0; j < items; j++) {
						View view = layout.getChildAt(j);
						if (view instanceof BubbleTextView) {
							((BubbleTextView) view).update();
						}
					}
					layout.invalidate();
				}
				return true;
			}
			case IMessageId.RE_UPDATE_WORKSPACE_SHORTCUTS: {
				ILauncher launcher = getLauncher();
				if (launcher != null) {
					// Icons and titles are refreshed from the launcher's full app list.
					updateShortcuts(launcher.getAllApps());
				}
				return true;
			}
			case IMessageId.WORKSPACE_CHANGED_LOOPING_ID:
				if (objects != null && objects.length > 0 && objects[0] instanceof Boolean) {
					// Only a Boolean first object changes the looping; anything else is ignored
					// but still reported as handled.
					ScreenScroller.setCycleMode(this, (Boolean) objects[0]);
				}
				return true;
			case IMessageId.WORKSPACE_GET_VACANTCELL: {
				// a free cell of the current page for the editor: span in, drag-layer point and
				// cell out
				int[] span = (int[]) objects[0];
				int[] outXY = (int[]) objects[1];
				int[] outCell = (int[]) objects[2];
				CellLayout layout = getCurrentLayout();
				// The search for a vacant cell works on a copy of the page's occupied cells. A
				// full page, or no page, shows the out-of-space toast and returns false.
				if (layout == null || !layout.getVacantCell(layout.copyOccupiedCells(), outCell,
						span[0], span[1], false)) {
					ILauncher launcher = getLauncher();
					if (launcher != null) {
						launcher.showToast(getResources().getString(R.string.out_of_space), 0);
					}
					return false;
				}
				final int[] point = new int[2];
				layout.cellToPoint(outCell[0], outCell[1], point);
				final int[] loc = new int[2];
				float scale = 1.0f;
				ILauncher launcher = getLauncher();
				if (launcher != null && launcher.getDragLayer() != null) {
					scale = launcher.getDragLayer().getLocationInDragLayer(layout, loc);
				}
				// The cell's point is turned into drag-layer pixels as for the drop animation;
				// without a drag layer, loc stays (0,0) and the scale stays 1.
				outXY[0] = loc[0] + (int) (point[0] * scale);
				outXY[1] = loc[1] + (int) (point[1] * scale);
				return true;
			}
			case IMessageId.WORKSPACE_ADD_ITEM_AUTO: {
				// the editor's item has flown to its cell
				View view = (View) objects[0];
				int[] cell = (int[]) objects[1];
				CellLayout layout = getCurrentLayout();
				if (view != null && layout != null) {
					// The view is made visible, then its tag is added to the current page as a
					// drop would be.
					view.setVisibility(View.VISIBLE);
					doAddToCell(cell[0], cell[1], view.getTag(), layout, mCurrentScreen);
				}
				return true;
			}
			case IMessageId.WORKSPACE_CLEAR_VACANT_CACHE: {
				CellLayout layout = getCurrentLayout();
				if (layout != null) {
					layout.clearVisualizeDropLocation();
				}
				return true;
			}
			case IMessageId.WORKSPACE_VALIDATE_RESIZE_WIDGET:
				// The result tells the resizer whether the new cells were taken.
				return resizeWidget((View) objects[0], (Rect) objects[1]);
			case IMessageId.WORKSPACE_REFRESH_ICON_TITLE_MODE: {
				SettingScreenInfo info = SettingScreenInfo.getInstance(LauncherApplication.getSettings());
				// Applies the current show-labels setting to every icon on every page.
				setIconTitleMode(info.getShowLabels());
				requestLayout();
				return true;
			}
			case IMessageId.WORKSPACE_REFRESH_CELLINFO:
				// page param was deleted from the screen manager: the pages after it move down
				if (param < mDefaultScreen) {
					setDefaultScreen(mDefaultScreen - 1);
				}
				if (param < mCurrentScreen) {
					setCurrentScreen(mCurrentScreen - 1);
				}
				screensChanged();
				requestLayout();
				return true;
			case IMessageId.USER_FOLDER_OPEN_ID:
				// Opening a folder builds the current page's drawing caches, and closing one frees
				// every cache again.
				enableAndBuildChildDrawingCache();
				return true;
			case IMessageId.USER_FOLDER_CLOSE_ID:
				disableAndDestorySelfAndChildDrawingCache();
				return true;
			default:
				return false;
		}
	}
}
