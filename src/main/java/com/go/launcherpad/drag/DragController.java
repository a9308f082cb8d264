/*
 * Runs drag and drop for the launcher's views. A start call draws the view into a bitmap, shows it
 * as a floating drag view and, for a move, hides the source view; touch events from the host then
 * arrive through onInterceptTouchEvent and onTouchEvent. Each move goes through findDropTarget,
 * which picks the last registered visible target under the finger and sends it enter, over, move
 * and exit calls, while the edge rectangles post a delayed ScrollRunnable that asks the
 * DragScroller to page. On release, up either treats a fast fling as a delete, when the gesture
 * setting allows it, or calls drop, which lets the target accept the item, informs the source and
 * may animate the drag view toward a point the target supplies. endDrag runs either directly or
 * when that animation ends or is cancelled; it shows the originator again, notifies listeners and
 * removes the drag view.
 */
package com.go.launcherpad.drag;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import com.go.component.BubbleTextView;
import com.go.component.folder.UserFolder;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.IScreenModel;
import com.go.framework.LauncherApplication;
import com.go.graphics.HolographicOutlineHelper;
import com.go.launcherpad.DragLayer;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.IViewId;
import com.go.launcherpad.Launcher;
import com.go.launcherpad.R;
import com.go.launcherpad.data.theme.ThemeManager;
import com.go.launcherpad.data.theme.bean.DeskThemeBean;
import com.go.launcherpad.data.theme.bean.ThemeBean;
import com.go.launcherpad.deletezone.DeleteZone;
import com.go.launcherpad.dock.DockLayout;
import com.go.launcherpad.pref.GestureSetInfo;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.launcherpad.workspace.Workspace;
import com.go.utils.Utilities;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Class for initiating a drag within a view or across multiple views.
 * 
 */
public class DragController implements ICleanup {
    private static final String TAG = "Launcher.DragController";

    /** Indicates the drag is a move.  */
    public static final int DRAG_ACTION_MOVE = 0;

    /** Indicates the drag is a copy.  */
    public static final int DRAG_ACTION_COPY = 1;
    
    /**
     * Interface to receive notifications when a drag starts or stops
     */
    public interface DragListener {

        /**
         * A drag has begun
         * 
         * @param source An object representing where the drag originated
         * @param info The data associated with the object that is being dragged
         * @param dragAction The drag action: either {@link DragController#DRAG_ACTION_MOVE}
         *        or {@link DragController#DRAG_ACTION_COPY}
         */
        void onDragStart(DragSource source, Object info, int dragAction);

        /**
         * The drag has ended
         */
        void onDragEnd();
    }

    // temporaries to avoid gc thrash
    private final int[] mCoordinatesTemp = new int[2];

    // Rect representing the screen.  May be reset if screen resizes
    private Rect mDragLayerRect = new Rect();
    
    // Temporaries
    private final Rect mTmpRect = new Rect();
    /**
     * Returned by getClampedDragLayerPos, so each call overwrites the previous result; callers
     * copy both values out before the next call.
     */
    private int[] mTmpPoint = new int[2];

    /** Whether or not we're dragging. */
    private boolean mDragging;

    /** X coordinate of the down event. */
    private float mMotionDownX;

    /** Y coordinate of the down event. */
    private float mMotionDownY;

    /** the width of the edge area that triggers the page scroll */
    private int mScrollZone;
    
    /** Rect used at LEFT scroll zone **/
    private Rect mScrollLeftRect;
    /** Rect used at RIGHT scroll zone **/
    private Rect mScrollRightRect;

    /** the direction of the page scroll. */
    public static final int SCROLL_LEFT = 0;
    /**
     * Direction value stored in ScrollRunnable; run treats any value other than SCROLL_LEFT as a
     * scroll to the right.
     */
    public static final int SCROLL_RIGHT = 1;

    /** Where the current drag started. */
    private DragSource mDragSource;
    /** Info about the screen, used to detect touches outside of it. */
    private DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    
    /** The window token used to hide the soft input. */
    private IBinder mWindowToken;

    /** The view that moves around while you drag.  */
    private DragView mDragView;
    /** The view that start drag, not null for long press. **/
    private View mOriginator;

    /** Who can receive drop events */
    private ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();

    /**
     * Told onDragStart in doStartDrag before the drag view appears, and onDragEnd in endDrag;
     * addDragListener skips a listener that is already present.
     */
    private ArrayList<DragListener> mListeners = new ArrayList<DragListener>();

    /** Whether the drag is waiting in a scroll zone. */
    private int mScrollState = SCROLL_OUTSIDE_ZONE;
    /**
     * One runnable is reused for every scroll post, so a single Handler.removeCallbacks call drops
     * whichever scroll is pending.
     */
    private final ScrollRunnable mScrollRunnable = new ScrollRunnable();

    /**
     * Target that was under the finger on the previous move; it decides between onDragOver and an
     * onDragExit/onDragEnter pair, and is reset to null on each ACTION_DOWN seen by
     * onInterceptTouchEvent.
     */
    private DropTarget mLastDropTarget;

    /**
     * Created lazily on the first drag or auto-move start.
     */
    private InputMethodManager mInputMethodManager;

    /**
     * Last clamped touch position in drag-layer coordinates, set to -1 on up or cancel;
     * ScrollRunnable keeps repeating only while this is zero or more.
     */
    private int mTouchX;
    private int mTouchY;

    /**
     * Fetched once in the constructor; each drag start vibrates for VIBRATE_DURATION milliseconds.
     */
    private final Vibrator mVibrator;

    /**
     * Receives focus moves the host could not handle; while it is null, dispatchUnhandledMove
     * reports false.
     */
    private View mMoveTarget;

    private View mScrollView;

    /**
     * Page scroller for edge scrolling; no scroll runnable is posted while it is null, because
     * every posting path checks it first.
     */
    private DragScroller mDragScroller;

    /**
     * Edge-scroll state: OUTSIDE until the finger enters an edge zone; WAITING once a scroll has
     * been scheduled there. The WAITING state keeps later moves inside the same zone from posting
     * the runnable again.
     */
    private static final int SCROLL_OUTSIDE_ZONE = 0;
    private static final int SCROLL_WAITING_IN_ZONE = 1;

    /**
     * Delay in milliseconds before the first scroll after entering a zone, used when the scroller
     * does not ask for the slow delay.
     */
    private static final int SCROLL_DELAY = 600;
    /**
     * Delay in milliseconds between repeated scrolls while the finger stays in a zone.
     */
    private static final int NEXT_SCROLL_DELAY = 1000;   

    /**
     * Delay in milliseconds used for both first and repeated scrolls whenever onPostScrollRunnable
     * returns true.
     */
    private static final int SCROLL_DELAY_SLOW = 1400;  
    /**
     * While the finger is inside the action bar, delete or screen preview region, or a folder is
     * open, move does not start edge scrolling; a null region is simply not checked.
     */
    private RectF mActionBarRegion;
    /**
     * Obtained on the first touch event and recycled on up or cancel; determineFlingStart reads it
     * to detect a delete fling.
     */
    private VelocityTracker mVelocityTracker;

