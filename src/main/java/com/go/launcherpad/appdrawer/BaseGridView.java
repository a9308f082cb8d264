/*
 * Abstract paged grid of launcher icons for the app drawer. It splits an ordered icon list into
 * CellLayout pages of mCountX by mCountY cells laid side by side, and a ScreenScroller pages
 * between them by touch, focus keys or drag edge zones. refreshContent deals mViewList onto pages,
 * and updateContentList drops empty pages and keeps the scroller's screen count and the page
 * indicator in step. During drags a single hole (mEmptyCell on mEmptyCellScreen) is carried across
 * pages by handleLeftReorder, handleRightReorder and autoReorder, which shift icons with
 * realTimeReorder while mLock is held until the CellLayout reports its animations done. Subclasses
 * supply drag start and edit-mode switching, which drive icon shaking, control icons and screen
 * borders here.
 */
package com.go.launcherpad.appdrawer;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.go.animation.ShakeAnimationController;
import com.go.component.BubbleTextView;
import com.go.component.CellLayout;
import com.go.component.folder.FolderIcon;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.LauncherApplication;
import com.go.graphics.scroller.FastVelocityTracker;
import com.go.graphics.scroller.MScroller;
import com.go.graphics.scroller.ScreenScroller;
import com.go.graphics.scroller.ScreenScrollerListener;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.ILauncherKeyHandler;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.OnAlarmListener;
import com.go.launcherpad.R;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.drag.DragScroller;
import com.go.launcherpad.drag.DragView;
import com.go.utils.CompatibleUtils;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * <p>Function: 应用程序和移动图标的基类GridView</p>
 */
public abstract class BaseGridView extends ViewGroup implements ScreenScrollerListener, ILauncherKeyHandler, DragScroller, ICleanup {
    private static final String TAG = "Launcher.AppDrawer.BaseGridView";

    /**
     * Touch states: while scrolling, the ScreenScroller owns the gesture and receives the
     * forwarded events.
     */
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    /**
     * Action statuses; only ACTION_STATUS_EDIT_1 is tested in this class, where it turns on icon
     * shaking, control icon 1, screen borders and press-and-hold dragging in dispatchTouchEvent.
     */
    public static final int ACTION_STATUS_NORMAL = 0;
    public static final int ACTION_STATUS_EDIT_1 = 1;
    public static final int ACTION_STATUS_EDIT_2 = 2;

    /**
     * Delay a finger must rest on an icon in edit mode before mDragItemRunnable starts a drag.
     */
    protected static final int LONG_CLICK_DELAY_THRESHOLD = 200;
    protected static final int FOLDER_ACTION_DELAY_THRESHOLD = 90;
    /**
     * Movement tolerance: a touch moving more than this in either axis cancels the pending drag,
     * and in computeReorderDelay a larger distance picks the long delay.
     */
    protected static final int DISTANCE_THRESHOLD = 4;
    /**
     * Delays returned by computeReorderDelay: long for a first sample or a far move, short for a
     * small move.
     */
    protected static final int REORDER_ACTION_LONG_DELAY_THRESHOLD = 40;
    protected static final int REORDER_ACTION_SHORT_DELAY_THRESHOLD = 10;
    /**
     * Reorder animation length used on the visible page; other pages pass zero so their icons do
     * not animate over time.
     */
    protected static final int REORDER_ANIMATION_DURATION = 180;

    /**
     * Held weakly; touch handling falls back to the default ViewGroup behaviour while it is null,
     * and cleanup sets it back to null.
     */
    protected WeakReference<ILauncher> mLauncher;
    private LayoutInflater mInflater;
    protected ScreenScroller mScroller;
    protected DragController mDragController;

    /**
     * While true, getCurrentScreen returns mCurrentScreen as stored instead of reading the
     * scroller's destination.
     */
    protected boolean mIsRestore;
    protected int mCurrentScreen;
    /**
     * Grid size of each page, 6 by 4 unless set; the page capacity mCountX * mCountY drives paging
     * in refreshContent, findLocation and findPageForView.
     */
    protected int mCountX = 6;
    protected int mCountY = 4;

    protected boolean mAppDrawerLoop = false;
    /**
     * Pages in screen order; createCellLayout adds each one as a child view at the same index, and
     * updateContentList relies on that alignment when it calls removeViewAt.
     */
    protected ArrayList<CellLayout> mContentList = new ArrayList<CellLayout>();

    private IScreenChangedListener mScreenChangedListener;
    private int mScrollingDuration = 450;
    private int mTouchState = TOUCH_STATE_REST;
    private FastVelocityTracker mVelocityTracker;
    private float mLastMotionX;
    private float mLastMotionY;
    private int mTouchSlop;
    private int mPrevX;
    private int mPrevY;
    private int mPrevMotionX;
    private int mPrevMotionY;
    private boolean mIsMoved;

    private static final int INVALID_POINTER = -1;
    private int mActivePointerId = INVALID_POINTER;
    private boolean mAllowLongPress = true;
    /**
     * Scratch buffer filled by getLocationOnScreen in the intercept path.
     */
    private int[] mTempCell = new int[2];

    protected boolean mLoadCompleted = false;
    /**
     * Ordered icon views across all pages; after refreshContent, position i sits on page i /
     * (mCountX * mCountY).
     */
    protected LinkedList<BubbleTextView> mViewList = new LinkedList<BubbleTextView>();

    /**
     * Grid coordinates of the hole carried during a drag; -1 in both entries means none.
     * realTimeReorder updates this array in place whenever it is the one passed in.
     */
    protected int[] mEmptyCell = new int[2];
    protected int[] mTargetCell = new int[2];
    protected Alarm mReorderAlarm = new Alarm();
    /**
     * Page holding mEmptyCell, or -1 when there is no hole; the hole-moving methods and
     * findLocation do nothing useful while it is -1.
     */
    protected int mEmptyCellScreen = -1;
    /**
     * Set while a reorder runs; cleared by mReorderCompletedListener, by realTimeReorder when
     * nothing moved, or by unlockScreen.
     */
    protected boolean mLock = false;

    protected IAppDrawControl mAppDrawControl = null;

