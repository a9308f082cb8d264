/*
 * Arranges child views on a grid of countX by countY cells and keeps a boolean occupancy table,
 * indexed [x][y], in step with adds, removes, drops and reorders. onMeasure divides the padded
 * area into real cell sizes and has each child's LayoutParams compute its pixel rectangle, which
 * onLayout then applies; nominal cell sizes plus gaps form a second grid used by the drag and
 * nearest-area helpers. Touch interception records the hit child or empty cell in a shared
 * CellInfo that getTag returns. Drawing depends on the parent mode and the flag bits, and can add
 * page backgrounds, crosshairs, a drop outline, edge highlights and folder rings beneath the
 * clipped children. Reorder moves compute each child's target from the grid and then animate
 * LayoutParams x and y, either with one animator per child or with one shared animator over paired
 * position lists.
 */
package com.go.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.go.component.folder.Folder;
import com.go.component.folder.FolderRingAnimator;
import com.go.data.ItemInfo;
import com.go.framework.LauncherApplication;
import com.go.graphics.HolographicOutlineHelper;
import com.go.launcherpad.R;
import com.go.launcherpad.data.theme.ThemeFactory;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.workspace.InterruptibleInOutAnimator;
import com.go.launcherpad.workspace.Workspace;
import com.go.utils.CompatibleUtils;
import com.go.utils.DrawUtils;
import com.go.utils.Utilities;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CellLayout extends GOViewGroup implements DrawSelectedListener {
    
    /**
     * The draw flags sit at different bit positions, so setDrawExtraFlag can take any combination
     * of them; drawBorderAndCross and getBackground test each one with its mask.
     */
    public static final int DRAW_CROSS_MASK = 1 << 0;

    public static final int DRAW_SMALL_EDGE_MASK = 1 << 4;

    public static final int DRAW_CURR_EDGE_MASK = 1 << 8;

    public static final int DRAW_PREV_EDGE_MASK = 1 << 12;

    public static final int DRAW_NEXT_EDGE_MASK = 1 << 16;

    /**
     * Select the branch dispatchDraw runs; any other value draws only the folder rings and the
     * children.
     */
    public static final int PARENT_WORKSPACE = 0;
    public static final int PARENT_APPDRAWER = 1;
    
    /**
     * Edge light states read by drawEdgeHeightLight: LEFT and RIGHT paint a gradient strip on that
     * side, FILL paints the full-page fill drawable, and NONE draws nothing.
     */
    public static final int EDGE_STATE_NONE_LIGHT = 0;
    public static final int EDGE_STATE_LEFT_LIGHT = 1;
    public static final int EDGE_STATE_RIGHT_LIGHT = 2;
    public static final int EDGE_STATE_FILL_LIGHT = 3;
    
    /**
     * Chooses the drawing mode in dispatchDraw; set through setParent.
     */
    protected int parent = PARENT_WORKSPACE;

    /**
     * Bit set of the DRAW_* masks; setDrawCross and setDrawBorder change it through
     * setDrawExtraFlag, which redraws only when the value differs.
     */
    protected int mDrawExtraFlag = 0;

    /**
     * Nominal cell size from the layout attributes; together with mWidthGap and mHeightGap it
     * defines the grid used by cellToPoint, cellToRect and the nearest-area searches.
     */
    protected int mCellWidth;
    
    /**
     * Real cell size, recomputed in onMeasure by dividing the padded width evenly among the
     * columns; LayoutParams.setup, folder rings, crosshairs and the drop outline use this grid. It
     * stays zero until the first measure.
     */
    protected int mCellRealWidth;
    
    protected int mCellRealHeight;
    
    protected int mCellHeight;

    /**
     * Scratch rectangle reused for the page area while drawing and as the hit frame in
     * onInterceptTouchEvent; each user sets it before reading it.
     */
    protected final Rect mRect = new Rect();

    /**
     * Single CellInfo filled by touch interception and setCellInfo and handed out by getTag, so
     * each later touch overwrites what an earlier caller received.
     */
    protected final CellInfo mCellInfo = new CellInfo();

    /**
     * Shared two-slot scratch array for cell and point conversions (folder rings, touch lookup,
     * both nearest-area searches); a value written here is valid only until the next such call.
     */
    protected final int[] mTempLocation = new int[2];

    /**
     * Space between nominal cells, set by onMeasure: the width left after countX nominal cells,
     * divided among countX-1 gaps.
     */
    protected int mWidthGap;

    protected int mHeightGap;

    protected int mPageLeftPadding;

    protected int mPageRightPadding;

    protected int mPageTopPadding;

    protected int mPageBottomPadding;

    /**
     * Nominal-grid rectangle of the dragged span; onDragOverChild sets it, and drag start, drop
     * and abort empty it.
     */
    protected RectF mDragRect = new RectF();

    protected int mCountX;

    protected int mCountY;

    /**
     * Occupancy table indexed [x][y] and sized countX by countY. Adds, removes, resizes and
     * reorders update it cell by cell, and findOccupiedCells rebuilds it from the children's
     * LayoutParams.
     */
    protected boolean[][] mOccupied;

    /**
     * Whether the last ACTION_DOWN hit a child; read through lastDownOnOccupiedCell.
     */
    protected boolean mLastDownOnOccupiedCell = false;

    /**
     * Ring animators that drawFoldersBgAnimation draws on every frame, in insertion order.
     */
    protected ArrayList<FolderRingAnimator> mFolderOuterRings = new ArrayList<FolderRingAnimator>();

    protected Drawable mCrosshairsDrawable = null;

    private Drawable mEditBackground;
    

    private Drawable mNormalBackground;

    private Drawable mOtherNormalBackground;

    protected Interpolator mEaseOutInterpolator;

    /**
     * Animate the alpha of the previous and next page borders between EDGE_ALPHA_NORMAL and 1;
     * their update listeners store the value in mLeftEdgeAlpha and mRightEdgeAlpha.
     */
    protected InterruptibleInOutAnimator mLeftEdgeAnimator;

    protected float mLeftEdgeAlpha = EDGE_ALPHA_NORMAL;

    protected InterruptibleInOutAnimator mRightEdgeAnimator;

    protected float mRightEdgeAlpha = EDGE_ALPHA_NORMAL;
    
    protected boolean mDragging = false;

    protected static final int EDGE_ANIMATION_DURATION = 300;
    
    /**
     * Last drag point passed to visualizeDropLocation.
     */
    protected final Point mDragCenter = new Point();

    private int mShadowLeftPadding;
    
    private int mShadowTopPadding;
    
    private int mShadowRightPadding;
    
    private int mShadowBottomPadding;
    
    /**
     * Width of the side scroll zones; the neighbour borders are drawn only when it fits inside the
     * matching page padding.
     */
    private int mScrollZoneSize;
    
    /**
     * App drawer mode only: whether dispatchDraw draws the previous or next page border.
     */
    private boolean mShowPrevBorder;
    
    private boolean mShowNextBorder;

    /**
     * Resting alpha of the neighbour borders; the edge animators run from here up to 1.
     */
    protected static final float EDGE_ALPHA_NORMAL = 0.35f;
    
    protected final Rect mTempRect = new Rect();

    /**
     * Holds the pixel left and top of the drop outline, not cell indices: visualizeDropLocation
     * writes them, clearVisualizeDropLocation resets both to -1, and drawBorderAndCross and
     * setOutlineVisible read them as pixels.
     */
    protected int[] mTargetCell = new int[2];

    /**
     * Outline image of the dragged view, created once by visualizeDropLocation and recycled by
     * clearVisualizeDropLocation.
     */
    protected Bitmap mOutLineBitmap = null;

    protected int mDragOutlineColor;

    /**
     * Whether the drop outline is drawn; the edge callbacks hide it while a side zone is entered.
     */
    protected boolean mOutlineVisible = false;

    /**
     * Icon whose pressed or focused highlight bitmap drawSelectedBorder paints.
     */
    private BubbleTextView mPressedOrFocusedIcon;

    /**
     * Drawn over the page area grown by the shadow paddings when the edge state is FILL.
     */
    private Drawable mFillBackground;

    /**
     * Height of the icon, the drawable padding and the label, from initAppBoxInnerHeight; -1 means
     * not yet computed. It is used to centre BubbleTextView children vertically.
     */
    private int mAppBoxInnerHeight = -1;

    /**
     * When true, a down on an empty area is intercepted and onTouchEvent consumes every event.
     */
    private boolean mHandleTouchEvent;
    
    protected static final int CROSS_LINE_OFFSET = 1;

    /**
     * Last drawable chosen by getBackground; drawNextScreenBorder reads its intrinsic width.
     */
    private Drawable mBackground;

    private int mEdgeState = EDGE_STATE_NONE_LIGHT;
    
    private final int EDGE_LIGHT_WIDTH = 6;
    
    private Paint mPaint = null;
    
    private final String EDGE_START_COLOR = "#aa00ff00";
    
    private final String EDGE_END_COLOR = "#0f00ff00";
    
    private LinearGradient mLeftLinearGradient = null;
    
    private LinearGradient mRightLinearGradient = null;
    
    private Rect mEdgeLightRect = null;
    
    /**
     * Pending and running per-child reorder animators keyed by the child's LayoutParams. Insertion
     * order fixes the order in which activeReorderAnimators starts them, and each end callback
     * removes its own entry.
     */
    private LinkedHashMap<CellLayout.LayoutParams, ObjectAnimator> mReorderAnimators = new LinkedHashMap<CellLayout.LayoutParams, ObjectAnimator>();

    /**
     * Handler bound to the thread that constructed the view, used to post the animator starts.
     */
    Handler mHandler = new Handler();

    /**
     * Start and target positions for the shared reorder animator;
     * animateChildToPosition(View,int,int,boolean) appends to both lists, and the shared animator
     * clears them when it ends or is cancelled.
     */
    private List<ReorderHolder> mOldHolderList = new ArrayList<ReorderHolder>();

    private List<ReorderHolder> mNewHolderList = new ArrayList<ReorderHolder>();
    
    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CellLayout, defStyle, 0);

        // Styled attribute indices 0 to 7 are read by position: cell width, cell height, the four
        // page paddings, then the column and row counts, with defaults of 10 px and an 8 by 5
        // grid.
        mCellWidth = a.getDimensionPixelSize(0, 10);
        mCellHeight = a.getDimensionPixelSize(1, 10);
        mPageLeftPadding = a.getDimensionPixelSize(2, 10);
        mPageRightPadding = a.getDimensionPixelSize(3, 10);
        mPageTopPadding = a.getDimensionPixelSize(4, 10);
        mPageBottomPadding = a.getDimensionPixelSize(5, 10);
        mCountX = a.getInt(6, 8);
        mCountY = a.getInt(7, 5);
        a.recycle();
        
        Resources resources = getResources();
        
        mShadowLeftPadding = resources.getDimensionPixelSize(R.dimen.edit_layout_shadow_left_padding);
        mShadowTopPadding = resources.getDimensionPixelSize(R.dimen.edit_layout_shadow_top_padding);
        mShadowRightPadding = resources.getDimensionPixelSize(R.dimen.edit_layout_shadow_right_padding);
        mShadowBottomPadding = resources.getDimensionPixelSize(R.dimen.edit_layout_shadow_bottom_padding);
        
        mScrollZoneSize = resources.getDimensionPixelSize(R.dimen.scroll_zone);
        
        setAlwaysDrawnWithCacheEnabled(false);

        // The table is allocated as [countX][countY], so every lookup has the form occupied[x][y].
        if (mOccupied == null) {
            int[] dims = new int[] { mCountX, mCountY };
            mOccupied = (boolean[][])Array.newInstance(boolean.class, dims);
        }
        
        // The two normal backgrounds loaded here are replaced by themed ones in
        // changeBackGroundDrawable just below; the edit, crosshair and fill drawables keep these
        // resources.
        mEditBackground = resources.getDrawable(R.drawable.edit_layout_background);
        mNormalBackground = resources.getDrawable(R.drawable.layout_background);
        mOtherNormalBackground = resources.getDrawable(R.drawable.layout_background_other);
        mCrosshairsDrawable = resources.getDrawable(R.drawable.gardening_crosshairs);
        mFillBackground = resources.getDrawable(R.drawable.addtoscreen_bg_full);
        mDragOutlineColor = resources.getColor(R.color.icon_outline_color);
        
        changeBackGroundDrawable();
        initEdgeAnimator();
        initAppBoxInnerHeight();
    }

    /**
     * Re-reads the outline colour from the current theme; createDragOutline calls this before
     * building each outline, so a theme change takes effect on the next outline.
     */
    public void changeDragOutlineColor(){
        mDragOutlineColor = ThemeFactory.getColor(getContext(), 3, R.color.icon_outline_color);
    }
    
    /**
     * Replaces the two non-edit page backgrounds with the theme's versions; getBackground picks
     * them up on the next draw.
     */
    public void changeBackGroundDrawable() {
        mNormalBackground = ThemeFactory.getDrawable(getContext(), 3,
                R.drawable.layout_background);
        mOtherNormalBackground = ThemeFactory.getDrawable(getContext(), 3,
                R.drawable.layout_background_other);
    }
    
    /**
     * Both animators run for 300 ms from the resting alpha to full alpha with a decelerating ease,
     * and each update stores the new alpha and invalidates so the matching border is redrawn with
     * it.
     */
    private void initEdgeAnimator() {
        mEaseOutInterpolator = new DecelerateInterpolator(2.5f);
        mLeftEdgeAnimator = new InterruptibleInOutAnimator(EDGE_ANIMATION_DURATION,
                EDGE_ALPHA_NORMAL, 1.0f);
        mLeftEdgeAnimator.getAnimator().addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                mLeftEdgeAlpha = (Float)animation.getAnimatedValue();
                invalidate();
            }
        });

        mLeftEdgeAnimator.getAnimator().setInterpolator(mEaseOutInterpolator);
        mRightEdgeAnimator = new InterruptibleInOutAnimator(EDGE_ANIMATION_DURATION,
                EDGE_ALPHA_NORMAL, 1.0f);
        mRightEdgeAnimator.getAnimator().addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                mRightEdgeAlpha = (Float)animation.getAnimatedValue();
                invalidate();
            }
        });
        mRightEdgeAnimator.getAnimator().setInterpolator(mEaseOutInterpolator);
    }

    /**
     * Each ring animator gets two concentric drawables centred on its cell in the real-cell grid.
     * Heights are widths plus sHeightIncrement, and the centre moves down by half that increment.
     * Example: real cell 120x140 at (20,20), outer size 100 and increment 10 give centre (80,95),
     * so a 100x110 ring is translated to (30,40).
     */
    private void drawFoldersBgAnimation(Canvas canvas) {
        final int count = mFolderOuterRings.size();
        for (int i = 0; i < count; i++) {
            Drawable d = null;
            int width = -1;
            int height = -1;
            
            FolderRingAnimator fra = mFolderOuterRings.get(i);
            d = FolderRingAnimator.sSharedOuterRingDrawable;
            width = (int)fra.getOuterRingSize();
            height = width + FolderRingAnimator.sHeightIncrement;
            
            folderCellToPoint(fra.mCellX, fra.mCellY, mTempLocation);

            int centerX = mTempLocation[0] + mCellRealWidth / 2;
            int centerY = mTempLocation[1] + (mCellRealHeight + FolderRingAnimator.sHeightIncrement) / 2;
            
            // Each drawable gets its own save and restore, so its translate does not carry over to
            // the next one.
            canvas.save();
            canvas.translate(centerX - width / 2, centerY - height / 2);
            d.setBounds(0, 0, width, height);
            d.draw(canvas);
            canvas.restore();
            
            d = FolderRingAnimator.sSharedInnerRingDrawable;
            width = (int)fra.getInnerRingSize();
            height = width + FolderRingAnimator.sHeightIncrement;
            
            folderCellToPoint(fra.mCellX, fra.mCellY, mTempLocation);

            centerX = mTempLocation[0] + mCellRealWidth / 2;
            centerY = mTempLocation[1] + (mCellRealHeight + FolderRingAnimator.sHeightIncrement) / 2;
            
            canvas.save();
            canvas.translate(centerX - width / 2, centerY - height / 2);
            d.setBounds(0, 0, width, height);
            d.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Redraws only on a real change, and only the area that starts at the outline's pixel origin
     * and spans one nominal cell plus a gap in each direction.
     */
    public void setOutlineVisible(boolean visible) {
        if (mOutlineVisible != visible) {
            mOutlineVisible = visible;
            invalidate(mTargetCell[0], mTargetCell[1], mTargetCell[0] + mCellWidth + mWidthGap,
                    mTargetCell[1] + mCellHeight + mHeightGap);
        }
    }
    
    /**
     * Hides the drop outline while the drag is in the left scroll zone and brightens the
     * previous-page border.
     */
    public void onEnterLeftEdge() {
        mOutlineVisible = false;
        if(mLeftEdgeAnimator != null){
            mLeftEdgeAnimator.animateIn();
        }
    }
    
    public void onEnterRightEdge() {
        mOutlineVisible = false;
        if(mRightEdgeAnimator != null){
            mRightEdgeAnimator.animateIn();
        }
    }
    
    /**
     * Animates out only when the border is above its resting alpha.
     */
    public void onExitLeftEdge() {
        if (mLeftEdgeAlpha > EDGE_ALPHA_NORMAL && mLeftEdgeAnimator != null) {
            mLeftEdgeAnimator.animateOut();
        }
    }
    
    public void onExitRightEdge() {
        if (mRightEdgeAlpha > EDGE_ALPHA_NORMAL && mRightEdgeAnimator != null) {
            mRightEdgeAnimator.animateOut();
        }
    }
    
    /**
     * Leaving the zones shows the outline again and fades both borders, whichever one was lit.
     */
    public void onExitEdge() {
        mOutlineVisible = true;
        if(mLeftEdgeAnimator != null){
            mLeftEdgeAnimator.animateOut();
        }
        if(mRightEdgeAnimator != null){
            mRightEdgeAnimator.animateOut();
        }
    }
    
    /**
     * {@link DrawSelectedListener#drawSelectedBorder(Canvas)}
     */
    @Override
    public void drawSelectedBorder(Canvas canvas) {
        // The highlight bitmap is larger than the icon by padding on every side, so it is drawn
        // padding above and to the left of the icon, offset by this view's own padding;
        // invalidateBubbleTextView invalidates the same area.
        canvas.save();
        if (mPressedOrFocusedIcon != null) {
            int padding = mPressedOrFocusedIcon.getPressedOrFocusedBackgroundPadding();
            Bitmap b = mPressedOrFocusedIcon.getPressedOrFocusedBackground();
            if (b != null) {
                canvas.drawBitmap(b, mPressedOrFocusedIcon.getLeft() + getPaddingLeft() - padding,
                        mPressedOrFocusedIcon.getTop() + getPaddingTop() - padding, null);
            }
        }
        
        canvas.restore();
    }
    
    /**
     * Draws the page background, the crosshair grid and the drop outline, then the neighbouring
     * page borders; r is the page area inside the page paddings, and the flag bits choose which
     * parts appear.
     */
    private void drawBorderAndCross(Canvas canvas){
        final Rect r = mRect;
        r.set(mPageLeftPadding, mPageTopPadding, getWidth() - mPageRightPadding, getHeight() - mPageBottomPadding);

        final boolean isCurrentScreen = (mDrawExtraFlag & DRAW_CROSS_MASK) != 0;

        Drawable background = getBackground(isCurrentScreen);

        int leftPadding = 0;
        int rightPadding = 0;
        int topPadding = 0;
        int bottomPadding = 0;
        
        // In edit (small edge) mode the background grows by the shadow paddings so its shadow
        // falls outside the page area; the same paddings are passed to the neighbour borders.
        if((mDrawExtraFlag & DRAW_SMALL_EDGE_MASK) != 0){
            leftPadding = mShadowLeftPadding;
            rightPadding = mShadowRightPadding;
            topPadding = mShadowTopPadding;
            bottomPadding = mShadowBottomPadding;
        }

        if ((mDrawExtraFlag & DRAW_CURR_EDGE_MASK) != 0 || (mDrawExtraFlag & DRAW_SMALL_EDGE_MASK) != 0) {
            background.setAlpha(0xff);
            background.setBounds(r.left - leftPadding, r.top - topPadding, r.right + rightPadding, r.bottom
                    + bottomPadding);
            background.draw(canvas);
        }
        
        // Crosshairs and the outline are clipped to the page area; the background drawn above is
        // not.
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(r);
        
        // A crosshair sits on every grid line crossing of the real-cell grid, countX+1 by countY+1
        // of them, each centred on its point, so a 4 by 3 grid draws 20. The first and last row
        // and column are pulled CROSS_LINE_OFFSET inward so the clip does not cut them.
        if (isCurrentScreen) {
            final int countX = getCountX();
            final int countY = getCountY();
            final int cellWidth = mCellRealWidth;
            final int cellHeight = mCellRealHeight;
            final Drawable d = mCrosshairsDrawable;
            final int crosshairsWidth = d.getIntrinsicWidth();
            final int crosshairsHeight = d.getIntrinsicHeight();

            int left = r.left - crosshairsWidth / 2;
            int top = r.top - crosshairsHeight / 2;
            int right = r.right - crosshairsWidth / 2;
            int bottom = r.bottom - crosshairsHeight / 2;

            int startX = left;
            for (int i = 0; i <= countX; i++) {
                int x = startX;
                if (i == 0) {
                    x = left + CROSS_LINE_OFFSET;
                } else if (i == countX) {
                    x = right - CROSS_LINE_OFFSET;
                }
                int startY = top;
                for (int j = 0; j <= countY; j++) {
                    int y = startY;
                    if (j == 0) {
                        y = top + CROSS_LINE_OFFSET;
                    } else if (j == countY) {
                        y = bottom - CROSS_LINE_OFFSET;
                    }
                    d.setBounds(x, y, x + crosshairsWidth, y + crosshairsHeight);
                    d.draw(canvas);

                    startY += cellHeight;
                }
                startX += cellWidth;
            }
            
            // mTargetCell holds pixel coordinates at this point; the outline is skipped if it is
            // absent or recycled.
            if (mOutlineVisible && mOutLineBitmap != null && !mOutLineBitmap.isRecycled()) {
                canvas.drawBitmap(mOutLineBitmap, mTargetCell[0], mTargetCell[1], null);
            }
        }
        
        canvas.restore();
        
        // The neighbour borders are drawn after the clip is restored so they can reach into the
        // side paddings; both receive r and change it in place.
        if ((mDrawExtraFlag & DRAW_PREV_EDGE_MASK) != 0) {
            background = getBackground(false);
            drawPreviousScreenBorder(canvas, r, leftPadding, rightPadding, topPadding, bottomPadding, background);
        }

        if ((mDrawExtraFlag & DRAW_NEXT_EDGE_MASK) != 0) {
            background = getBackground(false);
            drawNextScreenBorder(canvas, r, leftPadding, rightPadding, topPadding, bottomPadding, background);
        }
    }

    /**
     * The edge light is drawn only in portrait, except for the fill state, which is also drawn in
     * landscape.
     */
    private void drawEdgeHeightLight(Canvas canvas) {
        if (canvas != null && mEdgeState != EDGE_STATE_NONE_LIGHT 
                && (LauncherApplication.isPortait() || mEdgeState == EDGE_STATE_FILL_LIGHT )) {
            if (mPaint == null) {
                mPaint = new Paint();
            }
            
            // One Rect and one Paint are reused across frames.
            if (mEdgeLightRect == null) {
                mEdgeLightRect = new Rect();
            } else {
                mEdgeLightRect.setEmpty();
            }

            {
                final int top = mPageTopPadding;
                final int bottom = getHeight() - mPageBottomPadding;
                int left = 0;
                int right = 0;
                // The strip is EDGE_LIGHT_WIDTH dip wide, converted to pixels.
                int edgeWight = DrawUtils.dip2px(EDGE_LIGHT_WIDTH);
                if (mEdgeState == EDGE_STATE_LEFT_LIGHT) {
                    left = 0;
                    right = edgeWight;
                    // Each gradient is built on first use and kept, so its end points stay at the
                    // coordinates of that first draw even if the width changes later. The start
                    // colour sits at the outer edge of either strip.
                    if (mLeftLinearGradient == null) {
                        mLeftLinearGradient = new LinearGradient(left, 0, right, 0, Color.parseColor(EDGE_START_COLOR),
                                Color.parseColor(EDGE_END_COLOR), Shader.TileMode.REPEAT);
                    }
                    
                    mPaint.setShader(mLeftLinearGradient);
                    
                } else if (mEdgeState == EDGE_STATE_RIGHT_LIGHT) {
                    right = getAvailableWidth();
                    left = right - edgeWight;
                    if (mRightLinearGradient == null) {
                        mRightLinearGradient = new LinearGradient(left, 0, right, 0, Color.parseColor(EDGE_END_COLOR),
                                Color.parseColor(EDGE_START_COLOR), Shader.TileMode.REPEAT);
                    }
                    mPaint.setShader(mRightLinearGradient);
                }
                
                // In the FILL state left and right are both 0, so this rect is empty and only the
                // fill drawable below appears.
                mEdgeLightRect.set(left, top, right, bottom);
                canvas.drawRect(mEdgeLightRect, mPaint);
                
                // The fill covers the page area grown by the shadow paddings, the same bounds the
                // edit background uses.
                if (mEdgeState == EDGE_STATE_FILL_LIGHT) {
                    left = mPageLeftPadding - mShadowLeftPadding;
                    right = getWidth() - mPageRightPadding + mShadowRightPadding;
                    int _top = mPageTopPadding - mShadowTopPadding;
                    int _bottom = getHeight() - mPageBottomPadding + mShadowBottomPadding;
                    mEdgeLightRect.set(left, _top, right, _bottom);
                    
                    mFillBackground.setBounds(mEdgeLightRect);
                    mFillBackground.draw(canvas);
                }
            }
        }
    }
    
    public int getEdgeState() {
        return mEdgeState;
    }

    /**
     * The new state shows on the next redraw; nothing is invalidated here.
     */
    public void setEdgeState(int state) {
        mEdgeState = state;
    }
    
    /**
     * Draws only when the scroll zone fits within the left padding. The drawable's right edge is
     * placed at mScrollZoneSize and its left edge a full intrinsic width off screen, so only a
     * sliver shows. Alpha follows mLeftEdgeAlpha; 0.35 gives 89 of 255. r is modified in place.
     */
    private void drawPreviousScreenBorder(Canvas canvas, Rect r, int leftPadding, int rightPadding, int topPadding,
            int bottomPadding, Drawable background) {
        if (mScrollZoneSize <= mPageLeftPadding) {
            final Drawable d = getBackground(false);
            r.left = -d.getIntrinsicWidth();
            r.right = mScrollZoneSize;
            d.setAlpha((int)(mLeftEdgeAlpha * 0xFF));
            d.setBounds(r.left - leftPadding, r.top - topPadding, r.right + rightPadding, r.bottom + bottomPadding);
            d.draw(canvas);
        }
    }
    

    /**
     * Right-hand mirror of the previous border: the drawable starts mScrollZoneSize inside the
     * right edge and runs past it. mBackground was just set by getBackground(false), so it is the
     * same drawable as d.
     */
    private void drawNextScreenBorder(Canvas canvas, Rect r, int leftPadding, int rightPadding, int topPadding,
            int bottomPadding, Drawable background) {
        if (mScrollZoneSize <= mPageRightPadding) {
            final Drawable d = getBackground(false);
            r.right = getWidth() + mBackground.getIntrinsicWidth();
            r.left = getWidth() - mScrollZoneSize;
            d.setAlpha((int)(mRightEdgeAlpha * 0xFF));
            d.setBounds(r.left - leftPadding, r.top - topPadding, r.right + rightPadding, r.bottom + bottomPadding);
            d.draw(canvas);
        }
    }
    
    /**
     * Workspace mode draws the background, crosshairs, outline, selection highlight and edge
     * light; app drawer mode draws the optional neighbour borders and the highlight. Folder rings
     * come next and the children last, so children paint on top of everything else.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        if (parent == PARENT_WORKSPACE) {
            drawBorderAndCross(canvas);
            drawSelectedBorder(canvas);
            drawEdgeHeightLight(canvas);
        } else if (parent == PARENT_APPDRAWER) {
            // drawBorderAndCross sets mRect itself, so this branch has to set it before the border
            // helpers read it.
            mRect.set(mPageLeftPadding, mPageTopPadding, getWidth() - mPageRightPadding, getHeight()
                    - mPageBottomPadding);

            if (mShowPrevBorder) {
                drawPreviousScreenBorder(canvas, mRect, mShadowLeftPadding, mShadowRightPadding,
                        mShadowTopPadding, mShadowBottomPadding, mOtherNormalBackground);
            }
            if (mShowNextBorder) {
                drawNextScreenBorder(canvas, mRect, mShadowLeftPadding, mShadowRightPadding,
                        mShadowTopPadding, mShadowBottomPadding, mOtherNormalBackground);
            }
            drawSelectedBorder(canvas);
        }
        
        drawFoldersBgAnimation(canvas);
        
        canvas.save(Canvas.CLIP_SAVE_FLAG);

        // The border helpers may have moved mRect's edges, so the page area is set again before
        // the children are clipped to it.
        final Rect r = mRect;
        r.set(mPageLeftPadding, mPageTopPadding, getWidth() - mPageRightPadding, getHeight() - mPageBottomPadding);
        canvas.clipRect(r);

        super.dispatchDraw(canvas);

        canvas.restore();
    }

    @Override
    public void cancelLongPress() {
        // The call is passed on to every child, so a pending long press on any of them is dropped
        // as well.
        super.cancelLongPress();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.cancelLongPress();
        }
    }

    /**
     * Reallocates the table only when a count changes. The new table starts all false and, when
     * isChange is set, is rebuilt from the children; findOccupiedCells clips spans that fall
     * outside the new grid.
     */
    public void setCountXY(int x, int y, boolean isChange) {
        if (mCountX != x || mCountY != y) {
            mCountX = x;
            mCountY = y;
            int[] dims = new int[] { mCountX, mCountY };
            mOccupied = (boolean[][])Array.newInstance(boolean.class, dims);
            if (isChange) {
                findOccupiedCells(x, y, mOccupied, null);
            }
        }
    }

    public void setCountXY(int x, int y) {
        setCountXY(x, y, true);
    }

    public int getCountX() {
        return mCountX;
    }

    public int getCountY() {
        return mCountY;
    }

    public int getCellRealWidth() {
        return mCellRealWidth;
    }

    public int getCellRealHeight() {
        return mCellRealHeight;
    }

    /**
     * Width inside the page paddings; drawEdgeHeightLight places the right strip so it ends at
     * this x.
     */
    public int getAvailableWidth() {
        return getWidth() - mPageLeftPadding - mPageRightPadding;
    }

    public int getAvailableHeight() {
        return getHeight() - mPageTopPadding - mPageBottomPadding;
    }
    
    public int getPageLeftPadding() {
        return mPageLeftPadding;
    }
    
    public int getPageRightPadding() {
        return mPageRightPadding;
    }
    
    public void setPageTopPadding(int topPadding) {
        mPageTopPadding = topPadding;
    }
    
    public int getPageTopPadding() {
        return mPageTopPadding;
    }
    
    public void setPageBottomPadding(int bottomPadding) {
        mPageBottomPadding = bottomPadding;
    }
    
    public int getPageBottomPadding() {
        return mPageBottomPadding;
    }
    
    /**
     * postInvalidate lets this be called from any thread.
     */
    public void setDrawExtraFlag(int flag) {
        if (mDrawExtraFlag != flag) {
            mDrawExtraFlag = flag;
            postInvalidate();
        }
    }
    
    /**
     * Sets or clears only the crosshair bit and leaves the other flags as they were.
     */
    public void setDrawCross(boolean show) {
        int flag = mDrawExtraFlag;
        if (show) {
            flag |= DRAW_CROSS_MASK;
        } else {
            flag &= ~DRAW_CROSS_MASK;
        }
        setDrawExtraFlag(flag);
    }
    
    public void setDrawBorder(boolean draw) {
        int flag = mDrawExtraFlag;
        if (draw) {
            flag |= DRAW_CURR_EDGE_MASK;
        } else {
            flag &= ~DRAW_CURR_EDGE_MASK;
        }
        setDrawExtraFlag(flag);
    }

    @Override
    public void addView(View child) {
        if(child != null){
            super.addView(child);
            markCellsAsOccupiedForView(child);
        }
    }

    /**
     * params must be a CellLayout.LayoutParams, because it is cast before the null check.
     * regenerateId makes the next onMeasure give the child an id built from its cell. Cells are
     * marked after super.addView because markCellsAsOccupiedForView reads the params attached to
     * the child.
     */
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        ((CellLayout.LayoutParams)params).regenerateId = true;
        if(child != null){
            super.addView(child, params);
            markCellsAsOccupiedForView(child);
        }
    }

    @Override
    public void addView(View child, int index) {
        if(child != null){
            super.addView(child, index);
            markCellsAsOccupiedForView(child);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((CellLayout.LayoutParams)params).regenerateId = true;
        if(child != null){
            super.addView(child, index, params);
            markCellsAsOccupiedForView(child);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // After focus moves to a child, asks the ancestors to bring that child's drawing rect on
        // screen.
        super.requestChildFocus(child, focused);
        if (child != null) {
            Rect r = new Rect();
            child.getDrawingRect(r);
            requestRectangleOnScreen(r);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Records this page's index within its parent as the CellInfo screen; the parent must be a
        // ViewGroup.
        super.onAttachedToWindow();
        mCellInfo.screen = ((ViewGroup)getParent()).indexOfChild(this);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN fills mCellInfo and ACTION_UP clears it. The event is intercepted only when
        // the down lands on an empty area and mHandleTouchEvent is set.
        final int action = ev.getAction();
        
        CellInfo cellInfo = mCellInfo;

        if (action == MotionEvent.ACTION_DOWN) {
            final Rect frame = mRect;
            // The scroll offsets are added to match the coordinate space of the child hit rects.
            final int x = (int)ev.getX() + getScrollX();
            final int y = (int)ev.getY() + getScrollY();
            boolean flag = false;
            // Children are tested from last to first, so the topmost drawn child wins. An
            // invisible child still counts while it has an animation.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                final View child = getChildAt(i);
                if (child.getVisibility() == VISIBLE || child.getAnimation() != null) {
                    child.getHitRect(frame);
                    if (frame.contains(x, y)) {
                        setCellInfo(child);
                        flag = true;
                        mDirtyTag = false;
                        break;
                    }
                }
            }
            
            mLastDownOnOccupiedCell = flag;

            // Empty spot: the cell under the finger is recorded as a 1x1 span, valid only if it
            // lies inside the grid and is vacant in the freshly rebuilt table. Example: x 265 with
            // padding 20 and real width 120 gives column 2.
            if (!flag) {
                final int[] p = mTempLocation;
                pointToCellExact(x, y, p);
                
                final int countX = getCountX();
                final int countY = getCountY();
                final boolean[][] occupied = mOccupied;
                findOccupiedCells(countX, countY, occupied, null);
                
                cellInfo.cell = null;
                cellInfo.cellX = p[0];
                cellInfo.cellY = p[1];
                cellInfo.spanX = 1;
                cellInfo.spanY = 1;
                cellInfo.valid = p[0] >= 0 && p[1] >= 0 && p[0] < countX && p[1] < countY && !occupied[p[0]][p[1]];
                // Makes getTag rebuild the table once more before it hands out a valid empty-cell
                // info.
                mDirtyTag = true;
            }
            
            if (!flag && mHandleTouchEvent) {
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            resetCellInfo();
            mDirtyTag = false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With mHandleTouchEvent set, every event is consumed without reaching the superclass.
        return mHandleTouchEvent ? true : super.onTouchEvent(event);
    }
    
    /**
     * Set while mCellInfo describes an empty cell; cleared by a child hit, by ACTION_UP and after
     * getTag rebuilds occupancy.
     */
    protected boolean mDirtyTag;
    /**
     * Returns the shared CellInfo instead of a view tag; for a valid empty-cell info it first
     * rebuilds the table from the children.
     */
    @Override
    public CellInfo getTag() {
        final CellInfo cellInfo = mCellInfo;
        if (mDirtyTag && cellInfo.valid) {
            final int countX = getCountX();
            final int countY = getCountY();
            final boolean[][] occupied = mOccupied;
            findOccupiedCells(countX, countY, occupied, null);
            mDirtyTag = false;
        }
        return cellInfo;
    }

    /**
     * Maps a pixel to a cell of the real grid and clamps it into the grid. Before the first
     * measure the real sizes are zero and result is left untouched. Example: padding 20 and real
     * width 120 turn x 10 into (-10)/120 = 0, and x 2000 clamps to countX-1.
     */
    public void pointToCellExact(int x, int y, int[] result) {
        if (mCellRealWidth == 0 || mCellRealHeight == 0) {
            return;
        }
        
        result[0] = (x - mPageLeftPadding) / mCellRealWidth;
        result[1] = (y - mPageTopPadding) / mCellRealHeight;

        final int xAxis = mCountX;
        final int yAxis = mCountY;

        result[0] = Math.max(0, Math.min(result[0], xAxis - 1));
        result[1] = Math.max(0, Math.min(result[1], yAxis - 1));
    }

    /**
     * Shifts the point by half a nominal cell, then converts it exactly; with real width 120,
     * nominal 100 and padding 20, x 200 becomes 250 and lands in column 1.
     */
    void pointToCellRounded(int x, int y, int[] result) {
        pointToCellExact(x + (mCellWidth / 2), y + (mCellHeight / 2), result);
    }

    /**
     * Top-left of a cell in the nominal grid, one cell plus one gap per step; onLayout places
     * children on the real grid instead.
     */
    public void cellToPoint(int cellX, int cellY, int[] result) {
        final int hStartPadding = mPageLeftPadding;
        final int vStartPadding = mPageTopPadding;

        result[0] = hStartPadding + cellX * (mCellWidth + mWidthGap);
        result[1] = vStartPadding + cellY * (mCellHeight + mHeightGap);
    }
    
    /**
     * Top-left of a cell in the real grid, the same origin LayoutParams.setup uses, so folder
     * rings line up with the placed children.
     */
    private void folderCellToPoint(int cellX, int cellY, int[] result) {
        final int hStartPadding = mPageLeftPadding;
        final int vStartPadding = mPageTopPadding;
        
        result[0] = hStartPadding + cellX * mCellRealWidth;
        result[1] = vStartPadding + cellY * mCellRealHeight;
    }
    
    public int getCellWidth(){
        return mCellWidth;
    }
    
    public int getCellHeight(){
        return mCellHeight;
    }

    /**
     * Both dimensions must be bounded, and the layout always takes exactly the size it is given.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("CellLayout cannot have UNSPECIFIED dimensions");
        }

        final int xAxisCells = mCountX;
        final int yAxisCells = mCountY;
        final int pageLeftPadding = mPageLeftPadding;
        final int pageTopPadding = mPageTopPadding;
        final int pageRightPadding = mPageRightPadding;
        final int pageBottomPadding = mPageBottomPadding;
        final int cellWidth = mCellWidth;
        final int cellHeight = mCellHeight;
        
        if (xAxisCells > 0) {
            // The real cell size rounds the even share to the nearest pixel: 960 px over 8 columns
            // gives 120, and 965 gives 121 (120.6 plus 0.5, truncated). Zero columns or rows leave
            // it at 0.
            mCellRealWidth = (int)((float)(widthSpecSize - pageLeftPadding - pageRightPadding) / xAxisCells + 0.5f);
        } else {
            mCellRealWidth = 0;
        }
        if (yAxisCells > 0) {
            mCellRealHeight = (int)((float)(heightSpecSize - pageTopPadding - pageBottomPadding) / yAxisCells + 0.5f);
        } else {
            mCellRealHeight = 0;
        }
        
        // The gap spreads the width left after countX nominal cells over countX-1 gaps, truncated;
        // a single column gets no gap, which avoids dividing by zero. Example: 960 px with eight
        // 100 px cells leaves 160, so each gap is 22.
        final int hSpaceLeft = widthSpecSize - pageLeftPadding - pageRightPadding - cellWidth * xAxisCells;
        if ((xAxisCells - 1) == 0) {
            mWidthGap = 0;
        } else {
            mWidthGap = hSpaceLeft / (xAxisCells - 1);
        }
        int vSpaceLeft = heightSpecSize - pageTopPadding
                - pageBottomPadding - cellHeight * yAxisCells;
        if ((yAxisCells - 1) == 0) {
            mHeightGap = 0;
        } else {
            mHeightGap = vSpaceLeft / (yAxisCells - 1);
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams)child.getLayoutParams();
            // Icons get the nominal size, centred in their real cell, while every other child
            // fills its span of real cells. Both write only when isLockedToGrid is set, so a child
            // under animation keeps its current x and y.
            if (child instanceof BubbleTextView) {
                lp.setupForBubbleTextView(mCellWidth, mCellHeight, mWidthGap, mHeightGap, pageLeftPadding,
                        pageTopPadding, mCellRealWidth, mCellRealHeight, mAppBoxInnerHeight);
            } else {
                lp.setup(cellWidth, cellHeight, mWidthGap, mHeightGap, pageLeftPadding, pageTopPadding,
                        mCellRealWidth, mCellRealHeight);
            }

            if (lp.regenerateId) {
                // Packs the low byte of this layout's id, of cellX and of cellY into one id; id 3
                // with cell (2,1) gives 0x030201 = 197121. Values above 255 wrap within their
                // byte.
                int id = ((getId() & 0xFF) << 16) | ((lp.cellX & 0xFF) << 8) | (lp.cellY & 0xFF);
                child.setId(id);
                lp.regenerateId = false;
            }

            // Each child is measured at exactly the size its params computed.
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            int childheightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            child.measure(childWidthMeasureSpec, childheightMeasureSpec);
        }
        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    /**
     * Hook that onLayout calls once for each newly dropped child with its pixel frame; empty here.
     */
    protected void onDropOnWallpaper(int childLeft, int childTop, int cellWidth, int cellHeight) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams)child.getLayoutParams();

                // Places each visible child at the x, y and size set during measure; a child
                // flagged as dropped triggers onDropOnWallpaper once and the flag is cleared.
                int childLeft = lp.x;
                int childTop = lp.y;
                child.layout(childLeft, childTop, childLeft + lp.width, childTop + lp.height);
                if (lp.dropped) {
                    lp.dropped = false;

                    onDropOnWallpaper(childLeft, childTop, lp.width, lp.height);
                }
            }
        }
        // Each layout pass marks the children's caches as needing a rebuild by
        // buildChildrenDrawingCache.
        mChildrenDrawingCacheBuilt = false;
    }

    @Override
    public void setChildrenDrawingCacheEnabled(boolean enabled) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            view.setDrawingCacheEnabled(enabled);
            // Update the drawing caches
            view.buildDrawingCache(true);
        }
    }

    @Override
    public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
        mChildrenDrawnWithCache = enabled;
        super.setChildrenDrawnWithCacheEnabled(enabled);
    }

    boolean mChildrenDrawingCacheBuilt;

    boolean mChildrenDrawnWithCache;

    /**
     * Turns on drawing with cache and enables each child's cache, then skips that work until
     * destroyChildrenDrawingCache or a layout pass resets the flag. With no children the flag
     * stays false, so the next call tries again.
     */
    public void buildChildrenDrawingCache() {
        if (!mChildrenDrawnWithCache) {
            setChildrenDrawnWithCacheEnabled(true);
        }
        if (!mChildrenDrawingCacheBuilt) {
            final int count = getChildCount();
            if (count > 0) {
                setChildrenDrawnWithCacheEnabled(true);
                for (int i = 0; i < count; i++) {
                    final View view = getChildAt(i);
                    view.setDrawingCacheEnabled(true);
                }
                
                mChildrenDrawingCacheBuilt = true;
            }
        }
    }

    /**
     * Disables every child's cache and lets the next buildChildrenDrawingCache run in full.
     */
    public void destroyChildrenDrawingCache() {
        mChildrenDrawingCacheBuilt = false;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            view.setDrawingCacheEnabled(false);
        }
    }

    /**
     * Shortcut for a search that respects occupancy, with ignoreView's own cells treated as free.
     */
    public boolean findNearestVacantArea(int pixelX, int pixelY, int spanX, int spanY, View ignoreView, int[] xy) {
        return findNearestArea(pixelX, pixelY, spanX, spanY, ignoreView, false, xy);
    }
    
    // Integer square root, one result bit per step from the highest down
    public static int julery_isqrt(int x) {
        // Each step tries to set the next root bit a2: since a2 equals 1 << shift, num is (2*a1 +
        // a2)*a2, the amount the square grows by adding that bit. Input 6400 yields 80. A negative
        // input never satisfies op >= num, so it yields 0.
        int op = x;
        int a1 = 0;
        int a2 = 1 << 15;
        int shift = 15;
        
        while (true) {
            int num = (a1 << 1) + a2 << shift;
            if (op >= num) {
                a1 += a2;
                op -= num;
            }
            a2 >>= 1;
            if (a2 <= 0) {
                return a1;
            }
            shift--;
        }
    }

    /**
     * Computes the Euclidean length in integer math: the squared length is scaled by 256, rooted,
     * then divided by 16, which gives 1/16 pixel resolution. Example: deltas 3 and 4 give 25,
     * 6400, root 80, so 5.0. The result is never below a positive delta and is truncated to int.
     */
    public static int computeDistance(float deltaX, float deltaY) {
        double distance = deltaX * deltaX + deltaY * deltaY;
        
        if (distance != 0) {
            distance = julery_isqrt((int)(distance * 256)) / 16.0f;
        }
        
        if (distance < deltaX) {
            distance = deltaX;
        }
        if (distance < deltaY) {
            distance = deltaY;
        }

        return (int)distance;
    }

    /**
     * xy is the target cell. The child leaves its drag state and is marked as dropped, so the next
     * onLayout calls onDropOnWallpaper for it.
     */
    public void onDropChild(View child, int[] xy, boolean isCurrentScreen) {
        if (child != null) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams)child.getLayoutParams();
            lp.isDragging = false;
            lp.dropped = true;
            mDragRect.setEmpty();
            resizeChild(child, isCurrentScreen, xy[0], xy[1], lp.cellHSpan, lp.cellVSpan);
        }
    }

    /**
     * Moves a child to a new cell and span. Its old cells are freed only when isCurrentScreen is
     * set. The new cells are marked even if they overlap another child.
     */
    public void resizeChild(View child, boolean isCurrentScreen, int cellX, int cellY, int spanX, int spanY) {
        if (child != null) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams)child.getLayoutParams();
            if (isCurrentScreen) {
                markCellsForView(mOccupied, lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan, false);
            }
    
            lp.cellX = cellX;
            lp.cellY = cellY;
            lp.cellHSpan = spanX;
            lp.cellVSpan = spanY;
            markCellsForView(mOccupied, cellX, cellY, spanX, spanY, true);
            child.requestLayout();
            invalidate();
        }
    }
    
    /**
     * Clears the drag rectangle even when no child is given.
     */
    public void onDropAborted(View child) {
        if (child != null) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams)child.getLayoutParams();
            lp.isDragging = false;
            invalidate();
        }
        mDragRect.setEmpty();
    }

    /**
     * Starts dragging a child and shows the drop outline and crosshairs through the draw flags.
     */
    public void onDragChild(View child) {
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams)child.getLayoutParams();
        lp.isDragging = true;
        mDragRect.setEmpty();
        mOutlineVisible = true;
        setDrawCross(true);
    }

    /**
     * Converts the drag point with pointToCellRounded and stores the child's span at that cell, in
     * the nominal grid, in mDragRect.
     */
    void onDragOverChild(View child, int pixelX, int pixelY) {
        int cellXY[] = mTempLocation;
        pointToCellRounded(pixelX, pixelY, cellXY);
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams)child.getLayoutParams();
        cellToRect(cellXY[0], cellXY[1], lp.cellHSpan, lp.cellVSpan, mDragRect);
        
        invalidate();
    }

    /**
     * Pixel rectangle of a span in the nominal grid. Example: padding 20, cell 100, gap 20, cellX
     * 1 and hSpan 2 give left 140 and width 220.
     */
    public void cellToRect(int cellX, int cellY, int hSpan, int vSpan, RectF dragRect) {
        int cellWidth = mCellWidth;
        int cellHeight = mCellHeight;
        int widthGap = mWidthGap;
        int heightGap = mHeightGap;

        final int hStartPadding = mPageLeftPadding;
        final int vStartPadding = mPageTopPadding;

        int width = hSpan * cellWidth + ((hSpan - 1) * widthGap);
        int height = vSpan * cellHeight + ((vSpan - 1) * heightGap);

        int x = hStartPadding + (cellX * (cellWidth + widthGap));
        int y = vStartPadding + (cellY * (cellHeight + heightGap));

        dragRect.set(x, y, x + width, y + height);
    }

    /**
     * Span for a pixel size: (size + m) / m, i.e. whole cells plus one, where m is the smaller
     * widget cell dimension, clamped to 1..count. Example: m 80 and width 150 give 230/80 = 2.
     */
    public int[] rectToCell(int width, int height) {
        Resources resources = getResources();
        int cellWidth = resources.getDimensionPixelSize(R.dimen.widget_cell_width);
        int cellHeight = resources.getDimensionPixelSize(R.dimen.widget_cell_height);
        int minPossibleSpan = Math.min(cellWidth, cellHeight);

        int spanX = ((width + minPossibleSpan) / minPossibleSpan);
        int spanY = ((height + minPossibleSpan) / minPossibleSpan);

        spanX = Math.max(1, Math.min(getCountX(), spanX));
        spanY = Math.max(1, Math.min(getCountY(), spanY));

        return new int[] {
                spanX, spanY
        };
    }

    /**
     * Same formula with the workspace cell size, without clamping; when culumn by row cells of
     * that size hold the whole size, culumn and row replace the computed spans.
     */
    public static int[] rectToCellForGoWidget(int width, int height, Context context, int culumn, int row) {
        Resources resources = context.getResources();
        int cellWidth = resources.getDimensionPixelSize(R.dimen.workspace_cell_width);
        int cellHeight = resources.getDimensionPixelSize(R.dimen.workspace_cell_height);

        int minPossibleSpan = Math.min(cellWidth, cellHeight);

        int spanX = ((width + minPossibleSpan) / minPossibleSpan);
        int spanY = ((height + minPossibleSpan) / minPossibleSpan);

        if ((culumn * cellWidth >= width) && (row * cellHeight >= height)) {
            spanX = culumn;
            spanY = row;
        }

        return new int[] {
                spanX, spanY
        };
    }

    /**
     * With reserveOnFind the found span is marked in occupied at once, so repeated calls on the
     * same table return different places.
     */
    public boolean getVacantCell(boolean[][] occupied, int[] vacant, int spanX, int spanY, boolean reserveOnFind) {
        boolean found = findVacantCell(vacant, spanX, spanY, getCountX(), getCountY(), occupied);
        if (found && reserveOnFind) {
            markCellsForView(occupied, vacant[0], vacant[1], spanX, spanY, true);
        }
        return found;
    }

    public static boolean findVacantCell(int[] vacant, int spanX, int spanY, int xCount, int yCount,
            boolean[][] occupied) {
        // Scans rows top to bottom and each row left to right, returning the first top-left whose
        // span is free. The inner loops stop at the grid edge, so the final bounds test rejects
        // spans that would run past it. vacant is untouched when nothing fits.
        for (int y = 0; y < yCount; y++) {
            for (int x = 0; x < xCount; x++) {
                boolean available = !occupied[x][y];
                out: for (int j = y; j < y + spanY && j < yCount; j++) {
                    for (int i = x; i < x + spanX && i < xCount; i++) {
                        available = available && !occupied[i][j];
                        if (!available)
                            break out;
                    }
                }

                if (available && (x + spanX - 1 < xCount) && (y + spanY - 1 < yCount)) {
                    vacant[0] = x;
                    vacant[1] = y;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Rebuilds the table, then flattens it row by row: cell (x, y) goes to y*countX + x, so (1,2)
     * in a 4-wide grid lands at 9. CellInfo.findCellForSpan reverses this.
     */
    public boolean[] getOccupiedCells() {
        final int countX = getCountX();
        final int countY = getCountY();
        final boolean[][] occupied = mOccupied;
        findOccupiedCells(countX, countY, occupied, null);

        final boolean[] flattenOccupied = new boolean[countX * countY];

        for (int y = 0; y < countY; y++) {
            for (int x = 0; x < countX; x++) {
                flattenOccupied[y * countX + x] = occupied[x][y];
            }
        }

        return flattenOccupied;
    }

    /**
     * Fills a new table rather than the live one, so callers can mark it without changing
     * mOccupied.
     */
    public boolean[][] copyOccupiedCells() {
        boolean[][] occupied = new boolean[mCountX][mCountY];
        findOccupiedCells(mCountX, mCountY, occupied, null);
        return occupied;
    }

    /**
     * Clears the table, then marks each child's span clipped to the given counts. Folder children
     * and ignoreView are skipped, so they never count as occupying cells here.
     */
    private void findOccupiedCells(int xCount, int yCount, boolean[][] occupied, View ignoreView) {
        for (int x = 0; x < xCount; x++) {
            for (int y = 0; y < yCount; y++) {
                occupied[x][y] = false;
            }
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof Folder || child.equals(ignoreView))
                continue;
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams)child.getLayoutParams();

            for (int x = lp.cellX; x < lp.cellX + lp.cellHSpan && x < xCount; x++) {
                for (int y = lp.cellY; y < lp.cellY + lp.cellVSpan && y < yCount; y++) {
                    occupied[x][y] = true;
                }
            }
        }

    }
    
    /**
     * Puts newView where oldView was, with its cell and span (1,1,1,1 when it has no params), and
     * moves the tag across. The parent must be a Workspace. oldView is removed first, so its cells
     * are free when newView is added.
     */
    public void replaceView(View oldView, View newView) {
        if (oldView == null || oldView.getParent() != this) {
            return;
        } else {
            int cellX = 1;
            int cellY = 1;
            int spanX = 1;
            int spanY = 1;
            
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams)oldView.getLayoutParams();
            if (lp != null) {
                cellX = lp.cellX;
                cellY = lp.cellY;
                spanX = lp.cellHSpan;
                spanY = lp.cellVSpan;
            }
            removeView(oldView);
            
            Object tag = oldView.getTag();
            newView.setTag(tag);
            oldView.setTag(null);
            Workspace workspace = (Workspace)getParent();
            if (workspace != null) {
                int screen = workspace.indexOfChild(this);
                workspace.addInScreen(newView, screen, cellX, cellY, spanX, spanY, true);
            }
        }
    }
    
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new CellLayout.LayoutParams(getContext(), attrs);
    }

    /**
     * Together with the two generateLayoutParams overrides, this makes every child carry
     * CellLayout.LayoutParams, which the casts throughout this class rely on.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof CellLayout.LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new CellLayout.LayoutParams(p);
    }

    public boolean lastDownOnOccupiedCell() {
        return mLastDownOnOccupiedCell;
    }

    public void markCellsAsOccupiedForView(View view) {
        if (view == null)
            return;
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams)view.getLayoutParams();
        markCellsForView(mOccupied, lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan, true);
    }

    public void markCellsAsUnoccupiedForView(View view) {
        if (view == null)
            return;
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams)view.getLayoutParams();
        markCellsForView(mOccupied, lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan, false);
    }

    /**
     * A -1 coordinate means an unplaced item and is skipped. Spans are clipped at the right and
     * bottom of the grid only.
     */
    private void markCellsForView(boolean[][] occupied, int cellX, int cellY, int spanX, int spanY, boolean value) {
        if (cellX == -1 || cellY == -1) {
            return;
        }

        for (int x = cellX; x < cellX + spanX && x < getCountX(); x++) {
            for (int y = cellY; y < cellY + spanY && y < getCountY(); y++) {
                occupied[x][y] = value;
            }
        }
    }

    /**
     * Size needed for all nominal cells and gaps plus the page paddings; the gaps come from the
     * last measure.
     */
    public int getDesiredWidth() {
        return getPageLeftPadding() + getPageRightPadding()
            + (mCountX * mCellWidth) + (Math.max((int) mCountX - 1, 0) * mWidthGap);
    }

    public int getDesiredHeight() {
        return getPageTopPadding() + getPageBottomPadding()
            + (mCountY * mCellHeight)
            + (Math.max((int) mCountY - 1, 0) * mHeightGap);
    }
    
    /**
     * Ignores -1 coordinates and anything outside the table's current dimensions.
     */
    public void setOccupied(int cellX, int cellY, boolean occupy) {
        if (cellX == -1 || cellY == -1|| mOccupied.length <= 0 || cellX >= mOccupied.length
                || cellY >= mOccupied[0].length) {
            return;
        }
        mOccupied[cellX][cellY] = occupy;
    }

    /**
     * First child, in child order, whose span covers the cell, Folder children included; null when
     * none does.
     */
    public View getChildAt(int cellX, int cellY) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams)child.getLayoutParams();
            if ((lp.cellX <= cellX) && (cellX < lp.cellX + lp.cellHSpan) && (lp.cellY <= cellY)
                    && (cellY < lp.cellY + lp.cellVSpan)) {
                return child;
            }
        }
        return null;
    }
    
    /**
     * Hit test against the layout param rectangles, which follow the animated x and y during a
     * reorder.
     */
    public View getChildByCoordinate(int x, int y) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams)child.getLayoutParams();
            Rect rect = new Rect(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
            if (rect.contains(x, y)) {
                return child;
            }
        }
        
        return null;
    }

    /**
     * Called when reorder animations have finished, as decided by each animate method's own
     * bookkeeping.
     */
    public interface ReorderCompletedListener {
        public void onReorderCompleted();
    };

    public boolean animateChildToPosition(final View child, int cellX, int cellY, int duration, int delay) {
        return animateChildToPosition(child, cellX, cellY, duration, delay, null);
    }

    public boolean animateChildToPosition(final View child, int cellX, int cellY, int duration, int delay,
            final ReorderCompletedListener listener) {
        return animateChildToPosition(child, cellX, cellY, duration, delay, listener, true);
    }

    /**
     * Requires the child to be in this layout and, when canReorder is set, the target cell to be
     * free. Moves the occupancy of the single top-left cell, updates the cell in both the params
     * and the ItemInfo tag, and queues an animator from the current position to the new one, which
     * starts only when activeReorderAnimators runs. Otherwise returns false and notifies the
     * listener if nothing is pending.
     */
    public boolean animateChildToPosition(final View child, int cellX, int cellY, int duration, int delay,
            final ReorderCompletedListener listener, boolean canReorder) {
        final boolean[][] occupied = mOccupied;
        if (indexOfChild(child) != -1 && (!canReorder || !occupied[cellX][cellY])) {
            final CellLayout.LayoutParams lp = (CellLayout.LayoutParams)child.getLayoutParams();
            ItemInfo info = (ItemInfo)child.getTag();

            // A pending or running animator for the same child is cancelled, so two animators
            // never drive one LayoutParams.
            if (mReorderAnimators.containsKey(lp)) {
                mReorderAnimators.get(lp).cancel();
                mReorderAnimators.remove(lp);
            }

            final int oldX = lp.x;
            final int oldY = lp.y;
            if (canReorder) {
                occupied[lp.cellX][lp.cellY] = false;
                occupied[cellX][cellY] = true;
            }
            // The params are locked just long enough for setup to write the target x and y, then
            // unlocked so later measures do not snap the child while the animator moves it.
            lp.isLockedToGrid = true;
            info.cellX = cellX;
            lp.cellX = cellX;
            info.cellY = cellY;
            lp.cellY = cellY;

            final int hStartPadding = mPageLeftPadding;
            final int vStartPadding = mPageTopPadding;

            if (child instanceof BubbleTextView) {
                lp.setupForBubbleTextView(mCellWidth, mCellHeight, mWidthGap, mHeightGap, hStartPadding,
                        vStartPadding, mCellRealWidth, mCellRealHeight, mAppBoxInnerHeight);
            }else{
                lp.setup(mCellWidth, mCellHeight, mWidthGap, mHeightGap, hStartPadding, vStartPadding,
                    mCellRealWidth, mCellRealHeight);
            }

            lp.isLockedToGrid = false;
            final int newX = lp.x;
            final int newY = lp.y;

            // The start position is restored so the child stays in place until its animator runs.
            lp.x = oldX;
            lp.y = oldY;

            child.requestLayout();
            
            PropertyValuesHolder x = PropertyValuesHolder.ofInt("x", oldX, newX);
            PropertyValuesHolder y = PropertyValuesHolder.ofInt("y", oldY, newY);
            // The x and y properties drive LayoutParams.setX and setY; each frame requests a
            // layout so onLayout moves the child.
            ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(lp, x, y);
            oa.setDuration(duration);
            mReorderAnimators.put(lp, oa);
            oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    child.requestLayout();
                }
            });
            oa.addListener(new AnimatorListenerAdapter() {
                boolean cancelled = false;

                @Override
                public void onAnimationEnd(Animator animation) {
                    // If the animation was cancelled, it means that another animation
                    // has interrupted this one, and we don't want to lock the item into
                    // place just yet
                    if (!cancelled) {
                        lp.isLockedToGrid = true;
                    }
                    // The entry is removed here, and the listener fires once the map is empty,
                    // after the last queued animator ends.
                    synchronized (mReorderAnimators) {
                        if (mReorderAnimators.containsKey(lp)) {
                            mReorderAnimators.remove(lp);
                        }
                        if (listener != null && mReorderAnimators.isEmpty()) {
                            listener.onReorderCompleted();
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Marks this animator so that its end callback, which runs after a cancel,
                    // leaves the child unlocked.
                    cancelled = true;
                    if (listener != null && mReorderAnimators.isEmpty()) {
                        listener.onReorderCompleted();
                    }
                }
            });
            oa.setStartDelay(delay);
            return true;
        } else {
            if (listener != null && mReorderAnimators.isEmpty()) {
                listener.onReorderCompleted();
            }
        }
        return false;
    }

    public void activeReorderAnimators() {
        // setFrameDelay is static, so the zero delay applies from now on to every animator of this
        // library in the process.
        ValueAnimator.setFrameDelay(0);
        
        // Iterates over a copy because end callbacks remove entries from the map; each start is
        // posted 1 ms later on mHandler, so the animators run on that handler's thread.
        List<Map.Entry<CellLayout.LayoutParams, ObjectAnimator>> animList = new ArrayList<Map.Entry<CellLayout.LayoutParams, ObjectAnimator>>(mReorderAnimators.entrySet()); 
        
        for (final Map.Entry<CellLayout.LayoutParams, ObjectAnimator> entry : animList) {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    entry.getValue().start();
                }
            }, 1);
        }
    }

    /**
     * Batch variant: records the child's current and target positions in mOldHolderList and
     * mNewHolderList and moves its cell as the animated version does, but starts nothing;
     * activeReorderAnimators(int,int,listener) later animates every recorded child together.
     */
    public boolean animateChildToPosition(final View child, int cellX, int cellY, boolean canReorder) {
        final boolean[][] occupied = mOccupied;

        if (indexOfChild(child) != -1 && (!canReorder || !occupied[cellX][cellY])) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams)child.getLayoutParams();
            ItemInfo info = (ItemInfo)child.getTag();
            
            ReorderHolder oldHolder = new ReorderHolder();
            oldHolder.child = child;
            oldHolder.x = lp.x;
            oldHolder.y = lp.y;
            mOldHolderList.add(oldHolder);
            
            if (canReorder) {
                occupied[lp.cellX][lp.cellY] = false;
                occupied[cellX][cellY] = true;
            }
            lp.isLockedToGrid = true;
            info.cellX = cellX;
            lp.cellX = cellX;
            info.cellY = cellY;
            lp.cellY = cellY;

            final int hStartPadding = mPageLeftPadding;
            final int vStartPadding = mPageTopPadding;

            if (child instanceof BubbleTextView) {
                lp.setupForBubbleTextView(mCellWidth, mCellHeight, mWidthGap, mHeightGap, hStartPadding,
                        vStartPadding, mCellRealWidth, mCellRealHeight, mAppBoxInnerHeight);
            }else{
                lp.setup(mCellWidth, mCellHeight, mWidthGap, mHeightGap, hStartPadding, vStartPadding,
                    mCellRealWidth, mCellRealHeight);
            }

            lp.isLockedToGrid = false;
            
            ReorderHolder newHolder = new ReorderHolder();
            newHolder.child = child;
            newHolder.x = lp.x;
            newHolder.y = lp.y;
            mNewHolderList.add(newHolder);

            lp.x = oldHolder.x;
            lp.y = oldHolder.y;

            child.requestLayout();
            
            return true;
        } else {
            return false;
        }
    }

    /**
     * A child and one pixel position; pairs of these give the start and end of a batched move.
     */
    private class ReorderHolder {
        public View child;

        public int x;

        public int y;
    }

    /**
     * Animates every child recorded by the batch variant with a single animator. listener must be
     * non-null, since it is called on both end and cancel. The recorded lists are read on every
     * frame, so they must stay unchanged until this animator ends.
     */
    public void activeReorderAnimators(int delay, int duration, final ReorderCompletedListener listener) {
        ValueAnimator.setFrameDelay(0);
        TypeEvaluator evaluator = new TypeEvaluator() {

            @SuppressWarnings("unchecked")
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                // Builds a new list on every frame, moving each child linearly from its start to
                // its end: start x 100 and end x 300 at fraction 0.25 give 150. A child found only
                // in the end list is left out.
                List<ReorderHolder> oldHolderList = (List<ReorderHolder>)startValue;
                List<ReorderHolder> newHolderList = (List<ReorderHolder>)endValue;
                List<ReorderHolder> resultHolderList = new ArrayList<ReorderHolder>();

                for (ReorderHolder newHolder : newHolderList) {
                    for (ReorderHolder oldHolder : oldHolderList) {
                        if (oldHolder.child == newHolder.child) {
                            ReorderHolder holder = new ReorderHolder();
                            holder.child = oldHolder.child;
                            holder.x = (int)(oldHolder.x + (newHolder.x - oldHolder.x) * fraction);
                            holder.y = (int)(oldHolder.y + (newHolder.y - oldHolder.y) * fraction);
                            resultHolderList.add(holder);
                            break;
                        }
                    }
                }

                return resultHolderList;
            }
        };

        ValueAnimator oa = ValueAnimator.ofObject(evaluator, mOldHolderList, mNewHolderList);
        oa.setDuration(duration);
        oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writes the interpolated positions directly into the unlocked params, then
                // requests a single layout for all children.
                List<ReorderHolder> resultHolderList = (List<ReorderHolder>)animation.getAnimatedValue();
                for (ReorderHolder holder : resultHolderList) {
                    View child = holder.child;
                    CellLayout.LayoutParams lp = (LayoutParams)child.getLayoutParams();
                    lp.x = holder.x;
                    lp.y = holder.y;
                }
                resultHolderList.clear();
                requestLayout();
            }
        });
        oa.addListener(new AnimatorListenerAdapter() {
            boolean cancelled = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                // Locks each moved child back to the grid unless a cancel came first, then clears
                // both lists.
                for (ReorderHolder holder : mNewHolderList) {
                    View child = holder.child;
                    CellLayout.LayoutParams lp = (LayoutParams)child.getLayoutParams();
                    // If the animation was cancelled, it means that another animation
                    // has interrupted this one, and we don't want to lock the item into
                    // place just yet
                    if (!cancelled) {
                        lp.isLockedToGrid = true;
                    }
                }
                mOldHolderList.clear();
                mNewHolderList.clear();
                requestLayout();
                listener.onReorderCompleted();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Clears the lists so a later batch starts empty; the children stay unlocked at
                // their last animated position.
                cancelled = true;
                mOldHolderList.clear();
                mNewHolderList.clear();
                requestLayout();
                listener.onReorderCompleted();
            }
        });
        oa.setStartDelay(delay);
        oa.start();
    }

    @Override
    public void removeView(View view) {
        // Cells are freed from the removed view's own params after it has left.
        super.removeView(view);
        markCellsAsUnoccupiedForView(view);
    }

    @Override
    public void removeViewAt(int index) {
        // The child is looked up and unmarked before removal, because getChildAt(index) can no
        // longer find it afterwards.
        View view = getChildAt(index);
        markCellsAsUnoccupiedForView(view);
        super.removeViewAt(index);
    }

    @Override
    public void removeViewInLayout(View view) {
        super.removeViewInLayout(view);
        markCellsAsUnoccupiedForView(view);
    }

    /**
     * Describes the cell or child under the last touch and also serves as context-menu info.
     * mOccupied is an optional row-by-row occupancy snapshot set through setOccupiedCells.
     */
    public static final class CellInfo implements ContextMenu.ContextMenuInfo {

        private boolean[] mOccupied;

        public View cell = null;

        public int cellX = -1;

        public int cellY = -1;

        public int spanX = -1;

        public int spanY = -1;

        public int screen = -1;

        public boolean valid = false;

        public CellInfo() {
        }

        public void setOccupiedCells(boolean[] occupied) {
            mOccupied = occupied;
        }

        /**
         * Searches the snapshot when one is set, first rebuilding it into the layout's [x][y]
         * shape, and otherwise the layout's live table. clear discards the snapshot after use, so
         * later calls fall back to the live table. The snapshot must not be longer than
         * countX*countY.
         */
        public boolean findCellForSpan(CellLayout layout, int[] result, int spanX, int spanY, boolean clear) {
            boolean found = false;

            if (mOccupied != null) {
                final int countX = layout.mCountX;

                final int[] dims = new int[] { layout.mCountX, layout.mCountY };
                final boolean[][] tempOccupied = (boolean[][])Array.newInstance(boolean.class, dims);

                final int length = mOccupied.length;
                for (int i = 0; i < length; i++) {
                    final int x = i % countX;
                    final int y = i / countX;
                    tempOccupied[x][y] = mOccupied[i];
                }

                found = findVacantCell(result, spanX, spanY, layout.mCountX, layout.mCountY, tempOccupied);
                if (clear) {
                    mOccupied = null;
                }
            } else {
                found = findVacantCell(result, spanX, spanY, layout.mCountX, layout.mCountY, layout.mOccupied);
            }

            return found;
        }

        @Override
        public String toString() {
            return "Cell[view=" + (cell == null ? "null" : cell.getClass()) + ", x=" + cellX + ", y=" + cellY + "]";
        }
    }

    /**
     * Grid placement of a child: its top-left cell and span, plus the pixel x and y that setup
     * computes and onLayout applies. isLockedToGrid decides whether setup may overwrite x, y,
     * width and height.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        @ViewDebug.ExportedProperty
        public int cellX;

        @ViewDebug.ExportedProperty
        public int cellY;

        public boolean isLockedToGrid = true;

        public boolean isDragging;

        @ViewDebug.ExportedProperty
        public int cellHSpan;

        @ViewDebug.ExportedProperty
        public int cellVSpan;

        /**
         * Set by addView with params; the next onMeasure gives the child an id from its cell, then
         * clears it.
         */
        boolean regenerateId;

        // X coordinate of the view in the layout.
        @ViewDebug.ExportedProperty
        int x;

        // Y coordinate of the view in the layout.
        @ViewDebug.ExportedProperty
        int y;

        /**
         * Set by onDropChild and consumed by the next onLayout.
         */
        boolean dropped;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            cellHSpan = 1;
            cellVSpan = 1;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            cellHSpan = 1;
            cellVSpan = 1;
        }

        /**
         * The MATCH_PARENT sizes are placeholders that setup replaces during the next measure.
         */
        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }

        /**
         * Accessors for the x and y properties that ObjectAnimator drives in
         * animateChildToPosition.
         */
        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }
        /**
         * Covers the whole span in real cells minus margins; the nominal size and gap arguments
         * are not used. Example: real width 120, span 2, cellX 1, padding 20 and no margins give
         * width 240 and x 140.
         */
        public void setup(int cellWidth, int cellHeight, int widthGap, int heightGap, int hStartPadding,
                int vStartPadding, int realWidth, int realHeight) {
            if (isLockedToGrid) {
                final int myCellHSpan = cellHSpan;
                final int myCellVSpan = cellVSpan;
                final int myCellX = cellX;
                final int myCellY = cellY;

                width = myCellHSpan * realWidth - leftMargin - rightMargin;
                height = myCellVSpan * realHeight - topMargin - bottomMargin;
                x = myCellX * realWidth + hStartPadding + leftMargin;
                y = myCellY * realHeight + vStartPadding + topMargin;
            }
        }

        /**
         * Gives an icon the nominal cell size minus margins, centred horizontally in its real
         * cell; vertically the inner icon box is centred instead. Example: real 120x150, nominal
         * 100x110, inner height 90, cell (1,0) and padding 20 give width 100, x = 120+20+10 = 150
         * and y = 0+20+30 = 50.
         */
        public void setupForBubbleTextView(int cellWidth, int cellHeight, int widthGap, int heightGap,
                int hStartPadding, int vStartPadding, int realWidth, int realHeight, int innerHeight) {
            if (isLockedToGrid) {
                final int myCellX = cellX;
                final int myCellY = cellY;

                width = cellWidth - leftMargin - rightMargin;
                height = cellHeight - topMargin - bottomMargin;
                x = myCellX * realWidth + hStartPadding + (realWidth - width) / 2;
                y = myCellY * realHeight + vStartPadding + (realHeight - innerHeight) / 2;
            }
        }
    }

    /**
     * The ring is drawn until hideFolderAccept removes it; adding it does not invalidate.
     */
    public void showFolderAccept(FolderRingAnimator fra) {
        mFolderOuterRings.add(fra);
    }

    public void hideFolderAccept(FolderRingAnimator fra) {
        if (mFolderOuterRings.contains(fra)) {
            mFolderOuterRings.remove(fra);
        }
        invalidate();
    }

    public void onDragEnter() {
        mDragging = true;
    }

    /**
     * Leaving the layout during a drag also drops the outline.
     */
    public void onDragExit() {
        mDragging = false;
        clearVisualizeDropLocation();
    }

    /**
     * Recycles the outline so the next visualizeDropLocation builds a new one from the view it is
     * given; the -1 pair marks that no outline position is set.
     */
    public void clearVisualizeDropLocation() {
        if (mOutLineBitmap != null) {
            mOutLineBitmap.recycle();
            mOutLineBitmap = null;
            postInvalidate();
        }
        mTargetCell[0] = -1;
        mTargetCell[1] = -1;
    }

    /**
     * Places the outline over targetCell in the real grid, building the bitmap once per drag from
     * the first view passed in. The offset inside the cell depends on the view: centred when it
     * lacks CellLayout params, centred horizontally with the icon box offset for icons, otherwise
     * its margins less half the blur padding. Example: an icon in a 120 px cell with an 80 px
     * bitmap gets a left offset of 20.
     */
    public void visualizeDropLocation(View v, int originX, int originY, int[] targetCell) {
        if (v != null && targetCell[0] >= 0 && targetCell[1] >= 0) {
            int bitmapPadding = HolographicOutlineHelper.MAX_OUTER_BLUR_RADIUS;
            if (mOutLineBitmap == null) {
                final Canvas canvas = new Canvas();
                mOutLineBitmap = createDragOutline(v, canvas, bitmapPadding);
            }
            
            int dragViewMarginLeft;
            int dragViewMarginTop;
            if (v.getLayoutParams() == null || !(v.getLayoutParams() instanceof CellLayout.LayoutParams)) {
                dragViewMarginLeft = (mCellRealWidth - mOutLineBitmap.getWidth()) / 2;
                dragViewMarginTop = (mCellRealHeight - mOutLineBitmap.getHeight()) / 2;
            } else if(v instanceof BubbleTextView){
                dragViewMarginLeft = (mCellRealWidth - mOutLineBitmap.getWidth()) >> 1;
                dragViewMarginTop = (mCellRealHeight - mAppBoxInnerHeight) >> 1;
            }else{
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
                dragViewMarginLeft = lp.leftMargin - bitmapPadding / 2;
                dragViewMarginTop = lp.topMargin - bitmapPadding / 2;
            }

            int hStartPadding = mPageLeftPadding;
            int vStartPadding = mPageTopPadding;

            int newX = hStartPadding + targetCell[0] * mCellRealWidth + dragViewMarginLeft;
            int newY = vStartPadding + targetCell[1] * mCellRealHeight + dragViewMarginTop;

            // Only a moved outline causes a redraw; the drag centre is updated on every call.
            if (newX != mTargetCell[0] || newY != mTargetCell[1]) {
                mTargetCell[0] = newX;
                mTargetCell[1] = newY;
                postInvalidate();
            }
            mDragCenter.set(originX, originY);
        } else {
            clearVisualizeDropLocation();
        }
    }

    /**
     * For an icon the outline covers only its top compound drawable at its intrinsic size; an icon
     * without one uses the view size with needAd false. padding is added to both dimensions for
     * the blur, and the ARGB_8888 bitmap belongs to the caller.
     */
    private Bitmap createDragOutline(View v, Canvas canvas, int padding) {
        Bitmap b = null;
        int width = v.getWidth();
        int height = v.getHeight();
        boolean needAd = true;
        if (v instanceof BubbleTextView) {
            Drawable d = ((BubbleTextView)v).getCompoundDrawables()[1];
            if (d == null) {
                needAd = false;
            } else {
                width = d.getIntrinsicWidth();
                height = d.getIntrinsicHeight();
            }
        }
        b = Bitmap.createBitmap(width + padding, height + padding, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(b);
        DragController.drawDragView(mTempRect, v, canvas, padding, needAd);
        HolographicOutlineHelper outlineHelper = LauncherApplication.getOutlineHelper();
        changeDragOutlineColor();
        outlineHelper.applyMediumExpensiveOutlineWithBlur(b, canvas, mDragOutlineColor, mDragOutlineColor);
        return b;
    }

    /**
     * Changes only the row count; mOccupied keeps its current dimensions.
     */
    public void setShortAxisCells(int cells){
        mCountY = cells;
    }
    
    /**
     * Changes only the column count; mOccupied keeps its current dimensions.
     */
    public void setLongAxisCells(int cells){
        mCountX = cells;
    }
    
    /**
     * Rebuilds the table from the children first, then searches it with the same row-by-row scan
     * as findVacantCell.
     */
    public boolean getHorizontalVacantCell(int[] vacant, int spanX, int spanY) {
        final int countX = getCountX();
        final int countY = getCountY();
        final boolean[][] occupied = mOccupied;
        findOccupiedCells(countX, countY, occupied, null);

        return findHorizontalVacantCell(vacant, spanX, spanY, countX, countY, occupied);
    }

    public static boolean findHorizontalVacantCell(int[] vacant, int spanX, int spanY, int xCount, int yCount,
            boolean[][] occupied) {
        for (int y = 0; y < yCount; y++) {
            for (int x = 0; x < xCount; x++) {
                boolean available = !occupied[x][y];
                out: for (int j = y; j < y + spanY && j < yCount; j++) {
                    for (int i = x; i < x + spanX && i < xCount; i++) {
                        available = available && !occupied[i][j];
                        if (!available)
                            break out;
                    }
                }

                if (available && (x + spanX - 1 < xCount) && (y + spanY - 1 < yCount)) {
                    vacant[0] = x;
                    vacant[1] = y;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Places the view at the first free span, row by row. When nothing fits, the view is not added
     * and the returned array still holds 0,0.
     */
    public int[] addViewByAuto(View view, int spanX, int spanY){
        int[] vacant = new int[2];
        boolean success = getHorizontalVacantCell(vacant, spanX, spanY);
        if(success){
            CellLayout.LayoutParams lp = new CellLayout.LayoutParams(vacant[0], vacant[1], spanX, spanY);
            addView(view, lp);
        }
        return vacant;
    }

    /**
     * An occupied cell is skipped without notice; the cell must lie inside the grid.
     */
    public void addView(View child, int cellX, int cellY) {
        if (mOccupied[cellX][cellY]) {
            return;
        }

        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(cellX, cellY, 1, 1);
        addView(child, lp);
    }

    /**
     * Last child in reading order: greatest row, then greatest column in that row. Children at
     * (3,0), (1,2) and (0,2) give (1,2); with no children the result is -1,-1.
     */
    public int[] getLastChildLocation() {
        int cellX = -1;
        int cellY = -1;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams)child.getLayoutParams();
            if (lp.cellY > cellY) {
                cellY = lp.cellY;
                cellX = lp.cellX;
            } else if (lp.cellY == cellY) {
                if (lp.cellX > cellX) {
                    cellX = lp.cellX;
                }
            }
        }

        return new int[] {
                cellX, cellY
        };
    }
    
    public View getLastChild() {
        View resultView = null;
        int cellX = -1;
        int cellY = -1;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams)child.getLayoutParams();
            if (lp.cellY > cellY) {
                cellY = lp.cellY;
                cellX = lp.cellX;
                resultView = child;
            } else if (lp.cellY == cellY) {
                if (lp.cellX > cellX) {
                    cellX = lp.cellX;
                    resultView = child;
                }
            }
        }

        return resultView;
    }

    /**
     * Redraws the highlight areas of both the old and the new icon, so the old highlight goes away
     * and the new one appears.
     */
    @Override
    public void setPressedOrFocusedIcon(BubbleTextView icon) {
        BubbleTextView oldIcon = mPressedOrFocusedIcon;
        mPressedOrFocusedIcon = icon;
        if(oldIcon != null){
            invalidateBubbleTextView(oldIcon);
        }
        if(mPressedOrFocusedIcon != null){
            invalidateBubbleTextView(mPressedOrFocusedIcon);
        }
    }

    /**
     * Invalidates the icon rect grown by its highlight padding, the area drawSelectedBorder
     * paints; when CompatibleUtils.NEEDS_COMPATIBLE is set, the whole view is invalidated instead.
     */
    @Override
    public void invalidateBubbleTextView(BubbleTextView icon) {
        if (CompatibleUtils.NEEDS_COMPATIBLE) {
            invalidate();
        } else {
            final int padding = icon.getPressedOrFocusedBackgroundPadding();
            invalidate(icon.getLeft() + getPaddingLeft() - padding, icon.getTop() + getPaddingTop() - padding,
                    icon.getRight() + getPaddingLeft() + padding, icon.getBottom() + getPaddingTop() + padding);
        }
    }

    /**
     * Edit mode comes first, then current versus neighbour page; the choice is also kept in
     * mBackground.
     */
    private Drawable getBackground(boolean isCurrent) {
        if ((mDrawExtraFlag & DRAW_SMALL_EDGE_MASK) != 0) {
            mBackground = mEditBackground;
        } else if (isCurrent) {
            mBackground = mNormalBackground;
        } else {
            mBackground = mOtherNormalBackground;
        }
        return mBackground;
    }
    
    public void setParent(int p) {
        parent = p;
    }
    
    public void showPrevBorder(boolean show) {
        mShowPrevBorder = show;
    }
    
    public void showNextBorder(boolean show) {
        mShowNextBorder = show;
    }
    
    /**
     * Icon height plus drawable padding plus label text size plus 3 px, computed only once.
     */
    private void initAppBoxInnerHeight(){
        if(mAppBoxInnerHeight == -1){
            Context context = getContext();
            int drawablePadding = context.getResources().getDimensionPixelSize(R.dimen.workspace_icon_drawable_padding);
            int textSize = context.getResources().getDimensionPixelSize(R.dimen.app_name_size) + 3;
            mAppBoxInnerHeight = Utilities.getScreenIconHeight(context) + drawablePadding + textSize;
        }
    }

    /** 
     * Stores the position and span of the given child in the cell info.
     */
    public void setCellInfo(View child){
        // Does nothing for a null child or one from another parent. cell is set even when the
        // child has no params, in which case the previous coordinates and valid flag stay.
        if(child != null && child.getParent() == this){
            CellInfo cellInfo = mCellInfo;
            cellInfo.cell = child;
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams)child.getLayoutParams();
            if(lp != null){
                cellInfo.cellX = lp.cellX;
                cellInfo.cellY = lp.cellY;
                cellInfo.spanX = lp.cellHSpan;
                cellInfo.spanY = lp.cellVSpan;
                cellInfo.valid = true;
            }
        }
    }
    
    /**
     * Spans become 0 here, not the -1 a new CellInfo starts with.
     */
    public void resetCellInfo(){
        CellInfo cellInfo = mCellInfo;
        cellInfo.cell = null;
        cellInfo.cellX = -1;
        cellInfo.cellY = -1;
        cellInfo.spanX = 0;
        cellInfo.spanY = 0;
        cellInfo.valid = false;
    }

    /**
     * Result of findNearestAreaInfo: the chosen cell, its distance, the child covering it and that
     * child's centre in pixels.
     */
    public static class AreaInfo {
        
        public int cellX;
        
        public int cellY;
        
        public double distance;
        
        public int[] centerPoint = new int[2];
        
        public View view;
    }
    
    /**
     * Works like findNearestArea, but only positions with a child at their top-left cell count,
     * and distance is measured to that child's centre. Returns null when no child qualifies.
     * A child ignoreView is unmarked during the search and marked again afterwards. Unless
     * ignoreOccupied is set, positions whose span overlaps an occupied cell are skipped.
     */
    public AreaInfo findNearestAreaInfo(int pixelX, int pixelY, int spanX, int spanY, View ignoreView,
            boolean ignoreOccupied) {
        // The ignored child is unmarked so its own cells do not block the search, and marked again
        // from its current params before returning.
        boolean isChild = ignoreView != null && ignoreView.getParent() == this;
        if (isChild) {
            markCellsAsUnoccupiedForView(ignoreView);
        }

        float deltaX;
        float deltaY;

        // Moves the point up and left by half the span's extent in the nominal grid; a 1x1 span
        // leaves it unchanged.
        deltaX = ((float)(mCellWidth + mWidthGap) * (spanX - 1)) / 2;
        deltaY = ((float)(mCellHeight + mHeightGap) * (spanY - 1)) / 2;

        pixelX -= deltaX;
        pixelY -= deltaY;

        int[] bestXY = new int[2];

        double bestDistance = Double.MAX_VALUE;
        final int countX = getCountX();
        final int countY = getCountY();
        final boolean[][] occupied = mOccupied;

        // These limits keep every candidate span inside the grid.
        for (int y = 0; y < countY - (spanY - 1); y++) {
            out: for (int x = 0; x < countX - (spanX - 1); x++) {
                if (!ignoreOccupied) {
                    // Skip positions where the span overlaps an occupied cell
                    for (int i = 0; i < spanX; i++) {
                        // On an occupied cell i columns into the span, x jumps by i and the loop
                        // then adds 1, skipping every start that would still cover that column.
                        for (int j = 0; j < spanY; j++) {
                            if (occupied[x + i][y + j]) {
                                x += i;
                                continue out;
                            }
                        }
                    }
                }
                
                int[] cellXY = mTempLocation;
                // Only cells covered by a child become candidates, measured to that child's centre
                // from its params; every cell of one child has the same distance, and with <= the
                // later cell wins.
                View vview = getChildAt(x, y);
                if(vview != null){
                    LayoutParams lp = (LayoutParams)vview.getLayoutParams();
                    cellXY[0] = lp.x + lp.width / 2;
                    cellXY[1] = lp.y + lp.height / 2;
                    
                    double distance = computeDistance(cellXY[0] - pixelX, cellXY[1] - pixelY);
                    
                    if (distance <= bestDistance) {
                        bestDistance = distance;
                        bestXY[0] = x;
                        bestXY[1] = y;
                    }
                }
            }
        }
        
        if (isChild) {
            markCellsAsOccupiedForView(ignoreView);
        }
        
        // Return -1, -1 if no suitable location found
        if (bestDistance == Double.MAX_VALUE) {
            bestXY[0] = -1;
            bestXY[1] = -1;
        }
        AreaInfo area = new AreaInfo();
        area.cellX = bestXY[0];
        area.cellY = bestXY[1];
        area.distance = bestDistance;
        // The child is looked up again at the chosen cell; when there is none, the whole result is
        // null.
        area.view = getChildAt(area.cellX, area.cellY);
        if(area.view != null){
            LayoutParams lp = (LayoutParams)area.view.getLayoutParams();
            area.centerPoint[0] = lp.x + lp.width / 2;
            area.centerPoint[1] = lp.y + lp.height / 2;
        }else{
            area = null;
        }
        return area;
    }

    public boolean findNearestVacantArea(int pixelX, int pixelY, int spanX, int spanY, int[] result) {
        return findNearestArea(pixelX, pixelY, spanX, spanY, null, false, result);
    }

    /**
     * Finds the span position nearest a pixel point by measuring from the shifted point to each
     * candidate's top-left cell centre in the nominal grid. bestXY gets the cell, or -1,-1
     * together with false when no position qualifies; ties go to the later position.
     */
    public boolean findNearestArea(int pixelX, int pixelY, int spanX, int spanY, View ignoreView,
            boolean ignoreOccupied, int[] bestXY) {
        boolean isChild = ignoreView != null && ignoreView.getParent() == this;
        
        if(isChild){
            markCellsAsUnoccupiedForView(ignoreView);
        }

        // Example: spanX 2, nominal cell 100 and gap 20 move the point 60 px left, so a drag
        // centred on a two-cell item is compared with the centre of its left cell.
        pixelX -= (mCellWidth + mWidthGap) * (spanX - 1) / 2.0f;
        pixelY -= (mCellHeight + mHeightGap) * (spanY - 1) / 2.0f;

        bestXY[0] = -1;
        bestXY[1] = -1;

        double bestDistance = Double.MAX_VALUE;
        final int countX = getCountX();
        final int countY = getCountY();
        final boolean[][] occupied = mOccupied;

        for (int y = 0; y < countY - (spanY - 1); y++) {
            out: for (int x = 0; x < countX - (spanX - 1); x++) {
                if (!ignoreOccupied) {
                    // First, let's see if this thing fits anywhere
                    for (int i = 0; i < spanX; i++) {
                        for (int j = 0; j < spanY; j++) {
                            if (occupied[x + i][y + j]) {
                                x += i;
                                continue out;
                            }
                        }
                    }
                }
                final int[] cellXY = mTempLocation;
                cellToCenterPoint(x, y, cellXY);

                double distance = computeDistance(cellXY[0] - pixelX, cellXY[1] - pixelY);
                
                if (distance <= bestDistance) {
                    bestDistance = distance;
                    bestXY[0] = x;
                    bestXY[1] = y;
                }
            }
        }

        if(isChild){
            markCellsAsOccupiedForView(ignoreView);
        }
        
        // Return -1, -1 if no suitable location found
        if (bestDistance == Double.MAX_VALUE) {
            bestXY[0] = -1;
            bestXY[1] = -1;
        }
        return bestXY[0] >= 0 && bestXY[1] >= 0;
    }

    /**
     * Centre of a cell in the nominal grid: padding 20, cell 100, gap 20 and cellX 2 give
     * 20+240+50 = 310.
     */
    public void cellToCenterPoint(int cellX, int cellY, int[] result) {
        final int hStartPadding = mPageLeftPadding;
        final int vStartPadding = mPageTopPadding;

        result[0] = hStartPadding + cellX * (mCellWidth + mWidthGap) + (mCellWidth / 2);
        result[1] = vStartPadding + cellY * (mCellHeight + mHeightGap) + (mCellHeight / 2);
    }

    /**
     * Centre of a cell in the real grid, where children are laid out: padding 20, real width 120
     * and cellX 2 give 20+240+60 = 320.
     */
    public void cellToRealCenterPoint(int cellX, int cellY, int[] result) {
        final int hStartPadding = mPageLeftPadding;
        final int vStartPadding = mPageTopPadding;

        result[0] = hStartPadding + cellX * mCellRealWidth + (mCellRealWidth / 2);
        result[1] = vStartPadding + cellY * mCellRealHeight + (mCellRealHeight / 2);
    }

    /**
     * Read by onInterceptTouchEvent and onTouchEvent on the next event.
     */
    public void setHandleTouchEvent(boolean handleTouchEvent) {
        mHandleTouchEvent = handleTouchEvent;
    }
}