    private static final int VIBRATE_DURATION = 35;
    /**
     * Marks that no pointer is being tracked; determineFlingStart returns false in that state.
     */
    private static final int INVALID_POINTER = -1;
    private int mActivePointerId = INVALID_POINTER;
    /**
     * Offset from the centre of the dragged view to the down point, set in doStartDrag and passed
     * to the DragView and to every DropTarget callback. For example, a view with left 100 and
     * width 80 has its centre at 140, so a down at 150 gives an offset of 10.
     */
    private int mCenterOffsetX;
    private int mCenterOffsetY;
    private RectF mDeleteRegion;
    private RectF mScreenPreviewRegion;
    /**
     * Set by determineFlingStart when a fling passes the thresholds; endDrag reads it and clears
     * it, then plays a fly-away animation instead of removing the drag view at once.
     */
    private boolean mIsSnapToDelete = false;
    /**
     * Minimum speed on either axis, in pixels per second, for a fling to count as a snap to
     * delete.
     */
    private static final int MIN_SNAP_TO_DELETE_VELOCITY = 1500;
    /**
     * Minimum distance in pixels from the down point on the same axis for that fling to count.
     */
    private static final int MIN_LENGTH_FOR_FLING = 25;
    /**
     * Fling velocities saved for the fly-away animation in endDrag.
     */
    private int mSnapToDelete_vX;
    private int mSnapToDelete_vY;
    private Object mDragInfo;
    /**
     * Drop animation; cancelDrag cancels it if it is still running.
     */
    private ObjectAnimator mDropAnimator;
    /**
     * True while a drop animation runs. It makes onTouchEvent ignore moves and makes up skip both
     * drop and endDrag, leaving endDrag to the animator's listeners.
     */
    private boolean mStartDropAnimation;
    /**
     * Upper bound passed to computeCurrentVelocity so that measured fling speeds are capped.
     */
    private int mMaximumVelocity;
    /**
     * Target-relative coordinates from the last hit test; cancelDrag passes them to onDragExit,
     * and up resets them to -1.
     */
    private int mLastTargetX;
    private int mLastTargetY;
    private int mDragViewMultiplyColor;
    /**
     * Created on the thread that builds the controller; all scroll runnables run on it.
     */
    private Handler mHandler;
    private Context mContext;
    
    /**
     * Every use calls get() and checks the launcher for null before touching it.
     */
    private WeakReference<ILauncher> mLauncher;
    /**
     * Reused for every drag bitmap; createDragBitmap binds it to each new bitmap before drawing.
     */
    private final Canvas mCanvas;

    /**
     * Creates a drag controller for the given launcher.
     *
     * @param launcher The launcher the drags happen in.
     */
    public DragController(ILauncher launcher) {
    	// Builds the default edge zones from the layout size. For example, a 40 px zone on a 1280
    	// px wide layout gives a left zone of 0..40 and a right zone of 1240..1280, both at full
    	// height; setDragScroller may replace them.
    	mCanvas = new Canvas();
    	mLauncher = new WeakReference<ILauncher>(launcher);
    	mContext = launcher.getContext();
    	mHandler = new Handler();
        // Get the vibrator service from the system
        mVibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);

        // Set up the scroll zones at the left and right edges of the layout.
        final Resources resources = mContext.getResources();
        mScrollZone = resources.getDimensionPixelSize(R.dimen.scroll_zone);
        
        int layoutHeight = LauncherApplication.getLayoutHeight();
        int latyouWidth = LauncherApplication.getLayoutWidth();
        mScrollLeftRect = new Rect(0,0,mScrollZone,layoutHeight);
        mScrollRightRect = new Rect(latyouWidth - mScrollZone,0,latyouWidth,layoutHeight);
        
        // Color to use when drawing the outer edges of the drag view
        mDragViewMultiplyColor = resources.getColor(R.color.drag_view_multiply_color);

        final ViewConfiguration configuration = ViewConfiguration.get(mContext);
        // Scaled to the screen density, so the fling cap matches the platform's own.
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Returns the view that started the drag or auto-move; when none is set, for example after a
     * snap to delete cleared it, the floating drag view is returned instead.
     */
    public View getOriginator() {    	
    	return mOriginator != null ? mOriginator : mDragView;
    }