    protected int mWidthThreshold;
    protected int mHeightThreshold;
    /**
     * Set in init to half the app icon size in pixels.
     */
    protected int mFolderActionThreshold; // 判断两个图标是否相交的阀值
    protected int mPreviousIconArea;
    protected int mPreviousDragScreen = -1;
    protected int mActionStatus = ACTION_STATUS_NORMAL;
    /**
     * Records whether this class started mShakeValueAnimator, so start and stop each run once per
     * cycle.
     */
    public boolean mIsSharking;
    protected ValueAnimator mShakeValueAnimator = null;
    /**
     * Single reused listener; doReorder points its fields at the shared empty and target arrays
     * before arming mReorderAlarm.
     */
    private ReorderAlarmListener mReorderAlarmListener = new ReorderAlarmListener();
    /**
     * Action posted by triggerAction; only cancelAction clears it.
     */
    private Runnable mRunnable;
    private Handler mHandler = new Handler();

    protected OnIconActionListener mIconActionListener;
    protected OnFolderActionListener mFolderActionListener;

    protected BubbleTextView mCurrentDragView;
    protected BubbleTextView mTargetView;

    /**
     * Posted by dispatchTouchEvent after the long-press delay; the view chosen on ACTION_DOWN is
     * stored with setDragView and handed to the subclass's performStartDrag.
     */
    protected abstract class DragItemRunnable implements Runnable {
        private View mView;

        @Override
        public void run() {
            performStartDrag(mView);
        }

        void setDragView(View view) {
            mView = view;
        }

        public abstract void performStartDrag(View view);
    }

    protected DragItemRunnable mDragItemRunnable;


    /**
     * Also called from setVisibility each time the grid becomes visible, with the current
     * mActionStatus.
     */
    public abstract void changeActionStatus(int status);

    protected abstract void initDefaultState();

    protected abstract void saveInstanceState(Bundle state);

    protected abstract void restoreInstanceState(Bundle state);

    protected abstract void clearOtherComponents();

    /**
     * Releases mLock once the CellLayout finishes the animators queued by realTimeReorder.
     */
    protected CellLayout.ReorderCompletedListener mReorderCompletedListener = new CellLayout.ReorderCompletedListener() {
        @Override
        public void onReorderCompleted() {
            Log.i(TAG, "-------------------reorder completed");
            mLock = false;
        }
    };

    /**
     * Runs realTimeReorder with the full animation length on the arrays doReorder stored; because
     * these are mEmptyCell and mTargetCell themselves, the reorder leaves mEmptyCell at the hole's
     * final cell.
     */
    private class ReorderAlarmListener implements OnAlarmListener {

        public CellLayout content;
        public int[] empty;
        public int[] target;

        @Override
        public void onAlarm(Alarm alarm) {
            realTimeReorder(content, empty, target, REORDER_ANIMATION_DURATION);
        }
    }

    public BaseGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseGridView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
        init(context);
    }

    /**
     * Builds the velocity tracker before the scroller because the scroller is given it, and reads
     * the touch slop that separates a tap from a horizontal page swipe.
     */
    private void init(Context context) {
        mInflater = LayoutInflater.from(context);
        mVelocityTracker = new FastVelocityTracker();

        mScroller = new ScreenScroller(this, mVelocityTracker);
        mScroller.setDuration(mScrollingDuration);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();

        mShakeValueAnimator = ShakeAnimationController.getShakeValueAnimator(context);
        mFolderActionThreshold = getResources().getDimensionPixelSize(R.dimen.app_icon_size) / 2;
    }

    /**
     * Rebuilds all pages from mViewList: any drag is cancelled, every page emptied, and items are
     * dealt in order, opening a new page each time index reaches a multiple of the capacity.
     * Existing layouts are reused by position; the catch creates one when the list runs out. With
     * a 6 by 4 grid and 50 icons, items 0, 24 and 48 open pages 0, 1 and 2, the last holding two
     * icons, and leftover empty pages are then dropped by updateContentList.
     */
    protected void refreshContent() {
        if (mDragController != null) {
            mDragController.cancelDrag();
        }
        clearAllContents();
        CellLayout content = null;
        final int size = mCountX * mCountY;
        int index = -1;
        int screen = 0;
        int itemCount = mViewList.size();
        for (int i = 0; i < itemCount; i++) {
            index++;
            if (index % size == 0) {
                try {
                    content = mContentList.get(screen);
                    content.setCountXY(mCountX, mCountY);
                } catch (IndexOutOfBoundsException e) {
                    content = createCellLayout();
                }
                if (content == null) {
                    content = createCellLayout();
                }
                screen++;
            }
            // Folder icons are updated before being placed; each item then takes the next free 1
            // by 1 cell on the page.
            BubbleTextView view = mViewList.get(i);
            if (view instanceof FolderIcon) {
                ((FolderIcon) view).update();
            }
            content.addViewByAuto(view, 1, 1);
        }
        updateContentList();
        // Restarts or stops shaking so the rebuilt views match the current mode.
        refreshAnimationByActionStatus();

    }

    /**
     * 根据变换成编辑模式之前的状态，来重新设置是否需要震动
     */
    protected void refreshAnimationByActionStatus() {
        // Control icon type 1 goes with edit mode and 0 with any other status, applied to every
        // view in mViewList.
        if (mActionStatus == ACTION_STATUS_EDIT_1) {
            // 需要重新开始震动
            startIconShake();
            setControlIcon(1);
        } else {
            stopIconShake();
            setControlIcon(0);
        }
    }

    /**
     * Manage the contents of the context list. If there is an empty screen,
     * then the screen will be deleted and the position of the current page
     * and target page is reloaded.
     */
    protected void updateContentList() {
        showScreenBorder(false);
        // Walks backwards so removing page i does not shift pages still to be checked; each
        // removal also drops child view i, which matches because pages are added at their list
        // index.
        int size = getScreenCount();
        for (int i = size - 1; i >= 0; i--) {
            if (mContentList.get(i).getChildCount() == 0) {
                mContentList.remove(i);
                removeViewAt(i);
            }
        }
        // The scroller's screen count must follow the list so paging and getLastScreen stay within
        // the remaining pages.
        mScroller.setScreenCount(mContentList.size());
        // If the current page was removed, jump to the new last page; with no pages left, the -1
        // target is outside snapToScreen's range and nothing happens.
        if (mCurrentScreen >= mContentList.size()) {
            snapToScreen(mContentList.size() - 1);
        }
        LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_REFRESH_INDICATOR_ID, 0);
    }

    /**
     * Creates a page, appends it to mContentList and as a child at the same index, updates the
     * scroller count and page indicator, and shows screen borders only in edit mode.
     */
    protected CellLayout createCellLayout() {
        CellLayout content = (CellLayout) mInflater.inflate(R.layout.appdrawer_grid, this, false);
        content.setParent(1);
        content.setCountXY(mCountX, mCountY);
        content.setHandleTouchEvent(true);
        mContentList.add(content);
        addView(content, mContentList.size() - 1);
        mScroller.setScreenCount(mContentList.size());
        LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_REFRESH_INDICATOR_ID, 0);
        if (mActionStatus == ACTION_STATUS_EDIT_1) {
            showScreenBorder(true);
        } else {
            showScreenBorder(false);
        }
        return content;
    }

    protected void clearAllContents() {
        for (CellLayout content : mContentList) {
            content.removeAllViews();
        }
    }

    public void setLauncher(WeakReference<ILauncher> launcher) {
        mLauncher = launcher;
    }

    public void setOnScreenChanged(IScreenChangedListener listener) {
        mScreenChangedListener = listener;
    }

    /**
     * Uses the scroller's screen count, so it depends on that count having been synced with
     * mContentList.
     */
    protected CellLayout getLastLayout() {
        return mContentList.get(getLastScreen());
    }

    /**
     * Returns null when the current screen index falls outside the page list, for example while
     * the list is empty.
     */
    @SuppressWarnings("WeakerAccess")
    protected CellLayout getCurrentCellLayout() {
        CellLayout cellLayout = null;
        int cur = getCurrentScreen();
        if (mContentList != null && cur >= 0 && cur < mContentList.size()) {
            cellLayout = mContentList.get(cur);
        }
        return cellLayout;
    }

    @Override
    public ScreenScroller getScreenScroller() {
        return mScroller;
    }

    @Override
    public void setScreenScroller(ScreenScroller scroller) {
        mScroller = scroller;
    }

    @Override
    public void onFlingIntercepted() {
    }

    @Override
    public void onScrollStart() {
        LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_SHOW_INDICATOR, 0);
    }

    @Override
    public void onFlingStart() {

    }

    @Override
    public void onScrollChanged(int x, int y) {
    }

    /**
     * Keeps mCurrentScreen in step with the scroller before notifying the listener.
     */
    @Override
    public void onScreenChanged(int newScreen, int oldScreen) {
        mCurrentScreen = newScreen;
        if (null != mScreenChangedListener) {
            mScreenChangedListener.onScreenChanged(newScreen, oldScreen);
        }
    }

    @Override
    public void onScrollFinish(int currentScreen) {
        LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_HIDE_INDICATOR, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mScroller.setScreenSize(w, h);
    }

    /**
     * Brings the page that holds child into view when it is not current or a scroll is still
     * running. A child that is not a page gives index -1, which snapToScreen's range check
     * ignores.
     */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle,
                                                 boolean immediate) {
        int screen = mContentList.indexOf(child);
        if (screen != mCurrentScreen || !mScroller.isFinished()) {
            snapToScreen(screen);
            return true;
        }
        return false;
    }

    /**
     * Called by the framework during drawing; advancing the scroller here is what animates paging.
     */
    @Override
    public void computeScroll() {
        mScroller.computeScrollOffset();
    }

    /**
     * Outside a restore, reads the scroller's destination screen, so during an animated scroll it
     * returns and stores the page being scrolled to.
     */
    public int getCurrentScreen() {
        if (mIsRestore) {
            return mCurrentScreen;
        } else {
            mCurrentScreen = mScroller.getDstScreen();
            return mCurrentScreen;
        }
    }

    public int getLastScreen() {
        return mScroller.getScreenCount() - 1;
    }

    public int getScreenCount() {
        return mContentList.size();
    }

    public void snapToScreen(int whichScreen) {
        snapToScreen(whichScreen, -1, false);
    }

    /**
     * Out-of-range screens are ignored; the one-argument form passes -1 as the duration.
     */
    public void snapToScreen(int whichScreen, int duration, boolean immediate) {
        if (whichScreen >= 0 && whichScreen < getScreenCount()) {
            mScroller.gotoScreen(whichScreen, duration, immediate);
        }
    }

    /**
     * Each page is measured with the same specs the grid itself received.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = mContentList.size();
        for (int i = 0; i < count; i++) {
            View child = mContentList.get(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Places visible pages edge to edge from x = 0, each at its measured width, so page i starts
     * at the sum of the widths before it.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        int childCount = mContentList.size();
        for (int i = 0; i < childCount; i++) {
            View child = mContentList.get(i);
            if (child.getVisibility() != View.GONE) {
                int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, child.getTop(),
                        childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * Handles the gesture only while the launcher reports the app drawer visible; otherwise any
     * running scroll is aborted, the grid snaps back to mCurrentScreen, and the event is declined.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLauncher == null) {
            return super.onTouchEvent(ev);
        }
        final ILauncher launcher = mLauncher.get();
        boolean onAllAppsView = false;
        if (launcher != null) {
            onAllAppsView = launcher.isViewVisible(R.id.appdrawer);
        }
        if (onAllAppsView) {
            performTouch(ev);
            return true;
        } else {
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            snapToScreen(mCurrentScreen);
        }
        return false;
    }

    /**
     * Events reach the scroller only while scrolling; performInterceptTouch enters that state and
     * hands the scroller a start event once a horizontal move passes the touch slop.
     */
    protected void performTouch(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                mActivePointerId = ev.getPointerId(0);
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
                mTouchState = TOUCH_STATE_REST;
                mActivePointerId = INVALID_POINTER;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    mScroller.onTouchEvent(ev, action);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            default:
                break;
        }
    }

    /**
     * When the active pointer lifts, tracking moves to the other of the first two pointers and
     * velocity samples are cleared so the switch does not read as a jump.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mLastMotionX = ev.getX(newPointerIndex);
            mLastMotionY = ev.getY(newPointerIndex);
            mActivePointerId = ev.getPointerId(newPointerIndex);
            if (mVelocityTracker != null) {
                mVelocityTracker.clear();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mLauncher == null) {
            return super.onInterceptTouchEvent(ev);
        }
        final ILauncher launcher = mLauncher.get();
        boolean onAllAppsView = false;
        if (launcher != null) {
            onAllAppsView = launcher.isViewVisible(R.id.appdrawer);
        }
        if (onAllAppsView) {
            return performInterceptTouch(ev);
        } else {
            return false;
        }
    }

    /**
     * Decides whether paging takes the gesture from the pages: it returns true as soon as the
     * state leaves rest, after which the pages stop receiving events.
     */
    protected boolean performInterceptTouch(MotionEvent ev) {
        final int action = ev.getAction();
        final int actionMasked = action & MotionEvent.ACTION_MASK;
        // Once scrolling, later moves are intercepted without further checks.
        if ((actionMasked == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
            return true;
        }
        float x = ev.getX();
        float y = ev.getY();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                mActivePointerId = ev.getPointerId(0);
                mAllowLongPress = true;
                // A press during an unfinished scroll catches the moving pages and goes straight
                // to scrolling.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;

            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(ev);
                mVelocityTracker.computeCurrentVelocity(1000);
                // A move whose active pointer is no longer present, index -1, is skipped.
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex == -1) {
                    break;
                }
                x = ev.getX(pointerIndex);
                y = ev.getY(pointerIndex);
                final int xDiff = (int) Math.abs(x - mLastMotionX);
                final int yDiff = (int) Math.abs(y - mLastMotionY);
                final int touchSlop = mTouchSlop;
                boolean xMoved = xDiff > touchSlop;
                boolean yMoved = yDiff > touchSlop;
                // Horizontal travel beyond the slop starts paging; vertical travel alone does not
                // intercept, but either kind cancels any long press on the current page once.
                if (xMoved || yMoved) {
                    if (xMoved) {
                        mLastMotionX = x;
                        mTouchState = TOUCH_STATE_SCROLLING;
                        // The scroller is told this move is its ACTION_DOWN so its drag starts
                        // from the point where paging began.
                        mScroller.onTouchEvent(ev, MotionEvent.ACTION_DOWN);
                    }
                    if (mAllowLongPress) {
                        mAllowLongPress = false;
                        CellLayout internalCellLayout = getCurrentCellLayout();
                        if (internalCellLayout != null) {
                            internalCellLayout.cancelLongPress();
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On an up or cancel that did not scroll and landed on an empty cell, the grid's
                // screen position is read into mTempCell.
                if (mTouchState != TOUCH_STATE_SCROLLING) {
                    CellLayout internalCellLayout = getCurrentCellLayout();
                    if (internalCellLayout != null && !internalCellLayout.lastDownOnOccupiedCell()) {
                        getLocationOnScreen(mTempCell);
                    }
                }
                // Every up or cancel resets to rest and blocks long press until the next down.
                mTouchState = TOUCH_STATE_REST;
                mActivePointerId = INVALID_POINTER;
                mAllowLongPress = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            default:
                break;
        }
        return mTouchState != TOUCH_STATE_REST;
    }

    public void setCountX(int countx) {
        mCountX = countx;
    }

    public void setCountY(int county) {
        mCountY = county;
    }

    public boolean isAppDrawerLoop() {
        return this.mAppDrawerLoop;
    }

    /**
     * Stores the loop flag and switches the scroller's cycle mode to match; showScreenBorder also
     * reads the flag.
     */
    public void setAppDrawerLoop(boolean folderLoop) {
        mAppDrawerLoop = folderLoop;
        changeScreenScroller(folderLoop);
    }

    public void changeScreenScroller(boolean folderLoop) {
        if (mScroller != null) {
            ScreenScroller.setCycleMode(BaseGridView.this, folderLoop);
            mScroller.setInterpolator(MScroller.DEFAULT_INTERPOLATOR);
        }
    }

    /**
     * Left and right focus moves that leave the grid page by one screen; at the first or last page
     * the move falls through to the default handling.
     */
    @SuppressWarnings("all")
    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        boolean b = true;
        if (direction == View.FOCUS_LEFT) {
            if (getCurrentScreen() > 0) {
                snapToScreen(getCurrentScreen() - 1);
                return b;
            }
        } else if (direction == View.FOCUS_RIGHT) {
            if (getCurrentScreen() < mContentList.size() - 1) {
                snapToScreen(getCurrentScreen() + 1);
                return b;
            }
        }

        b = super.dispatchUnhandledMove(focused, direction);
        return b;
    }

    /**
     * Animated moves snap to page 0, others jump there directly, and page 0 then takes focus.
     */
    public void moveToDefaultScreen(boolean animate) {
        if (animate) {
            snapToScreen(0);
        } else {
            setCurrentScreen(0);
        }
        View v = mContentList.get(0);
        if (v != null) {
            v.requestFocus();
        }
    }

    /**
     * Clamps to the valid page range: with 3 pages, 7 becomes 2 and -1 becomes 0; with no pages
     * min gives -1 and max turns it into 0.
     */
    public void setCurrentScreen(int currentScreen) {
        mCurrentScreen = Math.max(0, Math.min(currentScreen, mContentList
                .size() - 1));
        mScroller.setCurrentScreen(mCurrentScreen);
        invalidate();
    }

    /**
     * Only percentages from 0 to 100 inclusive reach the scroller; others are ignored.
     */
    public void slidingToScreen(float sliding) {
        if (0.0f <= sliding && sliding <= 100.0f) {
            mScroller.setScrollPercent(sliding);
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        return false;
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    /**
     * Sets the control icon type on every view in mViewList and redraws it;
     * refreshAnimationByActionStatus passes 1 for edit mode and 0 otherwise.
     */
    protected void setControlIcon(int controlIcon) {
        if (null != mViewList) {
            for (BubbleTextView bubbleTextView : mViewList) {
                bubbleTextView.setControlIconType(controlIcon);
                bubbleTextView.invalidate();
            }
        }
    }

    protected void setControlIcon(BubbleTextView bubbleTextView, int controlIcon) {
        if (null != bubbleTextView) {
            bubbleTextView.setControlIconType(controlIcon);
            bubbleTextView.invalidate();
        }
    }

    /**
     * Skipped when CompatibleUtils.NEEDS_COMPATIBLE is set; mIsSharking keeps a running animator
     * from being started again.
     */
    public void startIconShake() {
        if (!CompatibleUtils.NEEDS_COMPATIBLE && mShakeValueAnimator != null && !mIsSharking) {
            mShakeValueAnimator.start();
            mIsSharking = true;
        }
    }

    /**
     * Cancels only an animator this class marked as running, then clears the mark.
     */
    public void stopIconShake() {
        if (!CompatibleUtils.NEEDS_COMPATIBLE && mShakeValueAnimator != null && mIsSharking) {
            mShakeValueAnimator.cancel();
            mIsSharking = false;
        }
    }

    /**
     * Returns the view's cell row, or -1 for a null view or one whose params are not
     * CellLayout.LayoutParams.
     */
    protected int getCellYForView(View v) {
        int y = -1;
        if (null != v) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            if (params != null && params instanceof CellLayout.LayoutParams) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) params;
                y = lp.cellY;
            }
        }
        return y;
    }

    /**
     * Returns the view's cell column, or -1 under the same conditions as getCellYForView.
     */
    protected int getCellXForView(View v) {
        int x = -1;
        if (null != v) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            if (params != null && params instanceof CellLayout.LayoutParams) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) params;
                x = lp.cellX;
            }
        }
        return x;
    }

    public void setOnIconActionListener(OnIconActionListener listener) {
        mIconActionListener = listener;
    }

    public void setOnFolderActionListener(OnFolderActionListener l) {
        mFolderActionListener = l;
    }

    /**
     * Computes the drag view's top-left corner, dragViewX - xOffset and dragViewY - yOffset,
     * clamped to the screen size; for dragViewX 30 and xOffset 50 the raw -20 becomes 0. A given
     * recycle array is filled and returned instead of allocating a new one.
     */
    protected float[] getDragViewVisualCenter(int dragViewX, int dragViewY,
                                              int xOffset, int yOffset, DragView dragView, float[] recycle) {
        final float[] res;
        if (recycle == null) {
            res = new float[2];
        } else {
            res = recycle;
        }
        final int xOffsetToLeftAppEdge = xOffset;
        final int yOffsetToTopAppEdge = yOffset;

        final int left = dragViewX - xOffsetToLeftAppEdge;
        final int top = dragViewY - yOffsetToTopAppEdge;

        res[0] = left;
        res[1] = top;

        // 限制在屏幕范围内
        if (res[0] < 0) {
            res[0] = 0;
        } else if (res[0] > LauncherApplication.getScreenWidth()) {
            res[0] = LauncherApplication.getScreenWidth();
        }
        if (res[1] < 0) {
            res[1] = 0;
        } else if (res[1] > LauncherApplication.getScreenHeight()) {
            res[1] = LauncherApplication.getScreenHeight();
        }
        return res;
    }

    /**
     * 图标向前面的屏移动时
     * 1．各屏的末位图标依次移到下一屏
     * 2．在各屏内进行图标位置交换
     * 3．重定位空出位置到目标屏的末位
     */
    protected void handleRightReorder(CellLayout content, int currentScreen) {
        // Carries the hole from mEmptyCellScreen back to the earlier currentScreen. On the hole's
        // page, icons before the hole shift forward until it reaches (0,0); on each page between,
        // the last icon moves to the next page and the remaining icons shift so the freed last
        // cell ends at (0,0). Finally the last icon of currentScreen moves to the next page,
        // leaving the hole at its last cell and mEmptyCellScreen set to currentScreen.
        if (mEmptyCellScreen > -1) {
            int[] empty;
            int[] target;
            // Runs only while the hole lies on a later page than currentScreen.
            for (int screen = mEmptyCellScreen; screen > currentScreen; screen--) {
                empty = new int[]{0, 0};
                target = new int[]{0, 0};
                if (screen == mEmptyCellScreen) {
                    empty[0] = mEmptyCell[0];
                    empty[1] = mEmptyCell[1];
                    target[0] = 0;
                    target[1] = 0;
                    doReorder(screen, empty, target);
                } else {
                    CellLayout layout = mContentList.get(screen);
                    BubbleTextView child =
                            (BubbleTextView) layout.getChildAt(mCountX - 1, mCountY - 1);
                    if (child != null) {
                        child.clearAnimation();
                        layout.removeView(child);
                        CellLayout nextLayout = mContentList.get(screen + 1);
                        nextLayout.addViewByAuto(child, 1, 1);

                        // In edit mode, a moved icon gets control icon 1 like the other icons.
                        if (mActionStatus == ACTION_STATUS_EDIT_1) {
                            setControlIcon(child, 1);
                        }

                        empty[0] = mCountX - 1;
                        empty[1] = mCountY - 1;
                        target[0] = 0;
                        target[1] = 0;
                        doReorder(screen, empty, target);
                    }
                }
            }
            // The hole becomes the last cell of currentScreen; this step needs a page after
            // currentScreen to receive that cell's icon.
            mEmptyCell[0] = mCountX - 1;
            mEmptyCell[1] = mCountY - 1;
            View child = content.getChildAt(mCountX - 1, mCountY - 1);
            content.removeView(child);
            CellLayout nextLayout = mContentList.get(currentScreen + 1);
            nextLayout.addViewByAuto(child, 1, 1);

            if (mActionStatus == ACTION_STATUS_EDIT_1) {
                setControlIcon((BubbleTextView) child, 1);
            }

            mEmptyCellScreen = currentScreen;
        }
    }

    /**
     * 图标向后面的屏移动时
     * 1．各屏的首位图标依次移到上一屏
     * 2．在各屏内进行图标位置交换
     * 3．重定位空出位置到目标屏的首位
     */
    protected void handleLeftReorder(CellLayout content, int currentScreen) {
        // Mirror of handleRightReorder for a drag to a later page: on the hole's page, icons after
        // the hole shift back until it reaches the last cell; on each page between, the icon at
        // (0,0) moves to the previous page and the rest shift back. Finally the first icon of
        // currentScreen moves to the previous page, leaving the hole at (0,0) of currentScreen.
        if (mEmptyCellScreen > -1) {
            int[] empty;
            int[] target;
            for (int screen = mEmptyCellScreen; screen < currentScreen; screen++) {
                empty = new int[]{0, 0};
                target = new int[]{0, 0};
                if (screen == mEmptyCellScreen) {
                    empty[0] = mEmptyCell[0];
                    empty[1] = mEmptyCell[1];
                    target[0] = mCountX - 1;
                    target[1] = mCountY - 1;
                    doReorder(screen, empty, target);
                } else {
                    CellLayout layout = mContentList.get(screen);
                    BubbleTextView child = (BubbleTextView) layout.getChildAt(0, 0);
                    if (child != null) {
                        child.clearAnimation();
                        layout.removeView(child);
                        CellLayout prevLayout = mContentList.get(screen - 1);
                        prevLayout.addViewByAuto(child, 1, 1);

                        if (mActionStatus == ACTION_STATUS_EDIT_1) {
                            setControlIcon(child, 1);
                        }

                        empty[0] = 0;
                        empty[1] = 0;
                        target[0] = mCountX - 1;
                        target[1] = mCountY - 1;
                        doReorder(screen, empty, target);
                    }
                }
            }
            mEmptyCell[0] = 0;
            mEmptyCell[1] = 0;
            View child = content.getChildAt(0, 0);
            if (child != null) {
                child.clearAnimation();
                content.removeView(child);
                CellLayout prevLayout = mContentList.get(currentScreen - 1);
                prevLayout.addViewByAuto(child, 1, 1);

                if (mActionStatus == ACTION_STATUS_EDIT_1) {
                    setControlIcon((BubbleTextView) child, 1);
                }

            }
            mEmptyCellScreen = currentScreen;
        }
    }

    /**
     * Schedules a reorder of the current page through mReorderAlarm: any pending alarm is
     * cancelled, the shared listener is pointed at mEmptyCell and mTargetCell themselves, and
     * mLock is set before the alarm is armed with a zero timeout.
     */
    protected void doReorder() {
        mEmptyCellScreen = mCurrentScreen;
        mLock = true;

        mReorderAlarm.cancelAlarm();
        mReorderAlarmListener.content = getCurrentCellLayout();
        mReorderAlarmListener.empty = mEmptyCell;
        mReorderAlarmListener.target = mTargetCell;
        mReorderAlarm.setOnAlarmListener(mReorderAlarmListener);
        mReorderAlarm.setAlarm(0);
    }

    /**
     * Moves the hole on one page from empty to target. It needs a non-negative screen and cells,
     * and does nothing when empty already equals target. The visible page passes
     * REORDER_ANIMATION_DURATION, 180, while other pages pass 0.
     */
    protected void doReorder(int screen, int[] empty, int[] target) {
        if (screen > -1 && empty[0] > -1 && empty[1] > -1
                && target[0] > -1 && target[1] > -1
                && (empty[0] != target[0] || empty[1] != target[1])) {
            mEmptyCellScreen = screen;
            CellLayout content = mContentList.get(screen);
            int delay = 0;
            if (screen == mCurrentScreen) {
                delay = REORDER_ANIMATION_DURATION;
            }
            realTimeReorder(content, empty, target, delay);
        }
    }

    /**
     * Finds the first hole in reading order across pages. A vacant cell on a page before the last
     * always counts; on the last page it counts only if it comes before the last icon, since
     * trailing free cells are not a gap. For example, with the last icon at (3,1), a vacant (1,1)
     * is a hole but (4,1) is not. When none is found all three values are -1.
     */
    protected void findEmptyCell() {
        int size = mContentList.size();
        for (int screen = 0; screen < size; screen++) {
            CellLayout content = mContentList.get(screen);
            if (content != null) {
                boolean success = content.getHorizontalVacantCell(mEmptyCell, 1, 1);
                if (success) {
                    if (screen == size - 1) {
                        int[] loc = content.getLastChildLocation();
                        if (!(mEmptyCell[1] > loc[1] || (mEmptyCell[1] == loc[1] && mEmptyCell[0] >= loc[0]))) {
                            mEmptyCellScreen = screen;
                        } else {
                            mEmptyCell[0] = -1;
                            mEmptyCell[1] = -1;
                            mEmptyCellScreen = -1;
                        }
                    } else {
                        mEmptyCellScreen = screen;
                    }
                    return;
                } else {
                    mEmptyCell[0] = -1;
                    mEmptyCell[1] = -1;
                    mEmptyCellScreen = -1;
                }
            }
        }
    }

    /**
     * Closes the hole found by findEmptyCell by pulling every later icon back one cell. On each
     * page from the hole's page on, icons shift back so the hole reaches the page's last cell, or
     * the last icon's cell on the final page; the first icon of the next page then moves onto this
     * page and the hole restarts at (0,0) of that next page. updateContentList finally drops any
     * page left empty.
     */
    protected void autoReorder() {
        findEmptyCell();
        if (mEmptyCellScreen > -1 && mEmptyCell[0] > -1 && mEmptyCell[1] > -1) {
            int final_screen = getLastScreen();
            View child;
            for (int screen = mEmptyCellScreen; screen <= final_screen; screen++) {
                if (screen != final_screen) {
                    mTargetCell[0] = mCountX - 1;
                    mTargetCell[1] = mCountY - 1;
                } else {
                    CellLayout content = mContentList.get(screen);
                    int[] loc = content.getLastChildLocation();
                    mTargetCell[0] = loc[0];
                    mTargetCell[1] = loc[1];
                }
                // 空位在目标位置之前时才需要重排
                if (!(mEmptyCell[1] > mTargetCell[1] || (mEmptyCell[1] == mTargetCell[1] && mEmptyCell[0] >= mTargetCell[0]))) {
                    // realTimeReorder writes the hole's final cell back into mEmptyCell.
                    doReorder(screen, mEmptyCell, mTargetCell);
                }
                if (screen != final_screen) {
                    CellLayout nextContent = mContentList.get(screen + 1);
                    child = nextContent.getChildAt(0, 0);
                    nextContent.removeView(child);
                    mEmptyCell[0] = 0;
                    mEmptyCell[1] = 0;
                    CellLayout currentContent = mContentList.get(screen);
                    currentContent.addViewByAuto(child, 1, 1);

                    if (mActionStatus == ACTION_STATUS_EDIT_1) {
                        setControlIcon((BubbleTextView) child, 1);
                    }
                }
            }
            updateContentList();
        }
    }

    /**
     * Row-major comparison: a later row wins, then a larger column in the same row; equal cells
     * give false. For example (0,2) is after (5,1).
     */
    private boolean readingOrderGreaterThan(int[] v1, int[] v2) {
        if (v1[1] > v2[1] || (v1[1] == v2[1] && v1[0] > v2[0])) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shifts icons one cell at a time toward the hole in reading order until the hole sits at
     * target. When target is after empty, each icon from the cell after empty up to target moves
     * back into the hole; otherwise each icon from the cell before empty back to target moves
     * forward. The empty array is updated in place to each freed cell. Example with 6 columns,
     * empty (5,0), target (1,1): the walk starts on row 1, (0,1) moves to (5,0), then (1,1) moves
     * to (0,1), leaving empty at (1,1).
     */
    private void realTimeReorder(CellLayout content, int[] empty, int[] target, int duration) {
        if (content == null) {
            return;
        }
        int startX;
        int startY;
        int endX;
        int endY;
        View v;

        int delay = 0;
        boolean animate = false;
        mLock = true;
        if (readingOrderGreaterThan(target, empty)) {
            // A hole in the last column starts the forward walk on the next row.
            startY = empty[0] >= (content.getCountX() - 1) ? empty[1] + 1 : empty[1];
            endY = target[1];
            for (int y = startY; y <= endY; y++) {
                // On the hole's row the walk starts one column after it, on later rows at column
                // 0; it runs to the row's end until the target row, where the target column ends
                // it.
                startX = y == empty[1] ? empty[0] + 1 : 0;
                endX = y < target[1] ? content.getCountX() - 1 : target[0];
                for (int x = startX; x <= endX; x++) {
                    v = content.getChildAt(x, y);
                    animate = true;
                    if (content.animateChildToPosition(v, empty[0], empty[1], true)) {
                        content.setOccupied(empty[0], empty[1], true);
                        content.setOccupied(x, y, false);

                        empty[0] = x;
                        empty[1] = y;
                    }
                }
            }
        } else {
            // Backward walk: a hole in column 0 starts the walk on the previous row, at its last
            // column.
            startY = empty[0] == 0 ? empty[1] - 1 : empty[1];
            endY = target[1];
            for (int y = startY; y >= endY; y--) {
                startX = y == empty[1] ? empty[0] - 1 : content.getCountX() - 1;
                endX = y > target[1] ? 0 : target[0];
                for (int x = startX; x >= endX; x--) {
                    v = content.getChildAt(x, y);
                    animate = true;
                    if (content.animateChildToPosition(v, empty[0], empty[1], true)) {
                        content.setOccupied(empty[0], empty[1], true);
                        content.setOccupied(x, y, false);

                        empty[0] = x;
                        empty[1] = y;
                        content.setOccupied(empty[0], empty[1], false);
                    }
                }
            }
        }
        // If no cell was visited the lock is released at once; otherwise the CellLayout runs the
        // queued animators and mReorderCompletedListener releases it.
        if (!animate) {
            mLock = false;
        } else {
            content.activeReorderAnimators(delay, duration, mReorderCompletedListener);
        }
    }

    /**
     * Converts a cell on the hole's page into a flat index in mViewList order: page * mCountX *
     * mCountY + row * mCountX + column. With a 6 by 4 grid, cell (2,3) on page 1 gives 24 + 18 + 2
     * = 44. Returns -1 while there is no hole.
     */
    protected int findLocation(int cellX, int cellY) {
        int index = -1;
        if (mEmptyCellScreen > -1) {
            index = mEmptyCellScreen * mCountX * mCountY;
            index += mCountX * cellY + cellX;
        }
        return index;
    }

    /**
     * Asks the app drawer, through the application message bus, to show or hide the screen
     * preview.
     */
    protected void showPreview(final boolean preview) {
        if (preview) {
            LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_SHOW_SCREEN_PREVIEW_ID, -1);
        } else {
            LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_HIDE_SCREEN_PREVIEW_ID, -1);
        }
    }

    public IAppDrawControl getAppDrawControl() {
        return mAppDrawControl;
    }

    public void setAppDrawControl(IAppDrawControl appDrawControl) {
        mAppDrawControl = appDrawControl;
    }

    /**
     * While a drag hovers in the left zone, the current page highlights its left edge and clears
     * the right one.
     */
    @Override
    public void onEnterLeftScrollZone() {
        CellLayout cellLayout = getCurrentCellLayout();
        if (cellLayout != null) {
            cellLayout.onEnterLeftEdge();
            cellLayout.onExitRightEdge();
        }
    }

    @Override
    public void onEnterRightScrollZone() {
        CellLayout cellLayout = getCurrentCellLayout();
        if (cellLayout != null) {
            cellLayout.onEnterRightEdge();
            cellLayout.onExitLeftEdge();
        }
    }

    /**
     * Clears the current page's edge highlights when the drag leaves both zones.
     */
    @Override
    public void onExitScrollZone() {
        CellLayout cellLayout = getCurrentCellLayout();
        if (cellLayout != null) {
            cellLayout.onExitEdge();
        }
    }

    /**
     * Drag scrolling jumps immediately to the neighbouring screen the scroller reports.
     */
    @Override
    public void onScrollLeft() {
        if (mScroller != null) {
            snapToScreen(mScroller.getPreviousScreen(), -1, true);
        }
    }

    @Override
    public void onScrollRight() {
        if (mScroller != null) {
            snapToScreen(mScroller.getNextScreen(), -1, true);
        }
    }

    public void setDragController(DragController dragger) {
        mDragController = dragger;
    }

    /**
     * Posts runnable after delay unless an earlier one is still recorded; because mRunnable is
     * cleared only by cancelAction, the caller must cancel before a new action can be scheduled.
     */
    protected void triggerAction(Runnable runnable, int delay) {
        if (null == mRunnable) {
            cancelAction();
            mRunnable = runnable;
            mHandler.postDelayed(mRunnable, delay);
        }
    }

    protected void cancelAction() {
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }
    }

    /**
     * Chooses the wait before the next reorder from how far the drag moved since the last call,
     * using CellLayout.computeDistance: beyond DISTANCE_THRESHOLD it returns the long delay,
     * otherwise the short one; a previous coordinate of -1 also gives the long delay. The current
     * point is stored for the next call.
     */
    protected int computeReorderDelay(int currentX, int currentY) {
        int delay = 0;
        if (mPrevX != -1 && mPrevY != -1) {
            int distance = CellLayout.computeDistance(mPrevX - currentX, mPrevY - currentY);
            if (distance > DISTANCE_THRESHOLD) {
                delay = REORDER_ACTION_LONG_DELAY_THRESHOLD;
            } else {
                delay = REORDER_ACTION_SHORT_DELAY_THRESHOLD;
            }
        } else {
            delay = REORDER_ACTION_LONG_DELAY_THRESHOLD;
        }
        mPrevX = currentX;
        mPrevY = currentY;
        return delay;
    }

    /**
     * Manual control of mLock, the same flag reorders hold while animating.
     */
    public void lockScreen() {
        mLock = true;
    }

    public void unlockScreen() {
        mLock = false;
    }

    /*
     * Find the page number of a view.
     */
    public int findPageForView(View view) {
        // Page of a view from its position in mViewList, which works out to index / (mCountX *
        // mCountY). With 24 cells, index 23 gives 24 % 24 == 0 and page 0, index 24 gives 25 / 24
        // = 1, and a view not in the list, index -1, gives page -1.
        int index = mViewList.indexOf(view);
        int count = mCountX * mCountY;
        int page = 0;
        if ((index + 1) % count == 0) {
            page = (index + 1) / count - 1;
        } else {
            page = (int) ((index + 1) / count) + 1 - 1;
        }
        return page;
    }


    /**
     * Shows or hides the page-edge borders used in edit mode, after clearing edge highlights. A
     * single page never shows borders. With several pages, loop mode sets both borders on every
     * page; otherwise the first page's previous border and the last page's next border are not
     * set, so those sides keep their state.
     */
    protected void showScreenBorder(boolean isShow) {
        if (mContentList != null) {
            int size = mContentList.size();
            if (size == 1) {
                CellLayout childItem = mContentList.get(0);
                if (childItem != null) {
                    childItem.showNextBorder(false);
                    childItem.showPrevBorder(false);
                    childItem.invalidate();
                }
            } else {
                for (int i = 0; i < size; i++) {
                    CellLayout childItem = mContentList.get(i);
                    if (childItem != null) {
                        childItem.onExitEdge();
                        if (mAppDrawerLoop) {
                            childItem.showNextBorder(isShow);
                            childItem.showPrevBorder(isShow);
                        } else {
                            if (i < size - 1) {
                                childItem.showNextBorder(isShow);
                            }
                            if (i > 0) {
                                childItem.showPrevBorder(isShow);
                            }
                        }
                        childItem.invalidate();
                    }
                }
            }
        }
    }

    /**
     * Becoming visible reapplies the stored screen to the scroller and reruns the subclass's
     * status change, so the drawer reopens on the same page and mode.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            setCurrentScreen(mCurrentScreen);
            changeActionStatus(mActionStatus);
        }
    }

    /**
     * Detaches the view from the shared shake animator and from its ShortcutInfo observer before
     * dropping it; views not in the list are left alone.
     */
    public void removeViewFromViewList(BubbleTextView textView) {
        if (null != mViewList && mViewList.contains(textView)) {
            // 清除震动动画
            clearViewSharkValueAnimator(textView);
            if (textView.getTag() instanceof ShortcutInfo) {
                ShortcutInfo info = (ShortcutInfo) textView.getTag();
                info.unRegisterObserver(textView);
            }
            mViewList.remove(textView);
        }
    }

    /**
     * While the shake animator exists, each view is detached from it and from its ShortcutInfo
     * observer; the list is then emptied. cleanup calls this before it drops the animator.
     */
    public void clearViewList() {
        if (null != mViewList) {
            if (mShakeValueAnimator != null) {
                for (BubbleTextView bubbleTextView : mViewList) {
                    clearViewSharkValueAnimator(bubbleTextView);
                    if (bubbleTextView.getTag() instanceof ShortcutInfo) {
                        ShortcutInfo info = (ShortcutInfo) bubbleTextView.getTag();
                        info.unRegisterObserver(bubbleTextView);
                    }
                }
            }
            mViewList.clear();
        }
    }

    /**
     * Breaks the link between view and shared shake animator both ways: the controller loses its
     * target, the view loses its controller, and the controller is removed as listener and update
     * listener.
     */
    public void clearViewSharkValueAnimator(BubbleTextView bubbleTextView) {
        if (null == bubbleTextView) {
            return;
        }

        if (mShakeValueAnimator != null) {
            ShakeAnimationController shakeAnimationController = bubbleTextView.getShakeAnimationController();

            if (null != shakeAnimationController) {
                shakeAnimationController.setTargetView(null);
                bubbleTextView.setShakeAnimationController(null);
                mShakeValueAnimator.removeListener(shakeAnimationController);
                mShakeValueAnimator.removeUpdateListener(shakeAnimationController);
            }

        }
    }

    /**
     * Views are detached while the animator is still set; only then is the animator cancelled,
     * stripped of all listeners and dropped.
     */
    @Override
    public void cleanup() {
        mLauncher = null;
        clearViewList();
        mContentList.clear();
        if (mShakeValueAnimator != null) {
            mShakeValueAnimator.cancel();
            mShakeValueAnimator.removeAllListeners();
            mShakeValueAnimator.removeAllUpdateListeners();
            mShakeValueAnimator = null;
        }
    }

    protected int getActionStatus() {
        return mActionStatus;
    }


    /**
     * In edit mode with a drag runnable set, implements press-and-hold dragging using the
     * DragController's touch coordinates rather than the event's: a press on an icon of the
     * current page posts the drag after LONG_CLICK_DELAY_THRESHOLD, and a move beyond
     * DISTANCE_THRESHOLD in either axis, or a lift, cancels it. The event is always passed on to
     * the default dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mActionStatus == ACTION_STATUS_EDIT_1 && mDragItemRunnable != null) {
            int x = 0;
            int y = 0;
            if (mDragController != null) {
                x = mDragController.getTouchX();
                y = mDragController.getTouchY();
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPrevMotionX = x;
                    mPrevMotionY = y;
                    mIsMoved = false;
                    View touchView = null;
                    CellLayout content = getCurrentCellLayout();
                    if (null != content) {
                        touchView = content.getChildByCoordinate(x, y);
                    }
                    if (null != touchView) {
                        mDragItemRunnable.setDragView(touchView);
                        BaseGridView.this.postDelayed(mDragItemRunnable, LONG_CLICK_DELAY_THRESHOLD);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!mIsMoved) {
                        if (Math.abs(mPrevMotionX - x) > DISTANCE_THRESHOLD
                                || Math.abs(mPrevMotionY - y) > DISTANCE_THRESHOLD) {
                            mIsMoved = true;
                            BaseGridView.this.removeCallbacks(mDragItemRunnable);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    BaseGridView.this.removeCallbacks(mDragItemRunnable);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnIconActionListener {
        void onIconAdded(LinkedList<BubbleTextView> viewList, BubbleTextView dragView, int index);

        void onIconRemoved(LinkedList<BubbleTextView> viewList, BubbleTextView dragView);

        void onLocationChanged(LinkedList<BubbleTextView> viewList, BubbleTextView dragView, int screen);
    }

    /**
     * Folder callbacks: onCombine returns the folder info built from two icons, and
     * onRemoveFromFolder returns the icon taken out of a folder.
     */
    public interface OnFolderActionListener {

        UserFolderInfo onCombine(BaseGridView gridView, LinkedList<BubbleTextView> viewList, AppIcon dragIcon, AppIcon targetIcon);

        void onMoveToFolder(BaseGridView gridView, LinkedList<BubbleTextView> viewList, AppIcon targetIcon, FolderIcon folderIcon);

        AppIcon onRemoveFromFolder(LinkedList<BubbleTextView> viewList, FolderIcon folderIcon, ShortcutInfo info);

        void onFolderRemove(LinkedList<BubbleTextView> viewList, FolderIcon folderIcon);

    }
}