    /**
     * Starts a drag, unless a drag view is already shown.
     *
     * @param v The view to drag.
     * @param source An object representing where the drag originated
     * @param dragInfo The data associated with the object that is being dragged
     * @param dragAction The drag action: either {@link #DRAG_ACTION_MOVE} or
     *        {@link #DRAG_ACTION_COPY}
     */
    public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
        // Starts only while no drag view exists. mDragView is cleared only when the drag ends or
        // the fly-away animation finishes, so a start during that animation is ignored.
        if (mDragView == null) {
            startDrag(v, source, dragInfo, dragAction, null);
        }
    }

    /**
     * Has no guard against an existing drag view. It records the originator first, then finds the
     * view's place and scale in the drag layer; if the bitmap cannot be made, no drag starts but
     * mOriginator has still been replaced.
     */
    public void startDrag(View v, DragSource source, Object dragInfo, int dragAction,
            Rect dragRegion) {

        mOriginator = v;
        final ILauncher launcher = mLauncher.get();
        if (launcher != null) {
	        final int[] loc = mCoordinatesTemp;
	        // Fills loc with the view's top-left corner in drag-layer coordinates and returns the
	        // view's scale in the drag layer, which sizes the bitmap.
	        final float scale = launcher.getDragLayer().getLocationInDragLayer(v, loc);
	        int left = loc[0];
	        int top = loc[1];
	
	        final Bitmap b = createDragBitmap(v, scale);
	        if (b != null) {
	            doStartDrag(launcher, b, scale, left, top, source, dragInfo, dragAction, null,
	                    dragRegion);
	        }
        }
    }

    /**
     * Starts an auto-moving view.
     *
     * @param v The view to move.
     * @param dragLayerX The x destination in the DragLayer.
     * @param dragLayerY The y destination in the DragLayer.
     * @param cellXY The destination cell.
     * @param dragAction The drag action.
     */
    public void startAutoMoving(View v, int dragLayerX, int dragLayerY, int[] cellXY, int dragAction) {
        // Same set-up as startDrag, but hands the bitmap to doStartAutoMoving, which animates a
        // MovingView to a destination; mDragging is never set, so touch routing ignores it.
        mOriginator = v;
        final ILauncher launcher = mLauncher.get();
        if (launcher != null) {
	        final int[] loc = mCoordinatesTemp;
	        final float scale = launcher.getDragLayer().getLocationInDragLayer(v, loc);
	        int left = loc[0];
	        int top = loc[1];
	        final Bitmap b = createDragBitmap(v, scale);
	        if (b != null) {
	            doStartAutoMoving(launcher, b, scale, left, top, dragLayerX, dragLayerY, cellXY, dragAction);
	        }
        }
    }

    /**
     * Acts only when the launcher is a Launcher: it passes false to setActionBar when a workspace
     * exists with scale state 0, and true otherwise; it returns whether such a launcher was found.
     */
    private boolean setDeleteZone() {
        boolean retValue = false;
        final ILauncher tmpLauncher = mLauncher == null ? null : mLauncher.get();
        if (tmpLauncher != null && tmpLauncher instanceof Launcher) {
            Launcher launcher = (Launcher)tmpLauncher;
            Workspace workspace = launcher.getWorkspace();
            if (workspace != null 
                    && workspace.getScaleState() == 0) {
                launcher.setActionBar(false);
            } else {
                launcher.setActionBar(true);
            }
            retValue = true;
        }
        return retValue;
    }

    /**
     * Order matters: the keyboard is hidden and listeners hear onDragStart before mDragging,
     * mDragSource and mDragInfo are set, so a listener still sees the previous drag state.
     */
    private void doStartDrag(ILauncher launcher, Bitmap b, float scale, int left, int top, DragSource source, Object dragInfo,
            int dragAction, Point dragOffset, Rect dragRegion) {

        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager)mContext.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // mWindowToken comes from setWindowToken; the keyboard is hidden for that window.
        mInputMethodManager.hideSoftInputFromWindow(mWindowToken, 0);

        setDeleteZone();
        // Tell everyone what we're about to start dragging
        for (DragListener listener : mListeners) {
            listener.onDragStart(source, dragInfo, dragAction);
        }

        // Compute the drag view offset of the touch position
        int w = b.getWidth();
        int h = b.getHeight();
        // When an originator exists, its scaled size is used instead of the bitmap's, because the
        // bitmap carries outline padding or holds only the icon of a BubbleTextView.
        if (mOriginator != null) {
        	w = (int) (mOriginator.getWidth() * scale);
        	h = (int) (mOriginator.getHeight() * scale);
        }
        // Moves left and top to the view's centre; for example, left 100 with w 80 becomes 140.
        left += w / 2;
        top += h / 2;
        
        // Calculate the offset from the center of the drag view to the pointer location
        mCenterOffsetX = (int)(mMotionDownX - left);
        // mMotionDownX and mMotionDownY come from the last ACTION_DOWN, so a drag has to start
        // after a down has been recorded or the offset is measured from a stale point.
        mCenterOffsetY = (int)(mMotionDownY - top);

        // Start the drag
        mDragging = true;
        mDragSource = source;
        mDragInfo = dragInfo;
        // The vibration runs before the drag view is shown, so feedback comes with the long press.
        mVibrator.vibrate(VIBRATE_DURATION);
        // The loop body runs once; the launcher is fetched again if the caller passed null.
        do {
            if (launcher == null) {
                launcher = mLauncher.get();
            }
            if (launcher != null) {
                DragView dragView = mDragView = 
                        new DragView(launcher.getDragLayer(), mContext, b, mCenterOffsetX, mCenterOffsetY, 0, 0, b.getWidth(), b.getHeight());
                if (dragRegion != null) {
                    // A copy is passed, so the caller can reuse its own rect.
                    dragView.setDragRegion(new Rect(dragRegion));
                }

                // Shown at the down point, which together with the centre offset puts the drag
                // view over the source view.
                dragView.show((int)mMotionDownX, (int)mMotionDownY);
                if (dragAction == DRAG_ACTION_MOVE && mOriginator != null) {
                    // Only a move hides the source; endDrag makes it visible again unless a snap
                    // to delete has cleared mOriginator.
                    mOriginator.setVisibility(View.GONE);
                }
            }
        } while (false);
    }

    /**
     * Creates the bitmap shown while dragging the given view, with an outer glow.
     *
     * @param v The view to draw.
     * @param scale The scale of the view in the drag layer.
     * @return the bitmap, or null if it could not be allocated.
     */
    public Bitmap createDragBitmap(View v, float scale) {
        // Focus and pressed state are cleared so the bitmap shows the view in its normal state.
        v.clearFocus();
        v.setPressed(false);

        final boolean willNotCache = v.willNotCacheDrawing();
        // Caching is enabled only for the drawing; the flag and background colour are restored
        // after the try block, so they come back even after an out-of-memory error.
        v.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        final int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        int outlineColor = 0;
        int outlineWidth = 0;

        // The bitmap grows by the blur radius so the outer glow fits around the drawn content.
        outlineWidth = HolographicOutlineHelper.MAX_OUTER_BLUR_RADIUS;
        outlineColor = mContext.getResources().getColor(R.color.icon_outline_color);
        // With a theme applied, a DeskThemeBean's font colour replaces the default outline colour.
        if (ThemeManager.getInstance(mContext).isApplyTheme()) {
            ThemeBean themeBean = ThemeManager.getInstance(mContext).getThemeBean(3);
            if (themeBean != null && themeBean instanceof DeskThemeBean) {
                DeskThemeBean deskThemeBean = (DeskThemeBean)themeBean;
                outlineColor = deskThemeBean.mDeskFont.mColor;
            }
        }

        Bitmap b = null;
        try {
            // Only a BubbleTextView with no top drawable turns clipping off; any other view keeps
            // it on.
            boolean needClip = true;
            int width = v.getWidth() + outlineWidth;
            int height = v.getHeight() + outlineWidth;
            // Index 1 of getCompoundDrawables is the top drawable; when it exists, the bitmap is
            // sized to the icon plus outline, so the label is left out.
            if (v instanceof BubbleTextView) {
                BubbleTextView tv = (BubbleTextView)v;
                Drawable drawable = tv.getCompoundDrawables()[1];
                if (drawable == null) {
                    needClip = false;
                } else {
                    width = drawable.getIntrinsicWidth() + outlineWidth;
                    height = drawable.getIntrinsicHeight() + outlineWidth;
                }
            }
            // For example, a content size of 80 plus outline at scale 0.8 gives a 64 by 64 bitmap.
            width = (int)(width * scale);
            height = (int)(height * scale);

            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // Draw the view into the bitmap
            final Canvas canvas = mCanvas;
            canvas.setBitmap(b);
            
            canvas.save();
            // The canvas is scaled so that drawing in the view's unscaled units fills the scaled
            // bitmap.
            canvas.scale(scale, scale);
            drawDragView(mTmpRect, v, canvas, outlineWidth, needClip);
            canvas.restore();

            // The glow is applied first, then the whole bitmap is tinted with the multiply colour.
            LauncherApplication.getOutlineHelper().applyOuterBlur(b, canvas, outlineColor);
            canvas.drawColor(mDragViewMultiplyColor, PorterDuff.Mode.MULTIPLY);

        } catch (OutOfMemoryError e) {
            // If the bitmap allocation fails, b stays null and both start methods skip the drag.
            Log.d(TAG, "failed getViewBitmap(" + v + ")" , e);
        }

        // Restore the view
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return b;
    }

    /**
     * draw DragView before DragView showing.
     * @param clipRect Temporary rect used for clipping.
     * @param v The view to draw.
     * @param destCanvas The canvas used to draw.
     * @param offset The padding around the drawn content.
     * @param needClip Whether to draw only the icon of a BubbleTextView.
     */
    public static void drawDragView(Rect clipRect, View v, 
            Canvas destCanvas, int offset, boolean needClip) {
        // Starts from the view's drawing rect, which already includes its scroll offset.
        v.getDrawingRect(clipRect);
        destCanvas.save();
        // Icon-only path: the top drawable is drawn at the icon size from settings, shifted by
        // half the padding so the outline room sits evenly on all sides.
        if (v instanceof BubbleTextView && needClip) {
            BubbleTextView tv = (BubbleTextView)v;
            Drawable drawable = tv.getCompoundDrawables()[1];
            clipRect.set(0, 0,
                    drawable.getIntrinsicWidth() + offset,
                    drawable.getIntrinsicHeight() + offset);
            destCanvas.translate(offset / 2, offset / 2);
            int iconSize = SettingScreenInfo.getIconSizeInSetting(v.getContext());
            Rect copyBound = new Rect(drawable.getBounds());
            drawable.setBounds(0, 0, iconSize, iconSize);
            drawable.draw(destCanvas);
            // Restores the drawable's bounds so the view's own drawing is unchanged.
            drawable.setBounds(copyBound);
        } else {
            if (v instanceof BubbleTextView) {
                BubbleTextView tv = (BubbleTextView)v;
                // For a BubbleTextView the clip ends 3 px above the first text line. For example,
                // a top padding of 60 and a line top of 0 give a clip bottom of 57, so the label
                // is not drawn.
                clipRect.bottom = (tv.getLayout() != null ? tv.getExtendedPaddingTop()
                        : tv.getCompoundPaddingTop()) - 3 
                        + tv.getLayout().getLineTop(0);
            }
            // Undoes the view's scroll and centres the content inside the outline padding.
            destCanvas.translate(-v.getScrollX() + offset / 2, -v.getScrollY() + offset / 2);
    
            // REPLACE sets the clip to this rect, discarding any earlier clip on the canvas.
            destCanvas.clipRect(clipRect, Region.Op.REPLACE);
    
            v.draw(destCanvas);
        }
        destCanvas.restore();
    }
    /**
     * get Bitmap from view
     * 
     * @param v view
     * @return view bitmap
     */
    public static Bitmap getViewBitmap(View v, float scale) {
        // Unlike createDragBitmap, this builds the bitmap from the drawing cache, or from a
        // BubbleTextView's top drawable or background, with no outline or tint.
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        // A cache built with a non-transparent background is discarded so the rebuild uses the
        // transparent one.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();

        Bitmap cacheBitmap;
        if (v instanceof BubbleTextView) {
            BubbleTextView tv = (BubbleTextView)v;
            Drawable drawable = tv.getCompoundDrawables()[1];
            if (drawable == null) {
                drawable = tv.getBackground();
            }
            cacheBitmap = Utilities.createBitmapFromDrawable(drawable);
        } else {
            cacheBitmap = v.getDrawingCache();
        }
        Bitmap bitmap = null;
        // On failure a new RuntimeException is logged only to record the stack trace, and null is
        // returned.
        if (cacheBitmap == null) {
            Log.d(TAG, "failed getViewBitmap(" + v + ")", 
                    new RuntimeException());
        } else {
            int width;
            int height;
            // At scale 1 the cache bitmap is passed to createBitmap unscaled; otherwise it is
            // filtered to size, for example 100x120 at scale 0.5 gives 50x60.
            if (scale == 1) {
                bitmap = Bitmap.createBitmap(cacheBitmap);
            } else {
                width = (int)(cacheBitmap.getWidth() * scale);
                height = (int)(cacheBitmap.getHeight() * scale);
                bitmap = Bitmap.createScaledBitmap(cacheBitmap,
                        width, height, true);
            }
            v.destroyDrawingCache();
            v.setWillNotCacheDrawing(willNotCache);
            v.setDrawingCacheBackgroundColor(color);
        }
        return bitmap;
    }

    /**
     * Consumes every key event while a drag is in progress, and none otherwise.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mDragging;
    }

    /**
     * Stop dragging without dropping.
     */
    public void cancelDrag() {
        // Only when a target was under the finger does it get onDragExit and the source get
        // onDropCompleted with a false result; targets are cast to View here. endDrag then removes
        // the drag view; cancelling a running drop animator calls endDrag again through its
        // listener, which then only resets the animation flag.
        if (mLastDropTarget != null) {
            mLastDropTarget.onDragExit(mDragSource, mLastTargetX, mLastTargetY,
                    mCenterOffsetX, mCenterOffsetY, mDragView, mDragInfo);
            
            if (mDragSource != null) {
                mDragSource.onDropCompleted((View) mLastDropTarget, mDragInfo, false, null);
                mDragSource = null;
            }
            mLastDropTarget = null;
        }

        endDrag();
        if (mDropAnimator != null && mDropAnimator.isRunning()) {
            mDropAnimator.cancel();
        }
    }

    /**
     * The mDragging check lets this run twice, as happens after a drop animation, while still
     * clearing mStartDropAnimation every time.
     */
    private void endDrag() {
        if (mDragging) {
            mDragging = false;
            //if this is a long press, we need show the icon again 
            if (mOriginator != null) {
                // After a snap to delete mOriginator is null, so the deleted item stays hidden.
                mOriginator.setVisibility(View.VISIBLE);
            }
            if (mListeners != null) {
                for (DragListener listener : mListeners) {
                    listener.onDragEnd();
                }
            }

            // Fly-away path: the drag view slides, shrinks and fades together, and is removed only
            // when the slide ends.
            if (mIsSnapToDelete) {
                mIsSnapToDelete = false;
                AnimationSet animSet = new AnimationSet(true);
                // The divisor is never zero: the flag is set only when one velocity exceeds
                // MIN_SNAP_TO_DELETE_VELOCITY in magnitude, so the duration stays under 300000 /
                // 1500 = 200 ms.
                TranslateAnimation translein1 = null;
                // Velocities are in px/s, and the faster axis sets the duration.
                int duration = 300000 / Math.max(Math.abs(mSnapToDelete_vX),
                        Math.abs(mSnapToDelete_vY));
                if (mSnapToDelete_vX != 0) {
                    // For example, vX = 2000 with a slower vY gives 300000 / 2000 = 150 ms,
                    // a 300 px slide in the direction of vX, and a vertical slide of vY * 0.15 px.
                    final int translateXDistance = 300;
                    translein1 = new TranslateAnimation(0, translateXDistance * mSnapToDelete_vX
                            / Math.abs(mSnapToDelete_vX), 0, (mSnapToDelete_vY * duration) / 1000);
                } else {
                    // With no horizontal speed the view moves only vertically; for example, vY =
                    // -3000 gives 100 ms and a 300 px move upward.
                    translein1 = new TranslateAnimation(0, 0, 0, (mSnapToDelete_vY * duration) / 1000);
                }
                translein1.setAnimationListener(new Animation.AnimationListener() {
                                    
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Checks for null because mDragView may already have been cleared by the
                        // time the animation ends.
                        if (mDragView != null) {
                            mDragView.remove();
                            mDragView = null;
                        }

                    }
                });

                translein1.setDuration(duration);
                animSet.addAnimation(translein1);

                // Without pivot arguments the shrink is centred on the view's top-left corner.
                ScaleAnimation scaleOut = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f);
                scaleOut.setDuration(duration);
                animSet.addAnimation(scaleOut);

                AlphaAnimation alphaOut = new AlphaAnimation(1.0f, 0.0f);
                alphaOut.setDuration(duration);
                animSet.addAnimation(alphaOut);

                mDragView.startAnimation(animSet);
            } else if (mDragView != null) {
                mDragView.remove();
                mDragView = null;
            }
        }
        // Cleared even when no drag was running, so a stale animation flag cannot block later
        // moves.
        mStartDropAnimation = false;
    }

    /*
     * Records the down position and releases the drag on up or cancel.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Display metrics are refreshed on each down; move uses them to detect a pointer
            // outside the screen.
            recordScreenSize();
        }

        final int[] dragLayerPos = getClampedDragLayerPos(ev.getX(), ev.getY());
        final int dragLayerX = dragLayerPos[0];
        final int dragLayerY = dragLayerPos[1];

        mTouchX = dragLayerX;
        mTouchY = dragLayerY;

        // Movement is tracked before the drag starts too, so the fling test at release covers the
        // whole gesture.
        acquireVelocityTrackerAndAddMovement(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Remember location of down touch
                mMotionDownX = dragLayerX;
                mMotionDownY = dragLayerY;
                mLastDropTarget = null;
                mActivePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release the drag
                // It should be impossible to get here without receiving a down first
                up(ev, dragLayerX, dragLayerY);
                // Released only after up, because the fling test inside up reads the tracker.
                releaseVelocityTracker();
                mActivePointerId = INVALID_POINTER;
                // -1 stops ScrollRunnable from scheduling further scrolls.
                mTouchX = -1;
                mTouchY = -1;
                break;
        }
        // Intercepts once a drag is running, so the rest of the gesture goes to onTouchEvent.
        return mDragging;
    }

    public void setMoveTarget(View view) {
        mMoveTarget = view;
    }

    public boolean dispatchUnhandledMove(View focused, int direction) {
        return mMoveTarget != null && mMoveTarget.dispatchUnhandledMove(focused, direction);
    }

    private void acquireVelocityTrackerAndAddMovement(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * get move event and drop event.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false when not dragging so the event passes on; otherwise it returns true and
        // consumes everything.
        if (!mDragging) {
            return false;
        }

        acquireVelocityTrackerAndAddMovement(event);

        final int action = event.getAction();

        final int[] dragLayerPos = getClampedDragLayerPos(event.getX(), event.getY());
        final int dragLayerX = dragLayerPos[0];
        final int dragLayerY = dragLayerPos[1];
        mTouchX = dragLayerX;
        mTouchY = dragLayerY;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Remember where the motion event started
                mMotionDownX = dragLayerX;
                mMotionDownY = dragLayerY;
                mActivePointerId = event.getPointerId(0);
                // check if Scroll Zone
                if(mScrollLeftRect.contains(dragLayerX, dragLayerY)
                        || mScrollRightRect.contains(dragLayerX, dragLayerY)) {
                    mScrollState = SCROLL_WAITING_IN_ZONE;
                    mScrollRunnable.setDirection(mScrollLeftRect.contains(dragLayerX, dragLayerY)
                            ? SCROLL_LEFT : SCROLL_RIGHT);
                    if (mDragScroller != null && mScrollRunnable != null) {
                        // The scroller chooses between the slow delay and the normal first delay.
                        if (mDragScroller.onPostScrollRunnable(mScrollRunnable.getDirection())) {
                            mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY_SLOW);
                        } else {
                            mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY);
                        }
                    }
                } else {
                    mScrollState = SCROLL_OUTSIDE_ZONE;
                }
                
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves are ignored during the drop animation so the drag view is not pulled off
                // its animated path.
                if (!mStartDropAnimation) {
                    move(event, dragLayerX, dragLayerY);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release the drag
                up(event, dragLayerX, dragLayerY);
                releaseVelocityTracker();
                mActivePointerId = INVALID_POINTER;
                mTouchX = -1;
                mTouchY = -1;
                break;
        }

        return true;
    }

    /**
     * The pointer index is unpacked from the action bits. When the active pointer lifts, the other
     * of the first two pointers becomes active, its position becomes the new down point for the
     * fling distance, and the tracker is cleared so velocity starts again.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) 
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            float x = ev.getX(newPointerIndex);
            float y = ev.getY(newPointerIndex);
            final int[] dragLayerPos = getClampedDragLayerPos(x, y);
            mMotionDownX = dragLayerPos[0];
            mTouchX = (int) mMotionDownX;
            mMotionDownY = dragLayerPos[1];
            mTouchY = (int) mMotionDownY;
            mActivePointerId = ev.getPointerId(newPointerIndex);
            if (mVelocityTracker != null) {
                mVelocityTracker.clear();
            }
        }
        
    }

    /**
     * Returns true only when the fling passes both thresholds on one axis and onSnapToDelete
     * removes the item. The flag and velocities are set before onSnapToDelete runs, so endDrag
     * plays the fly-away animation whenever the thresholds are met.
     */
    private boolean determineFlingStart(MotionEvent ev) {
        if (mActivePointerId == INVALID_POINTER) {
            return false;
        }
        final int activePointerId = mActivePointerId;
        final int pointerIndex = ev.findPointerIndex(activePointerId);
        if(pointerIndex == -1) {
            return false;
        }
        final float x = ev.getX(pointerIndex);
        final float y = ev.getY(pointerIndex);
        
        final VelocityTracker velocityTracker = mVelocityTracker;
        // Units of 1000 give pixels per second, capped at mMaximumVelocity.
        velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);

        final int vX = (int) velocityTracker.getXVelocity();
        final int vY = (int) velocityTracker.getYVelocity();

        boolean snapToX = false;
        boolean snapToY = false;
        float displacementX = Math.abs(x - mMotionDownX);
        float displacementY = Math.abs(y - mMotionDownY);
        // For example, 40 px of horizontal travel at 2000 px/s counts, while 20 px at 3000 px/s
        // does not.
        if (displacementX > MIN_LENGTH_FOR_FLING
                && Math.abs(vX) > MIN_SNAP_TO_DELETE_VELOCITY) {
            snapToX = true;
        }
        if (displacementY > MIN_LENGTH_FOR_FLING
                && Math.abs(vY) > MIN_SNAP_TO_DELETE_VELOCITY) {
            snapToY = true;
        }
        if (snapToX || snapToY) {
            mIsSnapToDelete = true;
            mSnapToDelete_vX = vX;
            mSnapToDelete_vY = vY;
            return onSnapToDelete();
        }
        return false;
    }
    
    /**
     * Acts only on an ItemInfo of item type 1 or 2 dragged from a UserFolder, Workspace or
     * DockLayout. A folder item is removed from the folder info and the model; any other item is
     * removed from the launcher and deleted from the model. The source is then told the drop
     * succeeded.
     */
    private boolean onSnapToDelete() {
        boolean retValue = false;
        if (mDragInfo != null && mDragInfo instanceof ItemInfo) {
            ItemInfo item = (ItemInfo)mDragInfo;
            if (item.itemType == 1
                    || item.itemType == 2) {
                if (mDragSource instanceof UserFolder 
                        || mDragSource instanceof Workspace || mDragSource instanceof DockLayout) {
                    IScreenModel sm = LauncherApplication.getDataOperator().getScreenModel();
                    if (mDragSource instanceof UserFolder) {                        
                        UserFolder userFolder = (UserFolder)mDragSource;
                        UserFolderInfo userFolderInfo = 
                                (UserFolderInfo)userFolder.getInfo();
                        // The item has to be a ShortcutInfo here, or the cast fails.
                        userFolderInfo.remove((ShortcutInfo)item);
                        if (sm != null) {
                            sm.removeItemFromFolder(item, userFolderInfo.id, true);
                        }
                    } else {
                        final ILauncher launcher = mLauncher.get();
                        if (launcher != null) {
                            launcher.removeItem(item);
                        }
                        if (sm != null) {
                            sm.deleteItem(item);
                            LauncherApplication.sendMessage(IViewId.MAIN, this, IMessageId.LAUNCHER_CLOSE_QUICK_ACTION_MENU, 0);
                        }
                    }
                    // The target passed is null because no drop target took the item.
                    mDragSource.onDropCompleted(null, mDragInfo, true, null);                    
                    LauncherApplication.sendMessage(R.id.workspace, this, IMessageId.WORKSPACE_CLEAR_VACANT_CACHE, -1);
                    // only remove the originator, don't make it visible again as the object is removed
                    mOriginator = null;
                    retValue = true;                    
                }
            }
        }
        return retValue;
    }

    public void setOriginator(View view) {
        mOriginator = view;
    }

    /**
     * Acts only while dragging: it cancels any pending scroll, hit-tests at the release point and
     * exits the previous target if the finger left it. endDrag is skipped when drop started an
     * animation, whose listeners end the drag instead.
     */
    private void up(MotionEvent ev, int dragLayerX, int dragLayerY) {
        if (mDragging) {
            mHandler.removeCallbacks(mScrollRunnable);
            final int[] coordinate = mCoordinatesTemp;
            DropTarget dropTarget = findDropTarget(dragLayerX, dragLayerY, coordinate);
            mLastTargetX = coordinate[0];
            mLastTargetY = coordinate[1];
            if (dropTarget != mLastDropTarget && mLastDropTarget != null) {
                mLastDropTarget.onDragExit(mDragSource, coordinate[0], coordinate[1],
                        mCenterOffsetX, mCenterOffsetY, mDragView, mDragInfo);
            }
            boolean isQuestDelete = GestureSetInfo.getInstance(
                    LauncherApplication.getSettings()).isQuestDelete();
            if (isQuestDelete) {
                // A release over a DeleteZone never counts as a fling, so it goes through the
                // normal drop.
                boolean hasFling = !(dropTarget instanceof DeleteZone) && determineFlingStart(ev);
                if (!hasFling && !mStartDropAnimation) {
                    drop(dropTarget, coordinate);
                }
            } else {
                if (!mStartDropAnimation) {
                    drop(dropTarget, coordinate);
                }
            }
            if (!mStartDropAnimation) {
                endDrag();
            }
        }

        // Reset whether or not a drag was running.
        mLastTargetX = -1;
        mLastTargetY = -1;

    }

    private void move(MotionEvent ev, int dragLayerX, int dragLayerY) {

        // The drag view follows the finger before any hit testing.
        mDragView.move(dragLayerX, dragLayerY);

        // end in an other window, cancel the drag, but don't drop
        if (mDisplayMetrics != null) {
            final int rawX = (int) ev.getRawX();
            final int rawY = (int) ev.getRawY();
            Rect r = mTmpRect;
            r.set(0, 0, mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
            // A raw position outside the display metrics is handled as a release through up, which
            // runs the normal release path.
            if (!r.contains(rawX, rawY)) {
                up(ev, dragLayerX, dragLayerY);
                return;
            }
        }
        // Drop on someone?
        final int[] coordinate = mCoordinatesTemp;
        DropTarget dropTarget = findDropTarget(dragLayerX, dragLayerY, coordinate);
        mLastTargetX = coordinate[0];
        mLastTargetY = coordinate[1];
        // The current target always gets onDragMove, followed by onDragOver if it was already
        // under the finger, or by an exit from the old target and an enter into the new one.
        if (dropTarget != null) {
            dropTarget.onDragMove(mDragSource, coordinate[0], coordinate[1],
                    mCenterOffsetX, mCenterOffsetY, mDragView, mDragInfo);
            if (mLastDropTarget == dropTarget) {
                dropTarget.onDragOver(mDragSource, coordinate[0], coordinate[1],
                        mCenterOffsetX, mCenterOffsetY, mDragView, mDragInfo);
            } else {
                // otherwise, we moved from one target to another
                if (mLastDropTarget != null) {
                    mLastDropTarget.onDragExit(mDragSource, coordinate[0], coordinate[1],
                            mCenterOffsetX, mCenterOffsetY, mDragView, mDragInfo);
                }
                dropTarget.onDragEnter(mDragSource, coordinate[0], coordinate[1],
                        mCenterOffsetX, mCenterOffsetY, mDragView, mDragInfo);
            }
        } else {
            // With no target under the finger, the previous target gets a last move and then an
            // exit.
            if (mLastDropTarget != null) {
                mLastDropTarget.onDragMove(mDragSource, coordinate[0], coordinate[1],
                        mCenterOffsetX, mCenterOffsetY, mDragView, mDragInfo);
                mLastDropTarget.onDragExit(mDragSource, coordinate[0], coordinate[1],
                        mCenterOffsetX, mCenterOffsetY, mDragView, mDragInfo);
            }
        }
        mLastDropTarget = dropTarget;

        boolean inDeleteRegion = false;
        if (mDeleteRegion != null) {
            inDeleteRegion = mDeleteRegion.contains(dragLayerX, dragLayerY);
        }
        boolean inActionBarRegion = false;
        if (mActionBarRegion != null) {
            inActionBarRegion = mActionBarRegion.contains(dragLayerX, dragLayerY);
        }
        boolean inScreenPreviewRegion = false;
        if (mScreenPreviewRegion != null) {
            inScreenPreviewRegion = mScreenPreviewRegion.contains(dragLayerX, dragLayerY);
        }
        boolean isFloderOpen = false;
        if (mLauncher != null) {
            ILauncher launcher = mLauncher.get();
            if (launcher != null) {
                isFloderOpen = launcher.isFolderOpen();
            }
        }
        // Edge scrolling is allowed only outside the delete, action bar and preview regions and
        // while no folder is open.
        boolean InValidRegion =
                !(inDeleteRegion || inActionBarRegion || inScreenPreviewRegion || isFloderOpen);
        if (InValidRegion && mScrollLeftRect.contains(dragLayerX, dragLayerY)) {
            // Posts only on entry, so staying inside the zone does not schedule more scrolls; the
            // runnable reschedules itself.
            if (mScrollState == SCROLL_OUTSIDE_ZONE) {
                mScrollState = SCROLL_WAITING_IN_ZONE;
                if (mDragScroller != null) {
                    mScrollRunnable.setDirection(SCROLL_LEFT);
                    
                    if (mDragScroller.onPostScrollRunnable(SCROLL_LEFT)) {
                        mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY_SLOW);
                    } else {
                        mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY);
                    }
                    mDragScroller.onEnterLeftScrollZone();
                }
            }
        } else if (InValidRegion && mScrollRightRect.contains(dragLayerX, dragLayerY)) {
            if (mScrollState == SCROLL_OUTSIDE_ZONE) {
                mScrollState = SCROLL_WAITING_IN_ZONE;
                if (mDragScroller != null) {
                    mScrollRunnable.setDirection(SCROLL_RIGHT);
                    if (mDragScroller.onPostScrollRunnable(SCROLL_RIGHT)) {
                        mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY_SLOW);
                    } else {
                        mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY);
                    }
                    mDragScroller.onEnterRightScrollZone();
                }
            }
        } else {
            // Leaving the zone, or entering a blocked region, cancels the pending scroll and tells
            // the scroller.
            if (mScrollState == SCROLL_WAITING_IN_ZONE) {
                mScrollState = SCROLL_OUTSIDE_ZONE;
                mHandler.removeCallbacks(mScrollRunnable);
                if (mDragScroller != null) {
                    mDragScroller.onExitScrollZone();
                }
            }
        }
    }

    /**
     * Leaves mScrollState unchanged, so a finger still in the zone schedules nothing new until it
     * leaves and comes back.
     */
    public void cancelScroll() {
        mHandler.removeCallbacks(mScrollRunnable);
    }

    /**
     * Schedules a left scroll whatever the touch position is, replacing any pending one.
     */
    public void scrollLeft() {
        cancelScroll();
        mScrollState = SCROLL_WAITING_IN_ZONE;
        if (mDragScroller!=null) {
            mScrollRunnable.setDirection(SCROLL_LEFT);
            if (mDragScroller.onPostScrollRunnable(SCROLL_LEFT)) {
                mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY_SLOW);
            } else {
                mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY);
            }
        }
    }

    public void scrollRight() {
        cancelScroll();
        mScrollState = SCROLL_WAITING_IN_ZONE;
        if (mDragScroller!=null) {
            mScrollRunnable.setDirection(SCROLL_RIGHT);
            if (mDragScroller.onPostScrollRunnable(SCROLL_RIGHT)) {
                mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY_SLOW);
            } else {
                mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY);
            }
        }
    }

    /**
     * Performs one page scroll, then schedules the next one while the drag continues and the
     * finger is still in an edge zone; the next direction follows the current touch position, not
     * the stored one.
     */
    private class ScrollRunnable implements Runnable {
        private int mDirection;
        ScrollRunnable() {
        }

        public void run() {
            if (mDragScroller != null) {
                if (mDirection == SCROLL_LEFT) {
                    mDragScroller.onScrollLeft();
                } else {
                    mDragScroller.onScrollRight();
                }
                // mTouchX is -1 after a release, which ends the repeat.
                if (mDragging && mTouchX >= 0) {//continue scrolling if user doesn't cancel it
                    if (mScrollLeftRect.contains(mTouchX, mTouchY)) {
                        if (mDragScroller != null) {
                            mScrollRunnable.setDirection(SCROLL_LEFT);
                            if (mDragScroller.onPostScrollRunnable(SCROLL_LEFT)) {
                                mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY_SLOW);
                            } else {
                                mHandler.postDelayed(mScrollRunnable, NEXT_SCROLL_DELAY);
                            }
                            mDragScroller.onEnterLeftScrollZone();
                        }
                    } else if (mScrollRightRect.contains(mTouchX, mTouchY)){
                        if (mDragScroller != null) {
                            mScrollRunnable.setDirection(SCROLL_RIGHT);
                            if (mDragScroller.onPostScrollRunnable(SCROLL_RIGHT)) {
                                mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY_SLOW);
                            } else {
                                mHandler.postDelayed(mScrollRunnable, NEXT_SCROLL_DELAY);
                            }
                            mDragScroller.onEnterRightScrollZone();
                        }
                    }
                }
            }
        }
        
        void setDirection(int direction) {
            mDirection = direction;
        }
        
        int getDirection() {
            return mDirection;
        }
    }

    /**
     * Drops the dragged item on the given target and starts the drop animation.
     */
    private boolean drop(DropTarget dropTarget, int[] coordinate) {
        boolean isComplete = false;
        if (dropTarget != null) {
            DropAnimationInfo info = new DropAnimationInfo();
            info.setFinalScale(mDragView.getAnimationScale());
            if (dropTarget.acceptDrop(mDragSource, coordinate[0],
                    coordinate[1], mCenterOffsetX, mCenterOffsetY, mDragView, mDragInfo)) {
                boolean result =  dropTarget.onDrop(mDragSource, coordinate[0],
                        coordinate[1], mCenterOffsetX, mCenterOffsetY, mDragView, mDragInfo, info);
                mDragSource.onDropCompleted((View) dropTarget, mDragInfo, result, info);
                startDropAnimation(info);
                isComplete = true;
            } else {
                mDragSource.onDropCompleted((View) dropTarget, mDragInfo, false, info);
                startDropAnimation(info);
                isComplete = true;
            }
            dropTarget.onDragExit(mDragSource, coordinate[0], coordinate[1], mCenterOffsetX,
                    mCenterOffsetY, mDragView, mDragInfo);
        }
        return isComplete;
    }

    /**
     *Gets the position of the drag layer
     *
     * @return {left, top}
     */
    private int[] getClampedDragLayerPos(float x, float y) {
        final ILauncher launcher = mLauncher.get();
        if (launcher != null) {
            // Example: with a visible rect of 0,0,1280,800, x = -5 becomes 0 and x = 1300 becomes
            // 1279.
            launcher.getDragLayer().getLocalVisibleRect(mDragLayerRect);

            // Clamp the position to the drag layer bounds
            mTmpPoint[0] = (int)Math.max(mDragLayerRect.left, Math.min(x, mDragLayerRect.right - 1));
            mTmpPoint[1] = (int)Math.max(mDragLayerRect.top,
                    Math.min(y, mDragLayerRect.bottom - 1));
        }
        // Returns the shared array; if the launcher is gone it still holds the previous values.
        return mTmpPoint;
    }

    /**
     * Whether the target and its top view are visible.
     */
    private boolean isDropTargetVisible(DropTarget target) {
        // A target counts only if it and the top view id given in addDropTarget are both visible.
        boolean visible = target.getVisibility() == View.VISIBLE;
        final ILauncher launcher = mLauncher.get();
        if (visible && launcher != null) {
            visible = launcher.isViewVisible(target.getTopViewId());
        }
        return visible;
    }

    /*
     * Find the drop target which can accept x and y.
     */
    private DropTarget findDropTarget(int x, int y, int[] dropCoordinate) {
        // Walks backwards, so among overlapping targets the one added last wins. When nothing
        // matches, dropCoordinate still holds the last tested target's position, and callers copy
        // it into mLastTargetX and mLastTargetY.
        final Rect r = mTmpRect;

        final ArrayList<DropTarget> dropTargets = mDropTargets;
        final int count = dropTargets.size();
        for (int i = count - 1; i >= 0; i--) {
            DropTarget target = dropTargets.get(i);
            if (isDropTargetVisible(target)) {
                target.getHitRect(r);
                getTargetLocationOnDragLayer(target, dropCoordinate);
                // getHitRect gives the target's bounds in its parent's coordinates, already scaled
                // and moved for a scaled target. Moving the rect's own corner to the target's
                // position in the drag layer puts it in drag-layer space, the same space as x and y.
                r.offset(dropCoordinate[0] - r.left, dropCoordinate[1] - r.top);
                if (r.contains(x, y)) {
                    // Converts to target-relative coordinates; a target at 200,100 hit at 250,130
                    // gives 50,30.
                    dropCoordinate[0] = x - dropCoordinate[0];
                    dropCoordinate[1] = y - dropCoordinate[1];
                    return target;
                }
            }
        }

        return null;
    }

    /**
     * Uses the drag-layer position for View targets while the launcher exists, and the screen
     * position otherwise.
     */
    private void getTargetLocationOnDragLayer(DropTarget target, int[] dropCoordinate) {
        boolean hasGet = false;
        if (target instanceof View && mLauncher != null) {
            final ILauncher launcher = mLauncher.get();
            if (launcher != null) {
                launcher.getDragLayer().getLocationInDragLayer((View)target, dropCoordinate);
                hasGet = true;
            }
        }
        if (!hasGet) {
            target.getLocationOnScreen(dropCoordinate);
        }
    }

    /**
     * Record the size of the screen.
     */
    private void recordScreenSize() {
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(mDisplayMetrics);
    }

    /**
     * A non-empty rect from the scroller becomes the left zone (the object is kept, not copied),
     * and the right zone mirrors it at the right edge. For example, 0,100,50,700 on a 1280 px
     * layout gives 1230,100,1280,700. Without such a rect the default full-height zones are
     * rebuilt; a null scroller leaves the zones unchanged.
     */
    public void setDragScroller(DragScroller dragScroller) {
        mDragScroller = dragScroller;
        if (dragScroller != null) {
            if(mScrollLeftRect == null) {
                mScrollLeftRect = new Rect();
            }
            if (mScrollRightRect == null) {
                mScrollRightRect = new Rect();
            }
            Rect pageScrolledBounding = dragScroller.getScrollRect();
            if (pageScrolledBounding != null
                    && pageScrolledBounding.width() > 0
                    && pageScrolledBounding.height() > 0) {
                mScrollLeftRect = pageScrolledBounding;
                int latyouWidth = LauncherApplication.getLayoutWidth();
                mScrollRightRect.set(latyouWidth - pageScrolledBounding.width(), pageScrolledBounding.top
                        , latyouWidth, pageScrolledBounding.bottom);
            } else {
                int layoutHeight = LauncherApplication.getLayoutHeight();
                int latyouWidth = LauncherApplication.getLayoutWidth();
                mScrollLeftRect.set(0,0,mScrollZone,layoutHeight);
                mScrollRightRect.set(latyouWidth - mScrollZone,0,latyouWidth,layoutHeight);
            }

        }
    }

    public void setWindowToken(IBinder token) {
        mWindowToken = token;
    }

    public void addDragListener(DragListener l) {
        // Duplicates are skipped, so each listener is notified once per event.
        if (!mListeners.contains(l)) {
            mListeners.add(l);
        }
    }
    
    public void removeDragListener(DragListener l) {
        mListeners.remove(l);
    }

    /**
     * No duplicate check is made, and the top view id is stored on the target for later visibility
     * checks.
     */
    public void addDropTarget(DropTarget target, int topViewId) {
        target.setTopViewId(topViewId);
        mDropTargets.add(target);
    }

    public void removeDropTarget(DropTarget target) {
        mDropTargets.remove(target);
    }

    /**
     * Hit-tests again at the last touch point and sends enter and over; mLastDropTarget is left
     * unchanged and no exit is sent.
     */
    public void refindDragTarget() {
        if (mDragging) {
            final int[] coordinate = mCoordinatesTemp;
            DropTarget dropTarget = findDropTarget(mTouchX, mTouchY, coordinate);
            if (dropTarget != null) {
                dropTarget.onDragEnter(mDragSource, coordinate[0], coordinate[1], mCenterOffsetX,
                        mCenterOffsetY, mDragView, mDragInfo);
                dropTarget.onDragOver(mDragSource, coordinate[0], coordinate[1], mCenterOffsetX,
                        mCenterOffsetY, mDragView, mDragInfo);
            }
        }
    }

    public void setScrollView(View v) {
        mScrollView = v;
    }

    public void setDeleteRegion(RectF region) {
        mDeleteRegion = region;
    }

    public void setActionBarRegion(RectF region) {
        mActionBarRegion = region;
    }
    
    public void setScreenPreviewRegion(RectF region) {
        mScreenPreviewRegion = region;        
    }

    public DragScroller getDragScroller() {
        return mDragScroller;
    }

    /**
     * Uses whatever centre offsets the last drag left behind. It sets no drag state and notifies
     * no listeners, so the moving view runs its own animation outside touch routing; cellXY needs
     * at least two entries.
     */
    private void doStartAutoMoving(ILauncher launcher, Bitmap b, float scale, int left, int top, int dragLayerX, int dragLayerY,
        int[] cellXY, int dragAction) {

        if (mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager)mContext.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        mInputMethodManager.hideSoftInputFromWindow(mWindowToken, 0);

        do {
            if (launcher == null) {
                launcher = mLauncher.get();
            }
            if (launcher != null) {
                MovingView movingView = new MovingView(mOriginator, launcher.getDragLayer(), mContext, b, mCenterOffsetX, mCenterOffsetY, 0, 0, b.getWidth(), b.getHeight());

                movingView.show(left, top);
                movingView.setDestCellXY(cellXY[0], cellXY[1]);
                movingView.startAnimationMoving(dragLayerX, dragLayerY);
                if (dragAction == DRAG_ACTION_MOVE && mOriginator != null) {
                    mOriginator.setVisibility(View.GONE);
                }
            }
        } while (false);

    }

    /***
     * clean up
     */
    @Override
    public void cleanup() {
        // Drops every reference this controller holds, so it is not set up for another drag
        // afterwards.
        if (mDropTargets != null) {
            mDropTargets.clear();
            mDropTargets = null;
        }
        mOriginator = null;
        mDragSource = null;
        mDragInfo = null;
        mDragView = null;
        mContext = null;
        if (mListeners != null) {
            mListeners.clear();
            mListeners = null;
        }
        mMoveTarget = null;
        mDragScroller = null;
        mLastDropTarget = null;
        mLauncher = null;
    }
    
    /** to play drop animation. */
    private void startDropAnimation(DropAnimationInfo info) {
        // The flag is cleared first; an animation runs only when the target supplied a centre
        // point with both coordinates non-negative and a positive duration, otherwise up ends the
        // drag at once.
        mStartDropAnimation = false;
        if (info != null) {
            int[] centerPoint = info.getLocationCenterPoint();
            int duration = info.getDuration();
            if (centerPoint[0] > -1 && centerPoint[1] > -1 && duration > 0) {
                mStartDropAnimation = true;
                DragLayer.LayoutParams lp = mDragView.getLayoutParams();
                final int oldX = lp.x;
                final int oldY = lp.y;
                final float oldScale = mDragView.getAnimationScale();
            
                // Top-left that centres the drag view on the point; for example, point 400,300
                // with an 80x90 view gives 360,255.
                final int newX = centerPoint[0] - mDragView.getWidth() / 2;
                final int newY = centerPoint[1] - mDragView.getHeight() / 2;
                final float newScale = info.getFinalScale();
                
                final DropAnimationInfo.AnimationCallback callback = info.getAnimationCallback();
                // The animator changes the drag view's layout params and scale through
                // DragViewHolder rather than the view itself.
                PropertyValuesHolder pvhX = PropertyValuesHolder.ofInt("x", oldX, newX);
                PropertyValuesHolder pvhY = PropertyValuesHolder.ofInt("y", oldY, newY);
                PropertyValuesHolder pvhScale =
                        PropertyValuesHolder.ofFloat("scale", oldScale, newScale);
        
                final DropAnimationInfo.DragViewHolder dragViewHolder =
                        new DropAnimationInfo.DragViewHolder(lp, oldScale);
                // A static setting of the animation library, so it applies to every ValueAnimator
                // in the process.
                ValueAnimator.setFrameDelay(0);
                mDropAnimator =
                        ObjectAnimator.ofPropertyValuesHolder(dragViewHolder, pvhX, pvhY, pvhScale);
                mDropAnimator.setDuration(duration);
                mDropAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (callback != null) {
                            callback.onAnimationUpdate(animation);
                        }
                        if (mDragView != null) {
                            // A layout is requested on each frame so the changed params take
                            // effect; the scale is pushed only when it actually changes.
                            mDragView.getDragLayer().requestLayout();
                            if (oldScale != newScale) {
                                mDragView.setAnimationScale(dragViewHolder.getScale());
                            }
                        }
                    }
                });
                mDropAnimator.addListener(new AnimatorListenerAdapter() {
                    // End and cancel both run the target's callback first and then endDrag, which
                    // removes the drag view.
                    public void onAnimationEnd(Animator animation) {
                        if (callback != null) {
                            callback.onAnimationEnd(animation);
                        }
                        endDrag();
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (callback != null) {
                            callback.onAnimationCancel(animation);
                        }
                        endDrag();
                    }
                });
                mDropAnimator.setStartDelay(info.getDelay());
                mDropAnimator.start();
                
                
                
            }
        }
    }

    
    /**
     * get whether dragging now.
     * @return whether dragging now.
     */
    public boolean isDragging() {
        return mDragging;
    }
    
    /**
     * get X from the screen.
     * @return X from the screen.
     */
    public int getTouchX() {
        // Drag-layer coordinates clamped to its bounds, or -1 once the finger has lifted.
        return mTouchX;
    }
    
    /**
     * get Y from the screen.
     * @return Y from the screen.
     */
    public int getTouchY() {
        return mTouchY;
    }
}
