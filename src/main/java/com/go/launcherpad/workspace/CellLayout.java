/*
 * Lays out launcher page children on a grid of countX by countY cells and tracks which cells they
 * cover in a boolean grid indexed [column][row]. The grid is kept up to date as views are added,
 * removed, dropped or moved. onMeasure derives cell sizes and gaps from the measured size and
 * paddings, then has each child's LayoutParams compute a pixel rectangle that onLayout applies. A
 * down touch stores the touched child, or the free cell under the finger, in a reused CellTag that
 * also serves as the view's tag; several span searches (first-fit, nearest vacant, all free
 * rectangles) read the same occupancy grid. Drawing stacks background, crosshairs, hover outline,
 * drag gradient and folder backdrops under the children, chosen by dispatchMode and drawFlags
 * bits.
 */
package com.go.launcherpad.workspace;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.WallpaperManager;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.go.component.BubbleTextView;
import com.go.component.DrawSelectedListener;
import com.go.component.GOViewGroup;
import com.go.component.folder.Folder;
import com.go.component.folder.FolderIcon2;
import com.go.data.ItemInfo;
import com.go.framework.LauncherApplication;
import com.go.graphics.GraphicsDefaults;
import com.go.launcherpad.CellLayoutAttrs;
import com.go.launcherpad.R;
import com.go.launcherpad.drag.DragOutlineRenderer;
import com.go.utils.DensityUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CellLayout extends GOViewGroup implements DrawSelectedListener {

    /**
     * Checking contains first only avoids a needless remove; the invalidate runs either way so the
     * folder backdrops drawn in dispatchDraw are refreshed.
     */
    @Override
    public void removeFolderIcon(FolderIcon2 folderIcon) {
        if (folderIconList.contains(folderIcon)) {
            folderIconList.remove(folderIcon);
        }
        invalidate();
    }

    /**
     * 0 draws the full background, pressed highlight and drag gradient; 1 draws only the edge
     * strips and pressed highlight; any other value skips both, though folder backdrops and
     * children are still drawn.
     */
    private int dispatchMode = 0;

    /**
     * Bit field read by drawBackground and getCurrentBackground: 1 enables crosshairs and hover
     * outline, 0x10 picks editBackground and widens bounds by the shadow paddings, 0x100 or 0x10
     * draws the main background, 0x1000 and 0x10000 draw the left and right edge strips.
     */
    private int drawFlags = 0;

    /**
     * Scratch rectangle shared by drawing and by the hit test in onInterceptTouchEvent; each user
     * overwrites it, and drawLeftEdge and drawRightEdge change its horizontal edges in place.
     */
    private final Rect clipRect = new Rect();

    /*
     * 左边划屏栏提示动画 右边划屏栏提示动画
     */
    private HintAnimator leftHintAnimator;
    private HintAnimator rightHintAnimator;

    private TimeInterpolator interpolator;

    private boolean showLeftEdge;
    private boolean showRightEdge;

    private Drawable currentBackground;

    /**
     * 当前按下的view
     */
    private BubbleTextView pressedView;

    /**
     * Single CellTag reused for every touch: onInterceptTouchEvent fills it and sets it as the
     * tag, getTag completes it lazily, and onAttachedToWindow stores the page index that
     * findAllSpans copies.
     */
    private final CellTag dragInfo = new CellTag();

    // 用于保存x,y的临时数组
    int[] tmpLocation = new int[2];

    private RectF dragBounds = new RectF();


    /**
     * 在onInterceptTouchEvent方法中赋值
     */
    private boolean touchedChild = false;


    /**
     * While true, onTouchEvent consumes every event and a down that hits no child is intercepted.
     */
    private boolean touchBlocked;

    /**
     * Raw list of FolderIcon2 drawn by drawFolderIcons; addFolderIcon does not check for
     * duplicates, so an icon added twice is drawn twice, and removeFolderIcon removes only one
     * occurrence.
     */
    private ArrayList folderIconList = new ArrayList();

    private Drawable crosshairDrawable = null;
    /**
     * Average cell size set in onMeasure as content size divided by cell count; folder backdrops,
     * bubble centering, hover placement and cellToCenterPixel use it, while setup, pointToCell and
     * the nearest-cell search use the minCell plus gap pitch.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * Chosen in onMeasure so that countX minimum-width cells plus countX - 1 gaps fill the content
     * width; the same holds vertically for heightGap.
     */
    private int widthGap;
    private int heightGap;

    private int minCellWidth;
    private int minCellHeight;
    private int leftPadding;
    private int rightPadding;
    private int topPadding;
    private int bottomPadding;

    /**
     * Only stores the value; nothing is remeasured or redrawn, so it takes effect at the next
     * measure and draw pass.
     */
    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    /**
     * Column and row counts; occupied must be allocated as [countX][countY], which the constructor
     * and resizeGrid keep.
     */
    private int countX;
    private int countY;
    private int shadowLeftPadding;
    private int shadowTopPadding;
    private int shadowRightPadding;
    private int shadowBottomPadding;

    /**
     * Fractions from 0 to 1 multiplied by 255 in drawLeftEdge and drawRightEdge; 0.35 gives an
     * alpha of 89.
     */
    float leftEdgeAlpha = 0.35f;
    float rightEdgeAlpha = 0.35f;

    /**
     * Width of the edge strips; a strip is drawn only when scrollZone is no larger than the
     * padding on that side.
     */
    private int scrollZone;

    /**
     * Set when a down lands on an empty cell so that getTag computes the free spans around it on
     * its first read, not on every down.
     */
    private boolean dirtyTag;

    private final WallpaperManager wallpaperManager;

    /**
     * 子view是否使用绘制缓存
     */
    boolean childrenDrawnWithCache;
    /**
     * Becomes true once enableChildDrawingCache has turned caches on; onLayout and
     * disableChildDrawingCache clear it so the next enable pass also covers children added since.
     */
    boolean childDrawingCacheReady;

    /**
     * True where a non-Folder child covers the cell. Add, remove and place calls update it
     * incrementally, and markOccupied rebuilds it from the children in several lookups.
     */
    boolean[][] occupied;

    private Drawable editBackground;

    private Drawable defaultBackground;
    private Drawable otherBackground;

    // 悬停提示图片的绘制位置
    private int[] hoverPosition = new int[2];

    private final Rect tmpDragRect = new Rect();

    private int outlineColor;

    /**
     * Outline of the dragged view, built once per drag by updateHover and recycled by
     * clearHoverBitmap; drawBackground draws it only while highlighted, hovering and not recycled.
     */
    private Bitmap hoverBitmap = null;
    private boolean hovering = false;

    private final Point lastDragPoint = new Point();
    /**
     * Set by enableDragHighlight and cleared by disableDragHighlight, which also drops the hover
     * outline.
     */
    boolean dragActive = false;

    /**
     * 用于处理快捷方式拖到屏幕左右边缘渐变显示
     */
    private Paint gradientPaint = null;
    private static final int GRADIENT_WIDTH = 6;
    private static final String START_GRADIENT_COLOR = "#aa00ff00";
    private static final String END_GRADIENT_COLOR = "#0f00ff00";
    private LinearGradient leftGradient = null;
    private LinearGradient rightGradient = null;
    private Rect gradientRect = null;

    /**
     * 0 draws no gradient, 1 a strip at the left content edge, 2 a strip ending at
     * getContentWidth().
     */
    private int gradientMode = 0;

    /**
     * 设置dispatchMode
     */
    public void setDispatchMode(int mode) {
        dispatchMode = mode;
    }

    public void setShowLeftEdge(boolean showLeftEdge) {
        this.showLeftEdge = showLeftEdge;
    }

    public void setShowRightEdge(boolean showRightEdge) {
        this.showRightEdge = showRightEdge;
    }

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Styled attributes are read by index: 0 and 1 give the minimum cell size, 2 to 5 the left,
     * right, top and bottom paddings, 6 and 7 the counts. Sizes default to 10 px and the grid to 8
     * by 5.
     */
    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, CellLayoutAttrs.CELL_LAYOUT, defStyle,
                0);

        minCellWidth = a.getDimensionPixelSize(
                0, 10);
        minCellHeight = a.getDimensionPixelSize(
                1, 10);
        leftPadding = a.getDimensionPixelSize(
                2, 10);
        rightPadding = a.getDimensionPixelSize(
                3, 10);
        topPadding = a.getDimensionPixelSize(
                4, 10);
        bottomPadding = a.getDimensionPixelSize(
                5, 10);
        countX = a.getInt(6, 8);
        countY = a.getInt(7, 5);
        // Recycling returns the TypedArray to its pool, so it must come after the last read.
        a.recycle();

        Resources res = getResources();

        shadowLeftPadding = res.getDimensionPixelSize(R.dimen.edit_layout_shadow_left_padding);
        shadowTopPadding = res.getDimensionPixelSize(R.dimen.edit_layout_shadow_top_padding);
        shadowRightPadding = res.getDimensionPixelSize(R.dimen.edit_layout_shadow_right_padding);
        shadowBottomPadding = res.getDimensionPixelSize(R.dimen.edit_layout_shadow_bottom_padding);

        scrollZone = res.getDimensionPixelSize(R.dimen.scroll_zone);

        // Caching is switched on and off explicitly by enableChildDrawingCache and
        // disableChildDrawingCache instead of being kept on by the framework.
        setAlwaysDrawnWithCacheEnabled(false);

        if (occupied == null) {
            occupied = new boolean[countX][countY];
        }

        wallpaperManager = WallpaperManager.getInstance(context);

        editBackground = res.getDrawable(R.drawable.edit_layout_background);
        defaultBackground = res.getDrawable(R.drawable.layout_background);
        otherBackground = res.getDrawable(R.drawable.layout_background_other);
        crosshairDrawable = res.getDrawable(R.drawable.gardening_crosshairs);
        outlineColor = res.getColor(R.color.icon_outline_color);

        initAnimators();
    }

    /**
     * 初始化左右划屏栏提示动画
     */
    private void initAnimators() {
        // One DecelerateInterpolator is shared by both hint animators, and each animator gets its
        // own update listener bound to this layout.
        interpolator = new DecelerateInterpolator(2.5f);
        leftHintAnimator = new HintAnimator(300L, 0.35f, 1.0f);
        leftHintAnimator.getAnimator().addUpdateListener(new LeftHintUpdateListener(this));
        leftHintAnimator.getAnimator().setInterpolator(interpolator);
        rightHintAnimator = new HintAnimator(300L, 0.35f, 1.0f);
        rightHintAnimator.getAnimator().addUpdateListener(new RightHintUpdateListener(this));
        rightHintAnimator.getAnimator().setInterpolator(interpolator);
    }

    /**
     * 绘制folderIcon
     * 
     * @param canvas
     */
    private void drawFolderIcons(Canvas canvas) {
        // Each icon gets the shared static background and then foreground drawable, each as a
        // square sized by the icon and centered on its cell. With leftPadding 10, cellWidth 98 and
        // cellX 2, the center x is 10 + 196 + 49 = 255, so a 60 px square spans 225 to 285.
        int numIcons = folderIconList.size();
        for (int i = 0; i < numIcons; i++) {
            // 绘制folderIcons
            FolderIcon2 icon = (FolderIcon2) folderIconList.get(i);
            Drawable drawable = FolderIcon2.backgroundDrawable;
            int width = (int) icon.getBackgroundSize();
            cellToPixel(icon.cellX, icon.cellY, tmpLocation);
            // 得到x轴中点的位置
            int x = (tmpLocation[0] + cellWidth / 2);
            // 得到y轴中点位置
            int y = (tmpLocation[1] + cellHeight / 2);
            canvas.save();
            // 移动画布
            canvas.translate(x - width / 2, y - width / 2);
            drawable.setBounds(0, 0, width, width);
            drawable.draw(canvas);
            canvas.restore();

            // 绘制folderIcons
            drawable = FolderIcon2.foregroundDrawable;
            width = (int) icon.getForegroundSize();
            cellToPixel(icon.cellX, icon.cellY, tmpLocation);
            x = (tmpLocation[0] + cellWidth / 2);
            y = (tmpLocation[1] + cellHeight / 2);
            canvas.save();
            canvas.translate(x - width / 2, y - width / 2);
            drawable.setBounds(0, 0, width, width);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Only the one-pitch area at hoverPosition is invalidated, and only when the value changes, so
     * repeated calls with the same state cost nothing.
     */
    public void setHovering(boolean hovering) {
        if (this.hovering != hovering) {
            this.hovering = hovering;
            invalidate(hoverPosition[0], hoverPosition[1], hoverPosition[0]
                    + minCellWidth + widthGap, hoverPosition[1] + minCellHeight
                    + heightGap);
        }
    }

    /**
     * Clearing hovering hides the outline at the next draw; no invalidate is issued here.
     */
    public void hideLeftHint() {
        hovering = false;
        if (leftHintAnimator != null) {
            leftHintAnimator.animateOut();
        }
    }

    public void hideRightHint() {
        hovering = false;
        if (rightHintAnimator != null) {
            rightHintAnimator.animateOut();
        }
    }

    /**
     * Setting hovering lets drawBackground draw the outline once highlight bit 1 is also set.
     */
    public void showHints() {
        hovering = true;
        if (leftHintAnimator != null) {
            leftHintAnimator.animateIn();
        }
        if (rightHintAnimator != null) {
            rightHintAnimator.animateIn();
        }
    }

    /**
     * 绘制按下背景
     * 
     * @param canvas
     */
    public void drawPressedBackground(Canvas canvas) {
        // Offsets use the View padding from getPaddingLeft and getPaddingTop, not the grid
        // paddings, and shift the bitmap pad pixels up and left so the halo surrounds the view;
        // invalidatePressedBackground invalidates the same rectangle.
        canvas.save();
        if (pressedView != null) {
            int pad = pressedView.getPressedOrFocusedBackgroundPadding();
            Bitmap bitmap = pressedView.getPressedOrFocusedBackground();
            if (bitmap != null) {
                canvas.drawBitmap(
                        bitmap,
                        pressedView.getLeft() + getPaddingLeft() - pad,
                        pressedView.getTop() + getPaddingTop() - pad, null);
            }
        }
        canvas.restore();
    }

    private void drawBackground(Canvas canvas) {
        // 绘制背景
        final Rect r = clipRect;
        // The content rectangle inside the four grid paddings anchors the background, the
        // crosshair grid and the clip.
        r.set(leftPadding, topPadding, getWidth() - rightPadding, getHeight()
                - bottomPadding);

        boolean highlight = (drawFlags & 1) != 0;

        final Drawable background = getCurrentBackground(highlight);

        int leftOffset = 0;
        int rightOffset = 0;
        int topOffset = 0;
        int bottomOffset = 0;
        // The shadow paddings enlarge the drawable bounds beyond the content rectangle only when
        // bit 0x10 is set; the same offsets are passed to the edge strips.
        if ((drawFlags & 0x10) != 0) {
            leftOffset = shadowLeftPadding;
            rightOffset = shadowRightPadding;
            topOffset = shadowTopPadding;
            bottomOffset = shadowBottomPadding;
        }

        // Alpha is reset to 255 because drawLeftEdge and drawRightEdge lower the alpha on the same
        // drawable objects.
        if (((drawFlags & 0x100) != 0)
                || ((drawFlags & 0x10) != 0)) {
            background.setAlpha(255);
            background.setBounds(r.left - leftOffset, r.top - topOffset,
                    r.right + rightOffset, r.bottom + bottomOffset);
            background.draw(canvas);
        }


        // The clip keeps crosshairs and hover outline inside the content rectangle; restoreToCount
        // removes it before the edge strips, which lie outside it.
        final int count = canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(r);
        if (highlight) {
            int countX = getCountX();
            int countY = getCountY();

            int cWidth = this.cellWidth;
            int cHeight = this.cellHeight;

            Drawable crossHair = crosshairDrawable;

            int width = crossHair.getIntrinsicWidth();
            int height = crossHair.getIntrinsicHeight();

            // 计算x,y
            int gridLeftEdge = r.left - width / 2;
            int gridTopEdge = r.top - height / 2;

            int gridRightEdge = r.right - width / 2;
            int gridBottomEdge = r.bottom - height / 2;

            // 初始化x的位置
            int x = gridLeftEdge;
            // Draws (countX + 1) by (countY + 1) crosshairs centered on grid-line crossings spaced
            // by the average cell size; an 8 by 5 grid draws 9 by 6. The first and last lines use
            // the real edges offset 1 px inward instead of the accumulated position, which can
            // drift because cellWidth is rounded.
            for (int column = 0; column <= countX; column++) {
                int tmpX;
                if (column == 0) {
                    tmpX = gridLeftEdge + 1;
                } else if (column == countX) {
                    tmpX = gridRightEdge - 1;
                } else {
                    tmpX = x;
                }
                // 初始化y的位置
                int y = gridTopEdge;
                for (int row = 0; row <= countY; row++) {
                    int tmpY;
                    if (row == 0) {
                        tmpY = gridTopEdge + 1;
                    } else if (row == countY) {
                        // Bottom row, just left of the bottom/right corner
                        tmpY = gridBottomEdge - 1;
                    } else {
                        tmpY = y;
                    }
                    crossHair.setBounds(tmpX, tmpY, tmpX + width, tmpY + height);
                    crossHair.draw(canvas);
                    y += cHeight;
                }
                x += cWidth;
            }
            // The outline is drawn at hoverPosition, already in layout coordinates from
            // updateHover, and only inside the highlight branch.
            if (hovering && hoverBitmap != null && !hoverBitmap.isRecycled()) {
                canvas.drawBitmap(hoverBitmap, hoverPosition[0],
                        hoverPosition[1], null);
            }

        }

        // After the clip is dropped, bits 0x1000 and 0x10000 select the edge strips. drawLeftEdge
        // overwrites r.left and r.right, but drawRightEdge sets both again, so the order is
        // harmless.
        canvas.restoreToCount(count);

        // 绘制左侧划屏栏边缘提示图片
        if ((drawFlags & 0x1000) != 0) {
            // 绘制左侧阴影
            // 当scrollZone小于padding时才需要绘制
            drawLeftEdge(canvas, r, leftOffset, rightOffset, topOffset,
                    bottomOffset, getCurrentBackground(false));
        }

        // 绘制右侧划屏栏边缘提示图片
        if ((drawFlags & 0x10000) != 0) {
            // 绘制右侧阴影
            // 当scrollZone小于padding时才需要绘制
            drawRightEdge(canvas, r, leftOffset, rightOffset, topOffset,
                    bottomOffset, getCurrentBackground(false));
        }

    }

    /**
     * 绘制拖拽动画渐变效果
     * 
     * @param canvas
     */
    private void drawDragGradient(Canvas canvas) {
        // Nothing is drawn unless a mode is set and the application-wide drag gradient switch is
        // on.
        if (canvas == null || gradientMode == 0
                || !LauncherApplication.isDragGradientEnabled()) {
            return;
        }
        if (gradientPaint == null) {
            gradientPaint = new Paint();
        }

        // The paint and rectangle are allocated on first use and reused across frames.
        if (gradientRect == null) {
            gradientRect = new Rect();
        } else {
            gradientRect.setEmpty();
        }

        int top = topPadding;
        int bottom = getHeight() - bottomPadding;
        // GRADIENT_WIDTH is in dp, so the strip keeps the same physical width at any density.
        int gradientWidth = DensityUtils.dpToPx(GRADIENT_WIDTH);
        int left = 0;
        int right = 0;

        // Mode 1 spans x 0 to gradientWidth, and the shader runs from the start color at x 0 to
        // the end color, so it is strongest at the outer edge.
        if (gradientMode == 1) {
            right = gradientWidth;

            // 绘制左侧阴影
            if (leftGradient == null) {
                // The shader is created once and then reused on every later draw.
                leftGradient = new LinearGradient(0, 0, gradientWidth, 0,
                        Color.parseColor(START_GRADIENT_COLOR),
                        Color.parseColor(END_GRADIENT_COLOR),
                        Shader.TileMode.REPEAT);
            }
            gradientPaint.setShader(leftGradient);

        } else if (gradientMode == 2) {
            // The right strip ends at getContentWidth(), the width minus both paddings; with width
            // 800, paddings 10 and 12 px of gradient, it spans 768 to 780. The colors are reversed
            // so the strong end sits at the outer edge.
            right = getContentWidth();
            left = right - gradientWidth;
            // 绘制右侧阴影
            if (rightGradient == null) {
                rightGradient = new LinearGradient(left, 0, right, 0,
                        Color.parseColor(END_GRADIENT_COLOR),
                        Color.parseColor(START_GRADIENT_COLOR),
                        Shader.TileMode.REPEAT);
            }
            gradientPaint.setShader(rightGradient);
        }

        // Any other nonzero mode leaves left and right at 0, so the rectangle is empty and nothing
        // shows.
        gradientRect.set(left, top, right, bottom);
        canvas.drawRect(gradientRect, gradientPaint);
    }

    public int getGradientMode() {
        return gradientMode;
    }

    public void setGradientMode(int mode) {
        gradientMode = mode;
    }

    /**
     * Skipped unless scrollZone fits within leftPadding. The strip runs from minus the drawable's
     * intrinsic width to scrollZone; with width 40 and scrollZone 20 that is -40 to 20, before the
     * shadow offsets.
     */
    private void drawLeftEdge(Canvas canvas, Rect r, int leftOffset,
            int rightOffset, int topOffset, int bottomOffset,
            final Drawable background) {
        // 绘制左侧阴影
        if (scrollZone <= leftPadding) {
            final Drawable leftEdge = getCurrentBackground(false);
            // r is the shared clipRect, so these writes change it for the caller too.
            r.left = -leftEdge.getIntrinsicWidth();
            r.right = scrollZone;
            leftEdge.setAlpha((int) (leftEdgeAlpha * 255));
            leftEdge.setBounds(r.left - leftOffset, r.top - topOffset, r.right
                    + rightOffset, r.bottom + bottomOffset);
            leftEdge.draw(canvas);
        }
    }

    /**
     * The strip runs from getWidth() - scrollZone to getWidth() plus the intrinsic width of
     * currentBackground, which the getCurrentBackground call just before has set.
     */
    private void drawRightEdge(Canvas canvas, Rect r, int leftOffset,
            int rightOffset, int topOffset, int bottomOffset,
            final Drawable background) {
        // 绘制右边界阴影
        // 当scrollZone小于padding时才需要绘制
        if (scrollZone <= rightPadding) {
            final Drawable rightEdge = getCurrentBackground(false);
            r.right = getWidth() + currentBackground.getIntrinsicWidth();
            r.left = getWidth() - scrollZone;
            rightEdge.setAlpha((int) (rightEdgeAlpha * 255));
            rightEdge.setBounds(r.left - leftOffset, r.top - topOffset,
                    r.right + rightOffset, r.bottom + bottomOffset);
            rightEdge.draw(canvas);
        }
    }

    /**
     * Folder backdrops are drawn after the mode-dependent background and before the children, so
     * children paint over them.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        if (dispatchMode == 0) {
            drawBackground(canvas);
            drawPressedBackground(canvas);
            drawDragGradient(canvas);
        } else if (dispatchMode == 1) {
            // 绘制除当前屏外其他屏的背景
            // 绘制背景
            final Rect r = clipRect;

            r.set(leftPadding, topPadding, getWidth() - rightPadding,
                    getHeight() - bottomPadding);

            // 绘制左侧划屏栏边缘提示图片
            if (showLeftEdge) {
                // 绘制左侧阴影
                // 当scrollZone小于padding时才需要绘制
                drawLeftEdge(canvas, r, shadowLeftPadding, shadowRightPadding, shadowTopPadding,
                        shadowBottomPadding, otherBackground);
            }

            // 绘制右侧划屏栏边缘提示图片
            if (showRightEdge) {
                // 绘制右侧阴影
                // 当scrollZone小于padding时才需要绘制
                drawRightEdge(canvas, r, shadowLeftPadding, shadowRightPadding, shadowTopPadding,
                        shadowBottomPadding, otherBackground);
            }
            drawPressedBackground(canvas);
        }
        // 绘制folderIcon
        drawFolderIcons(canvas);

        // 绘制内容
        final int count = canvas.save(Canvas.CLIP_SAVE_FLAG);
        // Children are clipped to the content rectangle; the backdrops and edge strips drawn
        // earlier are not.
        final Rect r = clipRect;

        r.set(leftPadding, topPadding, getWidth() - rightPadding, getHeight()
                - bottomPadding);
        canvas.clipRect(r);
        // 绘制子frame
        super.dispatchDraw(canvas);
        canvas.restoreToCount(count);
    }

    /**
     * The framework call does not reach the children here, so each child's pending long press is
     * cancelled explicitly.
     */
    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        // Cancel long press for all children
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            child.cancelLongPress();
        }
    }

    /**
     * No-op when both counts are unchanged, so the existing occupancy is kept. Otherwise a fresh
     * grid is allocated; with resize false it stays all free until something rebuilds it. The view
     * is not remeasured here.
     */
    public void resizeGrid(int cellCountX, int cellCountY, boolean resize) {
        if (this.countX != cellCountX || this.countY != cellCountY) {
            this.countX = cellCountX;
            this.countY = cellCountY;
            occupied = new boolean[cellCountX][cellCountY];
            if (resize) {
                markOccupied(cellCountX, cellCountY, occupied, null);
            }
        }
    }

    /**
     * The two-argument form always rebuilds occupancy from the current children.
     */
    public void resizeGrid(int cellCountX, int cellCountY) {
        resizeGrid(cellCountX, cellCountY, true);
    }

    public int getCountX() {
        return countX;
    }

    public int getCountY() {
        return countY;
    }

    /**
     * Get the number of pixels a cell spans.
     */
    public int getCellWidth() {
        return cellWidth;
    }

    /**
     * Get the number of pixels a cell spans.
     */
    public int getCellHeight() {
        return cellHeight;
    }

    /**
     * Width available to cells after the left and right grid paddings; the right drag gradient
     * ends here.
     */
    public int getContentWidth() {
        return getWidth() - leftPadding - rightPadding;
    }

    public int getContentHeight() {
        return getHeight() - topPadding - bottomPadding;
    }

    /**
     * Get left padding in pixels.
     */
    public int getLeftPadding() {
        return leftPadding;
    }

    /**
     * Get right padding in pixels.
     */
    public int getRightPadding() {
        return rightPadding;
    }

    /**
     * Get top padding in pixels.
     */
    public int getTopPadding() {
        return topPadding;
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    /**
     * A redraw is scheduled with postInvalidate only when the flags really change.
     */
    public void setDrawFlags(int flags) {
        if (drawFlags != flags) {
            drawFlags = flags;
            postInvalidate();
        }
    }

    /**
     * 修改变量是否高亮
     * 
     * @param highlight
     */
    public void setHighlighted(boolean highlight) {
        // Toggles bit 1 alone and keeps every other bit.
        setDrawFlags(highlight ? (drawFlags | 1)
                : (drawFlags & ~1));
    }

    /**
     * Each addView variant adds the child and then marks its footprint from its LayoutParams; a
     * null child is ignored.
     */
    @Override
    public void addView(View child) {
        if (child != null) {
            super.addView(child);
            occupyView(child);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // Generate an id for each view, this assumes we have at most 256x256
        // cells
        // per workspace screen
        LayoutParams cellParams = (LayoutParams) params;
        // The params must be CellLayout.LayoutParams or the cast above fails. Setting regenerateId
        // makes the next onMeasure assign an id from the page id and cell.
        cellParams.regenerateId = true;
        if (child != null) {
            super.addView(child, params);
            occupyView(child);
        }
    }

    /**
     * Reuses the child's own params and does not request a new id.
     */
    @Override
    public void addView(View child, int index) {
        if (child != null) {
            super.addView(child, index);
            occupyView(child);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Generate an id for each view, this assumes we have at most 256x256
        // cells
        // per workspace screen
        LayoutParams cellParams = (LayoutParams) params;
        cellParams.regenerateId = true;
        if (child != null) {
            super.addView(child, index, params);
            occupyView(child);
        }
    }

    /**
     * Make sure we can make the whole rectangle of the focused child on screen
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        // The child's drawing rectangle is passed up so a scrolling parent can bring the whole
        // child into view.
        super.requestChildFocus(child, focused);
        if (child != null) {
            Rect r = new Rect();
            child.getDrawingRect(r);
            requestRectangleOnScreen(r);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // The page index is read from the parent at attach time and kept in dragInfo.screen; the
        // parent must be a ViewGroup.
        super.onAttachedToWindow();
        // 记录本页在父容器中的索引
        dragInfo.screen = ((ViewGroup) getParent()).indexOfChild(this);
    }

    /**
     * A down is hit-tested against children; an up resets the tag to invalid. The return value
     * intercepts only a down that hits no child while touchBlocked is set; every other event
     * passes through.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean clearPost = false;
        boolean catchClear = true;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final CellTag cellInfo = dragInfo;
            Rect r = clipRect;
            int x = (int) ev.getX() + getScrollX();
            int y = (int) ev.getY() + getScrollY();
            int n = getChildCount();
            boolean found = false;
            // Children are scanned from last to first so the one drawn on top wins an overlap.
            for (int i = n - 1; i >= 0; i--) {
                View child = getChildAt(i);

                // An invisible child still counts while it has an animation attached, so a view
                // moving away remains hittable.
                if ((child.getVisibility() == VISIBLE)
                        || (child.getAnimation() != null)) {
                    child.getHitRect(r);
                    if (r.contains(x, y)) {
                        LayoutParams lp = (LayoutParams) child
                                .getLayoutParams();
                        cellInfo.cell = child;
                        cellInfo.cellX = lp.cellX;
                        cellInfo.cellY = lp.cellY;
                        cellInfo.spanX = lp.cellHSpan;
                        cellInfo.spanY = lp.cellVSpan;
                        cellInfo.valid = true;
                        dirtyTag = false;
                        found = true;
                        break;
                    }
                }
            }

            touchedChild = found;

            // On an empty spot the tag describes a 1 by 1 cell and is marked dirty for getTag to
            // expand lazily.
            if (!found) {
                final int[] cellXY = tmpLocation;
                pointToCell(x, y, cellXY);
                final int countX = getCountX();
                final int countY = getCountY();
                boolean[][] occupied = this.occupied;
                // Occupancy is rebuilt from the children first so the validity test sees the
                // current layout.
                markOccupied(countX, countY, occupied, null);
                cellInfo.cell = null;
                cellInfo.cellX = cellXY[0];
                cellInfo.cellY = cellXY[1];
                cellInfo.spanX = 1;
                cellInfo.spanY = 1;
                // pointToCell clamps into the grid whenever the pitch is nonzero, so validity
                // mostly depends on the cell being free.
                cellInfo.valid = cellXY[0] >= 0 && cellXY[1] >= 0
                        && cellXY[0] < countX && cellXY[1] < countY
                        && !occupied[cellXY[0]][cellXY[1]];
                dirtyTag = true;
            }
            setTag(cellInfo);

            // Intercept only when nothing was hit and touches are blocked, which sends the gesture
            // to onTouchEvent.
            if (found || !touchBlocked) {
                catchClear = false;
            } else {
                catchClear = true;
            }

        } else if (ev.getAction() == 1) {
            // Action 1 is ACTION_UP; the tag is reset to an invalid empty cell with cell -1, -1
            // and zero span.
            final CellTag cellInfo = dragInfo;
            cellInfo.cell = null;
            cellInfo.cellX = -1;
            cellInfo.cellY = -1;
            cellInfo.spanX = 0;
            cellInfo.spanY = 0;
            cellInfo.valid = false;
            dirtyTag = false;
            setTag(cellInfo);
            catchClear = clearPost;
        } else {
            catchClear = clearPost;
        }

        return catchClear;
    }

    /**
     * touchBlocked时消费所有触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Blocking swallows events before the base class sees them, so children get no click or
        // long press from this layout.
        if (touchBlocked) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * On a dirty tag for a valid free cell, occupancy is rebuilt and the free rectangles around
     * the cell are collected. dirtyTag is cleared only on that valid path, so an invalid tag is
     * returned unexpanded.
     */
    @Override
    public CellTag getTag() {
        final CellTag cellInfo = (CellTag) super.getTag();

        if (dirtyTag) {
            if (cellInfo.valid) {
                final int countX = getCountX();
                final int countY = getCountY();
                boolean[][] occupied = this.occupied;
                markOccupied(countX, countY, occupied, null);
                expandFromCell(cellInfo, cellInfo.cellX, cellInfo.cellY, countX,
                        countY, occupied);
                dirtyTag = false;
            }
        }
        return cellInfo;
    }

    /**
     * The maxima start at Integer.MIN_VALUE and the list is emptied first, so an occupied seed
     * returns with no vacant spans and the maxima unchanged.
     */
    private static void expandFromCell(CellTag touchInfo, int x, int y,
            int width, int height, boolean[][] grid) {
        touchInfo.maxVacantSpanX = Integer.MIN_VALUE;
        touchInfo.maxVacantSpanXSpanY = Integer.MIN_VALUE;
        touchInfo.maxVacantSpanY = Integer.MIN_VALUE;
        touchInfo.maxVacantSpanYSpanX = Integer.MIN_VALUE;

        touchInfo.clearVacantCells();

        if (grid[x][y] == false) {
            Rect region = touchInfo.current;
            region.set(x, y, x, y);
            expandRect(region, width, height, grid, touchInfo);
        }
    }
    
    public CellTag getDragInfo() {
        return dragInfo;
    }

    /**
     * Depth-first growth: every reachable free rectangle containing the seed is recorded, trying
     * each edge in turn and undoing the step after recursing so region is unchanged on return. A
     * rectangle reachable in several orders is recorded each time; in a free 2 by 2 grid the full
     * 2 by 2 is reached twice.
     */
    private static void expandRect(Rect region, int width, int height,
            boolean[][] grid, CellTag touchInfo) {
        recordSpan(region, touchInfo);

        // Try to expand the left edge if there is room
        if (region.left > 0
                && isColumnFree(region.left - 1, region.top, region.bottom, grid)) {
            region.left -= 1;
            expandRect(region, width, height, grid, touchInfo);
            region.left += 1;
        }
        // Try to expand the right edge if there is room
        if (region.right < width - 1
                && isColumnFree(region.right + 1, region.top, region.bottom, grid)) {
            region.right += 1;
            expandRect(region, width, height, grid, touchInfo);
            region.right -= 1;
        }
        // Try to expand the top edge if there is room
        if (region.top > 0
                && isRowFree(region.top - 1, region.left, region.right, grid)) {
            region.top -= 1;
            expandRect(region, width, height, grid, touchInfo);
            region.top += 1;
        }
        // Try to expand the bottom edge if there is room
        if (region.bottom < height - 1
                && isRowFree(region.bottom + 1, region.left, region.right, grid)) {
            region.bottom += 1;
            expandRect(region, width, height, grid, touchInfo);
            region.bottom -= 1;
        }
    }

    /**
     * SpanRect objects come from obtain(). The strict comparisons keep the first-seen rectangle on
     * ties. In a free 2 by 1 grid seeded at (0,0), spans 1x1 and 2x1 are recorded, giving
     * maxVacantSpanX 2 with SpanY 1.
     */
    private static void recordSpan(Rect region, CellTag touchInfo) {
        SpanRect span = SpanRect.obtain();

        span.cellX = region.left;
        span.cellY = region.top;
        span.spanX = region.right - region.left + 1;
        span.spanY = region.bottom - region.top + 1;

        if (span.spanX > touchInfo.maxVacantSpanX) {
            touchInfo.maxVacantSpanX = span.spanX;
            touchInfo.maxVacantSpanXSpanY = span.spanY;
        }

        if (span.spanY > touchInfo.maxVacantSpanY) {
            touchInfo.maxVacantSpanY = span.spanY;
            touchInfo.maxVacantSpanYSpanX = span.spanX;
        }

        touchInfo.vacantCells.add(span);
    }

    /**
     * Both row bounds are inclusive, matching the inclusive Rect edges used by expandRect;
     * isRowFree does the same for columns.
     */
    private static boolean isColumnFree(int x, int topY, int bottomY,
            boolean[][] occupied) {
        for (int y = topY; y <= bottomY; y++) {
            if (occupied[x][y]) {
                return false;
            }
        }
        return true;
    }

    private static boolean isRowFree(int y, int leftX, int rightX,
            boolean[][] occupied) {
        for (int x = leftX; x <= rightX; x++) {
            if (occupied[x][y]) {
                return false;
            }
        }
        return true;
    }

    /**
     * occupiedArray is row-major: with countX 4, column 1 row 2 is index 2 * 4 + 1 = 9, the layout
     * getOccupiedFlat produces. Without an array, occupancy comes from the children, skipping
     * excludeView. A local grid is used, so this.occupied is not touched.
     */
    public CellTag findAllSpans(boolean[] occupiedArray, View excludeView) {
        final int countX = getCountX();
        final int countY = getCountY();
        boolean[][] occupied = new boolean[countX][countY];

        if (occupiedArray != null) {
            for (int x = 0; x < countY; x++) {
                for (int y = 0; y < countX; y++) {
                    occupied[y][x] = occupiedArray[x * countX + y];
                }
            }
        } else {
            markOccupied(countX, countY, occupied, excludeView);
        }

        CellTag touchInfo = new CellTag();
        touchInfo.cellX = -1;
        touchInfo.cellY = -1;
        touchInfo.spanY = 0;
        touchInfo.spanX = 0;

        touchInfo.maxVacantSpanX = Integer.MIN_VALUE;
        touchInfo.maxVacantSpanXSpanY = Integer.MIN_VALUE;
        touchInfo.maxVacantSpanY = Integer.MIN_VALUE;
        touchInfo.maxVacantSpanYSpanX = Integer.MIN_VALUE;
        touchInfo.screen = dragInfo.screen;

        Rect region = touchInfo.current;

        for (int cellX = 0; cellX < countX; cellX++) {
            for (int cellY = 0; cellY < countY; cellY++) {
                if (!occupied[cellX][cellY]) {
                    region.set(cellX, cellY, cellX, cellY);
                    expandRect(region, countX, countY, occupied, touchInfo);

                    // Each free seed is marked once its rectangles are recorded, so later seeds do
                    // not start from it again. When the loop ends, every cell of this local
                    // grid reads true.
                    occupied[cellX][cellY] = true;
                }
            }
        }

        // The tag is valid as soon as any free rectangle was recorded; a full page returns it
        // invalid with cell -1, -1.
        touchInfo.valid = touchInfo.vacantCells.size() > 0;

        return touchInfo;
    }

    /**
     * Maps a pixel to a cell using the minimum cell plus gap pitch. With leftPadding 10 and pitch
     * 100, x 255 gives 245 / 100 = 2; x -50 gives -60 / 100 = 0 by truncation, and larger values
     * are clamped to countX - 1. A zero pitch returns early and leaves result untouched.
     */
    void pointToCell(int x, int y, int[] result) {

        if (minCellWidth + widthGap == 0 || minCellHeight + heightGap == 0) {
            return;
        }

        result[0] = (x - leftPadding) / (minCellWidth + widthGap);
        result[1] = (y - topPadding) / (minCellHeight + heightGap);

        final int xCount = countX;
        final int yCount = countY;

        result[0] = Math.max(0, Math.min(result[0], xCount - 1));
        result[1] = Math.max(0, Math.min(result[1], yCount - 1));
    }

    /**
     * Top-left pixel of a cell on the pitch grid; no clamping, so out-of-grid cells map outside
     * the content area.
     */
    public void cellToPoint(int cellX, int cellY, int[] result) {
        result[0] = leftPadding + cellX * (minCellWidth + widthGap);
        result[1] = topPadding + cellY * (minCellHeight + heightGap);
    }

    /**
     * Uses the average cell size, not the pitch, so it lines up with the crosshairs and folder
     * backdrops rather than with setup.
     */
    private void cellToPixel(int cellX, int cellY, int[] result) {
        result[0] = leftPadding + cellX * cellWidth;
        result[1] = topPadding + cellY * cellHeight;
    }

    public int getMinCellHeight() {
        return minCellHeight;
    }

    /**
     * Measurement needs exact or at-most sizes, since cell sizes are divided out of the spec size;
     * UNSPECIFIED throws.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthSpecMode == MeasureSpec.UNSPECIFIED
                || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException(
                    "CellLayout cannot have UNSPECIFIED dimensions");
        }

        // cellWidth subtracts leftPadding and rightPadding, and cellHeight subtracts topPadding
        // and bottomPadding, whatever the local names.
        final int shortAxisCells = countX;
        final int longAxisCells = countY;
        final int longAxisStartPadding = leftPadding;
        final int longAxisEndPadding = topPadding;
        final int shortAxisStartPadding = bottomPadding;
        final int shortAxisEndPadding = rightPadding;
        final int minCellWidth = this.minCellWidth;
        final int minCellHeight = this.minCellHeight;
        // 計算cellWidth
        if (shortAxisCells > 0) {
            // Rounded to nearest: width 800 with paddings 10 and 10 and 8 columns gives 780 / 8 =
            // 97.5, which becomes 98.
            cellWidth = (int) ((float) (widthSpecSize
                    - longAxisStartPadding - shortAxisEndPadding)
                    / shortAxisCells + 0.5f);
        } else {
            cellWidth = 0;
        }
        // 計算cellHeight
        if (longAxisCells > 0) {
            cellHeight = (int) ((float) (heightSpecSize
                    - longAxisEndPadding - shortAxisStartPadding)
                    / longAxisCells + 0.5f);
        } else {
            cellHeight = 0;
        }

        // One column has no gap, which also avoids dividing by zero. Otherwise the leftover after
        // the minimum cells is shared: (780 - 8 * 80) / 7 = 20. The gap goes negative when the
        // minimum cells do not fit.
        if (shortAxisCells - 1 == 0) {
            widthGap = 0;
        } else {
            widthGap = (widthSpecSize - longAxisStartPadding - shortAxisEndPadding - minCellWidth
                    * shortAxisCells)
                    / (shortAxisCells - 1);
        }
        if (longAxisCells - 1 == 0) {
            heightGap = 0;
        } else {
            heightGap = (heightSpecSize - longAxisEndPadding - shortAxisStartPadding - minCellHeight
                    * longAxisCells)
                    / (longAxisCells - 1);
        }
        

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            // A BubbleTextView gets one minimum cell centered in the average cell; other children
            // span their cells plus gaps. Both start from leftPadding and topPadding.
            if (child instanceof BubbleTextView) {
                lp.setupForBubbleTextView(this.minCellWidth,
                        this.minCellHeight, widthGap, heightGap,
                        longAxisStartPadding, longAxisEndPadding, cellWidth,
                        cellHeight);
            } else {
                lp.setup(minCellWidth, this.minCellHeight, widthGap, heightGap,
                        longAxisStartPadding, longAxisEndPadding);
            }

            // The id packs the low 8 bits of the page id, cellX and cellY: page 3 at cell (2,4)
            // gives 0x030204. Larger values wrap because of the masks.
            if (lp.regenerateId) {
                child.setId((getId() & 0xff) << 16 | (lp.cellX & 0xff) << 8
                        | (lp.cellY & 0xff));
                lp.regenerateId = false;
            }

            // Children are forced to exactly their computed size.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width,
                    MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height,
                    MeasureSpec.EXACTLY);
            child.measure(childWidthSpec, childHeightSpec);
        }

        // The layout always takes the full spec sizes.
        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        // Places each visible child at lp.x and lp.y, which setup computed during measure or an
        // animator has since moved.
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();

                int childLeft = lp.x;
                int childTop = lp.y;
                child.layout(childLeft, childTop, childLeft + lp.width,
                        childTop + lp.height);

                // dropped is a one-shot flag set by finishDrop; it is cleared before sending so
                // later layouts do not repeat the command. The point is the child's center in
                // screen coordinates.
                if (lp.dropped) {
                    lp.dropped = false;

                    final int[] cellXY = tmpLocation;
                    getLocationOnScreen(cellXY);
                    sendWallpaperCommand(getRootView(),
                            WallpaperManager.COMMAND_DROP, childLeft
                                    + cellXY[0] + lp.width / 2, childTop
                                    + cellXY[1] + lp.height / 2, 0, null);
                }
            }
        }
        // Layout may have changed children, so enableChildDrawingCache has to run its per-child
        // pass again.
        childDrawingCacheReady = false;
    }

    /**
     * Looks up WallpaperManager.sendWallpaperCommand by reflection on every call and passes the
     * view's window token; any exception is printed and ignored, and a null view does nothing.
     */
    public void sendWallpaperCommand(View v, String action, int x, int y,
            int z, Bundle extras) {
        if (v != null) {
            try {
                Method sendWallpaperCommand = wallpaperManager
                        .getClass()
                        .getMethod(
                                "sendWallpaperCommand",
                                new Class[] { IBinder.class, String.class,
                                        int.class, int.class, int.class,
                                        Bundle.class });
                sendWallpaperCommand.invoke(wallpaperManager,
                        v.getWindowToken(), action, x, y, z, extras);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * buildDrawingCache(true) runs right after each toggle, including when enabled is false.
     */
    @Override
    public void setChildrenDrawingCacheEnabled(boolean enabled) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            view.setDrawingCacheEnabled(enabled);
            // 构建drawingCache
            view.buildDrawingCache(true);
        }
    }

    /**
     * The flag is mirrored so enableChildDrawingCache can skip the call when it is already on.
     */
    @Override
    public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
        this.childrenDrawnWithCache = enabled;
        super.setChildrenDrawnWithCacheEnabled(enabled);
    }

    /**
     * Turns caching on for all current children once; later calls do nothing until onLayout or
     * disableChildDrawingCache clears childDrawingCacheReady. With no children the flag stays
     * false, so the next call tries again.
     */
    public void enableChildDrawingCache() {
        if (!childrenDrawnWithCache) {
            setChildrenDrawnWithCacheEnabled(true);
        }
        if (!childDrawingCacheReady) {
            int count = getChildCount();
            if (count > 0) {
                setChildrenDrawnWithCacheEnabled(true);
                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    child.setDrawingCacheEnabled(true);
                }
                childDrawingCacheReady = true;
            }
        }
    }

    /**
     * Only per-child caching is turned off; childrenDrawnWithCache keeps its value.
     */
    public void disableChildDrawingCache() {
        childDrawingCacheReady = false;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.setDrawingCacheEnabled(false);
        }
    }

    /**
     * Always respects occupancy, passing firstger as false.
     */
    public boolean findNearestSpan(int pixelX, int pixelY, int spanX,
            int spanY, View ignoreView, int[] result) {
        return findNearestVacantCell(pixelX, pixelY, spanX, spanY, ignoreView,
                false, result);
    }

    /**
     * 计算输入整数的平方根(取整)
     * 
     * @param a
     * @return
     */
    public static int integerSqrt(int a) {
        // Builds the root one bit at a time from bit 15 down, accepting a bit when (2 * root +
        // bit) * bit still fits in the remainder; the result is the floor of the root for
        // non-negative input, so integerSqrt(6400) is 80.
        int bit = 0x8000;
        int shift = 15;
        int root = 0;
        while (true) {
            int trial = ((root << 1) + bit) << shift;
            if (a >= trial) {
                root += bit;
                a -= trial;
            }
            bit >>= 1;
            if (bit <= 0) {
                return root;
            }
            shift--;
        }
    }

    /**
     * 近似计算两点之间的距离
     * 
     * @param dx
     * @param dy
     * @return 近似值(int)
     */
    public static int distance(float dx, float dy) {
        // Scaling by 256 before the integer root keeps four fractional bits. For dx 3 and dy 4: 25
        // * 256 = 6400, root 80, 80 / 16 = 5.0, returned as 5. For dx 1 and dy 1: 512 gives 22, so
        // 1.375 becomes 1.
        double sqrt = dx * dx + dy * dy;
        if (sqrt != 0) {
            sqrt = integerSqrt((int) (256 * sqrt)) / 16.0f;
        }
        // Raising to dx and dy keeps the result at least the larger positive component; negative
        // components do not change it.
        if (sqrt < dx) {
            sqrt = dx;
        }
        if (sqrt < dy) {
            sqrt = dy;
        }

        return (int) sqrt;
    }

    /**
     * Drop a child at the specified position
     * 
     * @param child
     *            The child that is being dropped
     * @param targetCell
     *            The target cell
     */
    public void finishDrop(View child, int[] targetCell, boolean animation) {
        // Passing true as the animation flag makes placeView clear the old footprint first.
        // Setting dropped makes the next onLayout send the wallpaper drop command. targetCell must
        // hold two entries.
        if (child != null) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.isDragging = false;
            lp.dropped = true;
            dragBounds.setEmpty();
            placeView(child, animation, targetCell[0], targetCell[1],
                    lp.cellHSpan, lp.cellVSpan);
        }
    }

    /**
     * 在新的位置(cellX, cellY, cellHSpan, cellVSpan)摆放view
     * 
     * @param child
     * @param animation
     * @param cellX
     * @param cellY
     * @param cellHSpan
     * @param cellVSpan
     */
    public void placeView(View child, boolean animation, int cellX, int cellY,
            int cellHSpan, int cellVSpan) {
        // Old cells are cleared only when animation is true; with false, the old footprint stays
        // marked alongside the new one. A relayout and redraw are then requested.
        if (child != null) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (animation) {
                // 清除以前view占位
                setOccupied(occupied, lp.cellX, lp.cellY, lp.cellHSpan,
                        lp.cellVSpan, false);
            }
            lp.cellX = cellX;
            lp.cellY = cellY;
            lp.cellHSpan = cellHSpan;
            lp.cellVSpan = cellVSpan;

            setOccupied(occupied, cellX, cellY, cellHSpan, cellVSpan, true);
            child.requestLayout();
            invalidate();
        }
    }

    /**
     * 清除view的dragging状态
     * 
     * @param child
     */
    public void clearDragging(View child) {
        // dragBounds is emptied even for a null child.
        if (child != null) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.isDragging = false;
            invalidate();
        }
        dragBounds.setEmpty();
    }

    /**
     * The child must carry CellLayout.LayoutParams. Highlighting sets bit 1, so crosshairs and the
     * hover outline appear at the next draw.
     */
    public void startDragging(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        lp.isDragging = true;
        dragBounds.setEmpty();
        hovering = true;
        setHighlighted(true);
    }

    /**
     * spanX = (width + minCellW) / minCellW, which is width / minCellW + 1; width 150 with
     * minCellW 74 gives 224 / 74 = 3. Both spans are clamped to at least 1 and at most the grid
     * size.
     */
    public int[] estimateCellSpan(int width, int height) {
        Resources res = this.getResources();
        int cellWidth = res
                .getDimensionPixelSize(R.dimen.widget_cell_width);
        int cellHeight = res
                .getDimensionPixelSize(R.dimen.widget_cell_height);
        int minCellW = Math.min(cellWidth, cellHeight);
        // 宽度能撑几格
        int spanX = (width + minCellW) / minCellW;
        int spanY = (height + minCellW) / minCellW;
        spanX = Math.max(1, Math.min(getCountX(), spanX));
        spanY = Math.max(1, Math.min(getCountY(), spanY));

        return new int[] { spanX, spanY };
    }

    /**
     * 返回cellCount
     * 
     * @param width
     * @param height
     * @param context
     * @param minSpanX
     * @param minSpanY
     * @return 返回cellCount
     */
    public static int[] pixelSizeToSpan(int width, int height, Context context,
            int minSpanX, int minSpanY) {
        // The requested minimum spans are kept if they already cover the pixel size; otherwise
        // both are replaced by the estimate. With cells 80 by 100, minSpan 2 by 2 and size 170 by
        // 150, 160 < 170, so {3, 2} comes back.
        Resources res = context.getResources();
        int cellWidth = res
                .getDimensionPixelSize(R.dimen.workspace_cell_width);
        int cellHeight = res
                .getDimensionPixelSize(R.dimen.workspace_cell_height);

        int minCellW = Math.min(cellWidth, cellHeight);
        // 宽度能撑几格
        int spanX = (width + minCellW) / minCellW;
        // 高度能撑几格
        int spanY = (height + minCellW) / minCellW;

        if (cellWidth * minSpanX < width || minSpanY * cellHeight < height) {
            minSpanY = spanY;
            minSpanX = spanX;
        }
        return new int[] { minSpanX, minSpanY };
    }

    /**
     * Searches the array passed in, not this.occupied; with mark set, the found area is marked in
     * that array.
     */
    public boolean findVacantSpan(boolean[][] occupied, int[] vec, int spanX,
            int spanY, boolean mark) {
        int countX = getCountX();
        int countY = getCountY();
        boolean result = findVacantArea(vec, spanX, spanY, countX, countY,
                occupied);
        if (result && mark) {
            setOccupied(occupied, vec[0], vec[1], spanX, spanY, true);
        }
        return result;
    }

    /**
     * 猜测指定的子项将放到哪个cell中
     * 
     * @param vec
     *            int[]
     * @param spanX
     *            int
     * @param spanY
     *            int
     * @param countX
     *            int
     * @param countY
     *            int
     * @param occupied
     *            boolean[][]
     * @return boolean
     */
    public static boolean findVacantArea(int[] vec, int spanX, int spanY,
            int countX, int countY, boolean[][] occupied) {
        // First fit in row-major order: the first top-left cell whose whole span is free wins. The
        // inner loops stop at the grid edge, so the last test rejects spans that overhang; with
        // countX 4, spanX 2 cannot start at x 3 because 3 + 2 - 1 = 4.
        boolean foundCell = true;
        for (int y = 0; y < countY; y++) {
            for (int x = 0; x < countX; x++) {
                // 如果x,y位置没有子项
                boolean passedTest = !occupied[x][y];
                // 判断多加几个cell的时候, 位置是否可用
                for (int y1 = y; y1 < y + spanY && y1 < countY; y1++) {
                    for (int x1 = x; x1 < x + spanX && x1 < countX; x1++) {
                        // 判断x1, y1可用
                        passedTest = passedTest && !occupied[x1][y1];
                        if (!passedTest) {
                            break;
                        }
                    }
                    if (!passedTest) {
                        break;
                    }
                }

                if (passedTest && x + spanX - 1 < countX
                        && y + spanY - 1 < countY) {
                    vec[0] = x;
                    vec[1] = y;
                    return foundCell;
                }
            }
        }

        return false;
    }

    /**
     * 获取Layout的段数组
     * 
     * @return
     */
    public boolean[] getOccupiedFlat() {
        // This also rebuilds this.occupied from the children as a side effect. The flat array is
        // row-major, index row * countX + column, the format findAllSpans reads.
        int countX = getCountX();
        int countY = getCountY();
        // 刷新当前页的占位状态
        boolean[][] occupiedLayOut = this.occupied;
        markOccupied(countX, countY, occupiedLayOut, null);
        boolean[] flat = new boolean[countX * countY];
        for (int x = 0; x < countY; x++) {
            for (int y = 0; y < countX; y++) {
                flat[x * countX + y] = occupiedLayOut[y][x];
            }
        }
        return flat;
    }

    /**
     * Builds a fresh grid from the children without touching this.occupied.
     */
    public boolean[][] copyOccupied() {
        boolean[][] occupiedLayout = new boolean[countX][countY];
        markOccupied(countX, countY, occupiedLayout, null);
        return occupiedLayout;
    }

    /**
     * 将现有子项占有的位置标识
     * 
     * @param countX
     *            int
     * @param countY
     *            int
     * @param occupied
     *            boolean[][]
     * @param excludeView
     *            不参与标识的子项
     */
    private void markOccupied(int countX, int countY, boolean[][] occupied,
            View excludeView) {
        // 将所有的设为无人占有
        for (int x = 0; x < countX; x++) {
            for (int y = 0; y < countY; y++) {
                occupied[x][y] = false;
            }
        }
        // 标识被占有的
        int count = getChildCount();
        // After the whole grid is cleared, each child except Folder views and excludeView marks
        // its span, stopping at the right and bottom edges. A null excludeView excludes nothing,
        // since equals(null) is false.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // 不是folder
            if (!(child instanceof Folder) && !child.equals(excludeView)) {
                LayoutParams lp = (LayoutParams) child
                        .getLayoutParams();
                // 超出网格的部分不标识
                int startX = lp.cellX;
                int x;
                int y;
                int startY;
                for (x = startX; x < lp.cellX + lp.cellHSpan && x < countX; x++) {
                    startY = lp.cellY;
                    for (y = startY; y < lp.cellY + lp.cellVSpan && y < countY; y++) {
                        occupied[x][y] = true;
                    }
                }
            }
        }
    }

    // 在不改变位置的情况下， 改变widget的大小和内容
    public void replaceView(View oldView, View newView) {
        // The replacement takes the old view's cell, span and tag; without params it falls back to
        // cell (1,1) and a 1 by 1 span. A view that is not a child here is ignored.
        if (oldView == null)
            return;
        if (oldView.getParent() != this) {
            return;
        }
        LayoutParams lp = (LayoutParams) oldView.getLayoutParams();
        int cellX = 1;
        int cellY = 1;
        int cellHSpan = 1;
        int cellVSpan = 1;
        if (lp != null) {
            cellX = lp.cellX;
            cellY = lp.cellY;
            cellHSpan = lp.cellHSpan;
            cellVSpan = lp.cellVSpan;
        }

        // Removing first vacates the old cells, so addInScreen finds the footprint free.
        removeView(oldView);
        newView.setTag(oldView.getTag());
        oldView.setTag(null);
        // The parent is cast to Workspace, which re-adds the view on the same page index.
        Workspace workspace = (Workspace) getParent();
        if (workspace != null) {
            int pageIndex = workspace.indexOfChild(this);
            workspace
                    .addInScreen(newView, pageIndex, cellX, cellY, cellHSpan, cellVSpan, true);
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Rejecting other types makes the framework call generateLayoutParams(p), which copies only
     * the base fields, so cellX and cellY start at 0 with 1 by 1 spans.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /*
     * 经过拷贝处理后到p 是 LayoutParams
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * Reports whether the last down hit a child.
     */
    public boolean hasTouchedChild() {
        return touchedChild;
    }

    /**
     * occupyView and vacateView mark or clear the child's span from its current params; callers
     * must run vacateView before the params change, or the wrong cells are cleared.
     */
    public void occupyView(View view) {
        if (view != null) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            setOccupied(occupied, lp.cellX, lp.cellY, lp.cellHSpan,
                    lp.cellVSpan, true);
        }
    }

    public void vacateView(View view) {
        if (view != null) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            setOccupied(occupied, lp.cellX, lp.cellY, lp.cellHSpan,
                    lp.cellVSpan, false);
        }
    }

    /**
     * A cell coordinate of -1 means no position and writes nothing; spans are clipped at the grid
     * edges.
     */
    private void setOccupied(boolean[][] occupied, int cellX, int cellY,
            int spanX, int spanY, boolean value) {
        if (cellX != -1 && cellY != -1) {
            for (int x = cellX; x < cellX + spanX && x < getCountX(); x++) {
                for (int y = cellY; y < cellY + spanY && y < getCountY(); y++) {
                    occupied[x][y] = value;
                }
            }
        }
    }

    public void setOccupiedAt(int x, int y, boolean value) {
        if (x != -1 && y != -1) {
            // The index is checked against the array itself, so a write outside the grid is
            // dropped.
            if (occupied.length > 0 && x < occupied.length && y < occupied[0].length) {
                occupied[x][y] = value;
            }
        }
    }

    /**
     * Returns the view at the specified position, or null if the position does
     * not intersect the item.
     * 
     * @param cellX
     *            the X position of the cell that contains the desired view
     * @param cellY
     *            the Y position of the cell that contains the desired view
     * 
     * @return a view or null
     */
    public View getChildAtCell(int cellX, int cellY) {
        // Returns the first child in child order whose span covers the cell; Folder children are
        // included here, although markOccupied skips them.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if ((lp.cellX <= cellX) && (cellX < lp.cellX + lp.cellHSpan)
                    && (lp.cellY <= cellY) && (cellY < lp.cellY + lp.cellVSpan)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Returns the view at the specified position, or null if the position does
     * not intersect the item.
     * 
     * @param pixelX
     *            the X location at which the desired view is
     * @param pixelY
     *            the Y location at which the desired view is
     * 
     * @return a view or null
     */
    public View getChildAtPixel(int pixelX, int pixelY) {
        // Tests against the params rectangle, which during a move animation is the in-between
        // position.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (new Rect(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height)
                    .contains(pixelX, pixelY)) {
                return child;
            }
        }
        return null;
    }

    /**
     * 为子项准备一个移动到(cellX, cellY)的动画, 由startPendingAnimations()统一启动.
     * 
     * @param child
     *            The child that is to be moved
     * @param cellX
     *            The desired X coordinate of the view's new location
     * @param cellY
     *            The desired Y coordinate of the view's new location
     * @param duration
     *            The length of the the animation of the child's motion
     * @param delay
     *            动画开始前的延时
     * @param animCallback
     *            失败时且没有进行中的动画时回调
     * @param desert
     *            是否同时更新占位, 为true时目标位置已被占用则不移动
     * @return 是否准备了动画
     */
    public boolean animateChildToCell(View child, int cellX, int cellY,
            int duration, int delay, OnFinishCallback animCallback,
            boolean desert) {
        // 已经没有该子项
        if (indexOfChild(child) == -1 || (desert && occupied[cellX][cellY])) {
            // The failure callback fires only when no other move animators are pending or running,
            // so a batch reports completion once.
            if (animCallback != null && runningAnimators.isEmpty()) {
                animCallback.onFinish();
            }
            return false;
        }
        // The child's tag must be an ItemInfo; its cell is updated together with the params.
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        ItemInfo itemInfo = (ItemInfo) child.getTag();

        // A pending or running animator for the same params is cancelled so two animations never
        // drive one view.
        if (runningAnimators.containsKey(lp)) {
            ((ObjectAnimator) runningAnimators.get(lp)).cancel();
            runningAnimators.remove(lp);
        }

        int oldX = lp.x;
        int oldY = lp.y;
        // With desert set, only the single old and new top-left cells are updated, not the whole
        // span.
        if (desert) {
            int oldVacantX = lp.cellX;
            int oldVacantY = lp.cellY;
            occupied[oldVacantX][oldVacantY] = false;
            occupied[cellX][cellY] = true;
        }
        // setup runs only while isLockedToGrid is true; it is then set to false so later onMeasure
        // passes leave x and y to the animator.
        lp.isLockedToGrid = true;
        itemInfo.cellX = cellX;
        lp.cellX = cellX;
        itemInfo.cellY = cellY;
        lp.cellY = cellY;

        int leftPadding = this.leftPadding;
        int topPadding = this.topPadding;
        if (child instanceof BubbleTextView) {
            lp.setupForBubbleTextView(minCellWidth, minCellHeight, widthGap,
                    heightGap, leftPadding, topPadding, cellWidth, cellHeight);
        } else {
            lp.setup(minCellWidth, minCellHeight, widthGap, heightGap,
                    leftPadding, topPadding);
        }
        lp.isLockedToGrid = false;
        int newX = lp.x;
        int newY = lp.y;

        // The view is put back at its old spot until the animator moves it, so it does not jump on
        // the next layout.
        lp.x = oldX;
        lp.y = oldY;
        child.requestLayout();

        // The property names x and y resolve to LayoutParams.setX and setY. The animator is only
        // stored here; startPendingAnimations starts it.
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(lp,
                PropertyValuesHolder.ofInt("x", oldX, newX),
                PropertyValuesHolder.ofInt("y", oldY, newY));
        oa.setDuration(duration);
        runningAnimators.put(lp, oa);
        oa.addUpdateListener(new MoveFrameListener(this, child));
        oa.addListener(new MoveAnimatorListener(this, lp, animCallback));
        oa.setStartDelay(delay);
        return true;
    }

    // animateChildToCell()准备好的动画, 由startPendingAnimations()统一启动
    Handler handler = new Handler();

    /**
     * Pending and running move animators keyed by the child's LayoutParams, in the order they were
     * added.
     */
    LinkedHashMap runningAnimators = new LinkedHashMap();

    /**
     * This runs any pending moves that were queued up for all the children that
     * needed to be animated from their current position to a new cell position.
     */
    public void startPendingAnimations() {
        // setFrameDelay is static, so the zero delay applies to every ValueAnimator in the
        // process.
        ValueAnimator.setFrameDelay(0);

        // The entries are copied so that listeners removing finished animators cannot disturb this
        // loop; each start is posted 1 ms later on this view's Handler.
        ArrayList<Map.Entry> entryList = new ArrayList<Map.Entry>(runningAnimators.entrySet());
        for (final Map.Entry entry : entryList) {
            Runnable run = new EntryAnimationRunnable(this, entry);
            handler.postDelayed(run, 1);
        }
    }

    // List of on-going moves.
    List startPositions = new ArrayList();
    /**
     * Paired start and end snapshots collected by moveChildToCell and animated together by
     * animateMoves.
     */
    List endPositions = new ArrayList();

    /**
     * Desription:将view放到cellX, cellY上
     * 
     * @param child
     *            要放到cell上的子项
     * @param cellX
     *            目标cellX
     * @param cellY
     *            目标cellY
     * @param desert
     *            是否同时更新占位
     * @return boolean view是否被放入
     */
    public boolean moveChildToCell(View child, int cellX, int cellY,
            boolean desert) {
        // 已经没有该子项
        if (indexOfChild(child) == -1 || (desert && occupied[cellX][cellY])) {
            return false;
        }
        // Same cell update as animateChildToCell, but the start and end positions are stored as
        // snapshots for a single shared animation instead of one animator per child.
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        ItemInfo itemInfo = (ItemInfo) child.getTag();

        PositionSnapshot posi = new PositionSnapshot(this);
        posi.view = child;// (lp.x,lp.y)
        posi.x = lp.x;
        posi.y = lp.y;
        startPositions.add(posi);

        if (desert) {
            int oldVacantX = lp.cellX;
            int oldVacantY = lp.cellY;
            occupied[oldVacantX][oldVacantY] = false;
            occupied[cellX][cellY] = true;
        }
        lp.isLockedToGrid = true;
        itemInfo.cellX = cellX;
        lp.cellX = cellX;
        itemInfo.cellY = cellY;
        lp.cellY = cellY;

        int leftPadding = this.leftPadding;
        int topPadding = this.topPadding;
        if (child instanceof BubbleTextView) {
            lp.setupForBubbleTextView(minCellWidth, minCellHeight, widthGap,
                    heightGap, leftPadding, topPadding, cellWidth, cellHeight);
        } else {
            lp.setup(minCellWidth, minCellHeight, widthGap, heightGap,
                    leftPadding, topPadding);
        }
        lp.isLockedToGrid = false;

        PositionSnapshot posiEnd = new PositionSnapshot(this);
        posiEnd.view = child;
        posiEnd.x = lp.x;
        posiEnd.y = lp.y;
        endPositions.add(posiEnd);

        // The old position is restored so the view stays put until animateMoves interpolates it.
        lp.x = posi.x;
        lp.y = posi.y;
        child.requestLayout();
        return true;
    }

    /**
     * One animator interpolates the whole startPositions list toward endPositions through
     * SpanEvaluator and starts right away after the delay.
     */
    public void animateMoves(int delay, int duration,
            OnFinishCallback animCallback) {

        ValueAnimator.setFrameDelay(0);
        ValueAnimator oa = ValueAnimator.ofObject(new SpanEvaluator(this),
                startPositions, endPositions);
        oa.setDuration(duration);
        oa.addUpdateListener(new MoveUpdateListener(this));
        oa.addListener(new MoveEndListener(this, animCallback));
        oa.setStartDelay(delay);
        oa.start();

    }

    /**
     * Removal runs first and the footprint is freed from the removed view's params.
     */
    @Override
    public void removeView(View view) {
        super.removeView(view);
        vacateView(view);
    }

    /**
     * The child is looked up before removal because the index no longer refers to it afterwards.
     */
    @Override
    public void removeViewAt(int index) {
        vacateView(getChildAt(index));
        super.removeViewAt(index);
    }

    @Override
    public void removeViewInLayout(View view) {
        super.removeViewInLayout(view);
        vacateView(view);
    }

    /**
     * 由指定的x,y开始是否有对应的spanX,spanY范围可用
     * 
     * @param x
     *            int
     * @param y
     *            int
     * @param spanX
     *            int
     * @param spanY
     *            int
     * @return boolean
     */
    public boolean isRegionFree(int x, int y, int spanX, int spanY) {
        // Only the top-left cell must lie inside the grid; the span is clipped at the edges, so
        // with countX 4, x 3 and spanX 2 only column 3 is tested.
        boolean free = false;

        int countX = this.countX;
        int countY = this.countY;

        if (x < 0 || x >= countX || y < 0 || y >= countY) {
            return free;
        }
        boolean[][] occupied = this.occupied;
        for (int y1 = y; y1 < y + spanY && y1 < countY; y1++) {
            for (int x1 = x; x1 < x + spanX && x1 < countX; x1++) {
                if (occupied[x1][y1]) {
                    return free;
                }
            }
        }
        free = true;
        return free;
    }

    /**
     * Finds the nearest cell in which xy of an child of the given span can be
     * dropped
     * 
     * @param pixelX
     *            The X coordinate of the center of the child
     * @param pixelY
     *            The Y coordinate of the center of the child
     * @param spanX
     *            Horizontal cell span.
     * @param spanY
     *            Vertical cell span.
     * @param ignoreView
     *            Will not be occupied for the purposes of finding the cell.
     * @param firstger
     *            为true时不检查占位
     * @param result
     *            Array in which to place the result, {-1, -1} if there is no
     *            free cell.
     * 
     * @return 是否找到可用的cell
     */
    public boolean findNearestVacantCell(int pixelX, int pixelY, int spanX,
            int spanY, View ignoreView, boolean firstger, int[] result) {

        // A child of this layout given as ignoreView is vacated for the search and re-occupied
        // afterwards. Scoring uses the minimum cell plus gap pitch.
        boolean local = ignoreView != null
                && ignoreView.getParent() == this;
        if (local) {
            vacateView(ignoreView);
        }

        // Keep track of best-scoring drop area
        final int[] bestXY = result;

        // The center point is shifted back by half of span - 1 pitches so it can be compared with
        // top-left cell centers. With pitch 100, spanX 3, leftPadding 10 and minCellWidth 80,
        // pixelX 350 becomes 250, which is exactly the center of column 2.
        int start2CenterDistance = (int) (pixelX - (minCellWidth + widthGap)
                * (spanX - 1) / 2f);
        int top2CenterDistance = (int) (pixelY - (minCellHeight + heightGap)
                * (spanY - 1) / 2f);

        bestXY[0] = -1;
        bestXY[1] = -1;
        double bestDistance = Double.MAX_VALUE;
        int countX = getCountX();
        int countY = getCountY();
        boolean[][] occupied = this.occupied;

        // The loop limits keep every candidate span inside the grid.
        for (int spanY1 = 0; spanY1 < countY - (spanY - 1); spanY1++) {
            for (int spanX1 = 0; spanX1 < countX - (spanX - 1); spanX1++) {
                if (!firstger) {
                    boolean passed = true;
                    for (int i = 0; i < spanX; i++) {
                        for (int j = 0; j < spanY; j++) {
                            if (occupied[spanX1 + i][spanY1 + j]) {
                                // 跳过已知被占用的列
                                passed = false;
                                // Jumping by the column of the occupied cell, plus the loop's own
                                // increment, skips start columns whose span would hit the same
                                // cell.
                                spanX1 += i;
                                break;
                            }
                        }
                        if (!passed) {
                            break;
                        }
                    }
                    if (!passed) {
                        continue;
                    }
                }
                final int[] cellCenter = tmpLocation;
                cellToCenterPoint(spanX1, spanY1, cellCenter);
                double distance = distance((float) (cellCenter[0] - start2CenterDistance),
                        (float) (cellCenter[1] - top2CenterDistance));

                // Because distance is a truncated int, ties are common, and <= makes the later
                // candidate in scan order win.
                if (distance <= bestDistance) {
                    bestDistance = distance;
                    bestXY[0] = spanX1;
                    bestXY[1] = spanY1;
                }
            }
        }

        // Restore the view
        if (local) {
            occupyView(ignoreView);
        }
        // With no candidate the result is -1, -1 and false is returned.
        if (bestDistance == Double.MAX_VALUE) {
            bestXY[0] = -1;
            bestXY[1] = -1;
        }
        return bestXY[0] >= 0 && bestXY[1] >= 0;
    }

    public NearestSpan findNearestSpanInfo(int pixelX, int pixelY, int spanX,
            int spanY, View ignoreView, boolean ignoreOccupied) {
        // The view is vacated only when it is a child here, and every path re-occupies it after
        // the search. A null view is a no-op.
        boolean local = ignoreView != null
                && ignoreView.getParent() == this;
        if (local) {
            vacateView(ignoreView);
        }

        // Keep track of best-scoring drop area
        final int[] bestXY = new int[2];

        int start2CenterDistance = (int) (pixelX - (minCellWidth + widthGap)
                * (spanX - 1) / 2f);
        int top2CenterDistance = (int) (pixelY - (minCellHeight + heightGap)
                * (spanY - 1) / 2f);

        double bestDistance = Double.MAX_VALUE;
        int countX = getCountX();
        int countY = getCountY();
        boolean[][] occupied = this.occupied;

        for (int y = 0; y < countY - (spanY - 1); y++) {
            for (int x = 0; x < countX - (spanX - 1); x++) {
                if (!ignoreOccupied) {
                    boolean hasSpan = true;
                    for (int i = 0; i < spanX; i++) {
                        for (int j = 0; j < spanY; j++) {
                            if (occupied[x + i][y + j]) {
                                // 跳过已知被占用的列
                                hasSpan = false;
                                x += i;
                                break;
                            }
                        }
                        if (!hasSpan) {
                            break;
                        }
                    }
                    if (!hasSpan) {
                        continue;
                    }
                }
                // Only cells holding a child are scored, measured to that child's current center
                // rather than to a cell center.
                final int[] cellXY = tmpLocation;
                View child = getChildAtCell(x, y);
                if (child != null) {
                    LayoutParams lp = (LayoutParams) child
                            .getLayoutParams();
                    cellXY[0] = lp.x + lp.width / 2;
                    cellXY[1] = lp.y + lp.height / 2;
                    double distance = distance(
                            (float) (cellXY[0] - start2CenterDistance),
                            (float) (cellXY[1] - top2CenterDistance));

                    if (distance <= bestDistance) {
                        bestDistance = distance;
                        bestXY[0] = x;
                        bestXY[1] = y;
                    }
                }
            }
        }

        // Restore the view
        if (local) {
            occupyView(ignoreView);
        }

        if (bestDistance == Double.MAX_VALUE) {
            bestXY[0] = -1;
            bestXY[1] = -1;
        }

        NearestSpan span = new NearestSpan();
        span.cellX = bestXY[0];
        span.cellY = bestXY[1];
        span.distance = bestDistance;

        // 目标位置没有子项时返回null
        span.view = getChildAtCell(span.cellX, span.cellY);
        // The result is null when the best cell holds no child; otherwise center holds that
        // child's center.
        if (span.view != null) {
            final int[] cellXY = span.center;
            LayoutParams lp = (LayoutParams) span.view
                    .getLayoutParams();
            cellXY[0] = lp.x + lp.width / 2;
            cellXY[1] = lp.y + lp.height / 2;
        } else {
            span = null;
        }
        return span;
    }

    /**
     * Finds the cell x，y对应的中点
     * 
     * @param cellX
     *            The X cell of the center.
     * @param cellY
     *            The Y cell of the center.
     * @param result
     *            Populated with x and y of the drop point. Center of the cell.
     */
    public void cellToCenterPoint(int cellX, int cellY, int[] result) {

        // Center of a single minimum cell on the pitch grid: leftPadding 10, minCellWidth 80, gap
        // 20 and cellX 2 give 10 + 200 + 40 = 250.
        final int left = leftPadding;
        final int top = topPadding;

        result[0] = left + cellX * (minCellWidth + widthGap) + minCellWidth / 2;
        result[1] = top + cellY * (minCellHeight + heightGap) + minCellHeight
                / 2;
    }

    /**
     * Finds the cell x，y对应的中点
     * 
     * @param cellX
     *            The X cell of the center.
     * @param cellY
     *            The Y cell of the center.
     * @param result
     *            Populated with x and y of the drop point. Center of the cell.
     */
    public void cellToCenterPixel(int cellX, int cellY, int[] result) {

        // Same as cellToCenterPoint but on the average-cell grid, matching cellToPixel.
        final int left = leftPadding;
        final int top = topPadding;

        result[0] = left + cellX * (cellWidth) + cellWidth / 2;
        result[1] = top + cellY * (cellHeight) + cellHeight / 2;
    }

    /**
     * 无论是存储信息还是imagview在添加到Cellayout上面的时候都需要用到LayoutParams
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * While false, setup and setupForBubbleTextView leave position and size alone; the move
         * methods clear it once the target is computed.
         */
        public boolean isLockedToGrid = true;

        // Position in Grid and Spans
        public int cellX;
        public int cellY;
        public int cellHSpan = 1;
        public int cellVSpan = 1;

        /**
         * One-shot flags: regenerateId is consumed by onMeasure and dropped by onLayout.
         */
        boolean regenerateId;
        boolean dropped;
        // 是否拖拽中的图标
        public boolean isDragging;

        /**
         * Pixel position relative to this layout, written by setup and by the move animators
         * through setX and setY.
         */
        int x, y;

        public LayoutParams(int cellX, int cellY, int cellHSpan,
                int cellVSpan) {
            // MATCH_PARENT is a placeholder; setup overwrites width and height at measure time.
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * These accessors are the x and y properties that the move ObjectAnimator drives.
         */
        public int getX() {
            return this.x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return this.y;
        }

        public void setY(int y) {
            this.y = y;
        }

        /**
         * Sets the position and size of the child
         * 
         * @param cellWidth
         *            The width of the cell container, which is equal to or larger
         *            than the child directly contained inside it
         * @param cellHeight
         *            The height of the cell container, which is equal to or larger
         *            than the child directly contained inside it
         * @param widthGap
         *            The gap between cells in the x direction
         * @param heightGap
         *            The gap between cells in the y direction
         * @param hStartPadding
         *            The left padding of the GridLayout
         * @param vStartPadding
         *            The top padding of the GridLayout
         */
        public void setup(int cellWidth,int cellHeight, int widthGap, int heightGap,
                int hStartPadding, int vStartPadding) {

            // A span of 2 with cells 80, gap 20 and no margins gives width 2 * 80 + 20 = 180;
            // cellX 2 with padding 10 gives x = 160 + 40 + 10 = 210. Margins shrink the size and
            // push the position.
            if (isLockedToGrid) {
                final int myCellHSpan = cellHSpan;
                final int myCellVSpan = cellVSpan;
                final int myCellX = cellX;
                final int myCellY = cellY;

                width = myCellHSpan * cellWidth + ((myCellHSpan - 1) * widthGap)
                        - leftMargin - rightMargin;
                height = myCellVSpan * cellHeight
                        + ((myCellVSpan - 1) * heightGap) - topMargin
                        - bottomMargin;

                x = cellWidth * myCellX + widthGap * myCellX + hStartPadding
                        + leftMargin;
                y = cellHeight * myCellY + heightGap * myCellY + vStartPadding
                        + topMargin;
            }

        }

        /**
         * 
         * @param cellWidth
         * @param cellHeight
         * @param widthGap
         * @param heightGap
         * @param hStartPadding
         * @param vStartPadding
         * @param cellAvgWidth
         *            cell的平均宽度, bubbleTextView在其中水平居中
         * @param cellAvgHeight
         *            cell的平均高度, bubbleTextView在其中垂直居中
         */
        public void setupForBubbleTextView(int cellWidth, int cellHeight,
                int widthGap, int heightGap, int hStartPadding,
                int vStartPadding, int cellAvgWidth, int cellAvgHeight) {
            // Size is one cell regardless of span, centered in the average cell: width 80, average
            // 98, cellX 2 and padding 10 give x = 196 + 10 + 9 = 215.
            if (isLockedToGrid) {
                final int myCellX = cellX;
                final int myCellY = cellY;

                width = cellWidth - leftMargin - rightMargin;
                height = cellHeight - topMargin - bottomMargin;

                x = myCellX * cellAvgWidth + hStartPadding
                        + (cellAvgWidth - width) / 2;
                y = myCellY * cellAvgHeight + vStartPadding
                        + (cellAvgHeight - height) / 2;

            }
        }
    }

    /**
     * Takes effect on the next event; an ongoing gesture is not interrupted.
     */
    public void setTouchBlocked(boolean blocked) {
        touchBlocked = blocked;
    }

    /**
     * No redraw is requested; the icon appears at the next draw.
     */
    public void addFolderIcon(FolderIcon2 folderIcon) {
        folderIconList.add(folderIcon);
    }

    void enableDragHighlight() {
        dragActive = true;
    }

    void disableDragHighlight() {
        dragActive = false;
        clearHoverBitmap();
    }

    /**
     * Recycling frees the bitmap's pixels; the -1 position marks that there is no hover spot.
     */
    public void clearHoverBitmap() {
        if (hoverBitmap != null) {
            hoverBitmap.recycle();
            hoverBitmap = null;
            postInvalidate();
        }
        hoverPosition[0] = -1;
        hoverPosition[1] = -1;
    }

    /**
     * The outline is built once and kept until cleared, so a change of dragView mid-drag keeps the
     * old bitmap. A null view or a negative cell clears the hover.
     */
    void updateHover(View dragView, int x, int y, int[] cellXY) {
        if (dragView != null && cellXY[0] >= 0 && cellXY[1] >= 0) {
            if (hoverBitmap == null) {
                hoverBitmap = createHoverBitmap(dragView, new Canvas(),
                        GraphicsDefaults.OUTLINE_PADDING);
            }

            int left = 0;
            int top = 0;
            if (dragView.getLayoutParams() == null
                    || !(dragView.getLayoutParams() instanceof LayoutParams)) {
                // Views without CellLayout params are centered in one pitch cell; a BubbleTextView
                // is centered horizontally by bitmap width but vertically by its own height; other
                // views use their margins.
                left = (minCellWidth + widthGap - hoverBitmap.getWidth()) / 2;
                top = (minCellHeight + heightGap - hoverBitmap.getHeight()) / 2;
            } else {
                LayoutParams lp = (LayoutParams) dragView.getLayoutParams();
                if (dragView instanceof BubbleTextView) {
                    left = (cellWidth - hoverBitmap.getWidth()) >> (1);
                    top = (cellHeight - dragView.getHeight()) >> (1);
                } else {
                    left = lp.leftMargin;
                    top = lp.topMargin;
                }
            }

            // The offset is added on the average-cell grid: with cellWidth 98, a 70 px bitmap and
            // cell 2, left becomes 14 + 10 + 196 = 220.
            left += leftPadding + cellXY[0] * cellWidth;
            top += topPadding + cellXY[1] * cellHeight;

            // A redraw is posted only when the position moves, although the drag point is recorded
            // on every call.
            if (left != hoverPosition[0] || top != hoverPosition[1]) {

                hoverPosition[0] = left;
                hoverPosition[1] = top;

                postInvalidate();
            }
            lastDragPoint.set(x, y);
        } else {
            clearHoverBitmap();
        }

    }

    private Bitmap createHoverBitmap(View dragView, Canvas canvas, int padding) {
        int width = dragView.getWidth();
        int height = dragView.getHeight();
        boolean doSmall = true;

        // A BubbleTextView is sized by its top compound drawable; without one, doSmall is set to
        // false and the view size is kept.
        if (dragView instanceof BubbleTextView) {
            Drawable drawable = ((BubbleTextView) dragView)
                    .getCompoundDrawables()[1];
            if (drawable != null) {
                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();
                doSmall = true;
            } else {
                doSmall = false;
            }
        }

        // The bitmap is larger by padding in each direction to leave room for the outline drawn
        // around the shape.
        Bitmap bitmap = Bitmap.createBitmap(width + padding, height + padding,
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);

        DragOutlineRenderer.drawOutline(tmpDragRect, dragView, canvas, padding, doSmall);

        LauncherApplication.getOutlineHelper().applyOutline(bitmap, canvas, outlineColor,
                outlineColor);

        return bitmap;
    }

    /**
     * Occupancy is rebuilt from the children before searching, so stale marks from moves do not
     * affect the result.
     */
    public boolean findVacantCell(int[] vec, int spanX, int spanY) {
        int countX = getCountX();
        int countY = getCountY();
        boolean[][] occupied = this.occupied;
        markOccupied(countX, countY, occupied, null);

        boolean foundCell = findVacantCellIn(vec, spanX, spanY, countX,
                countY, occupied);
        return foundCell;
    }

    /**
     * Same first-fit row-major search and edge check as findVacantArea.
     */
    public static boolean findVacantCellIn(int[] vec, int spanX, int spanY,
            int countX, int countY, boolean[][] occupied) {
        boolean foundCell = true;

        for (int y = 0; y < countY; y++) {
            for (int x = 0; x < countX; x++) {
                boolean passedTest = !occupied[x][y];
                for (int y1 = y; y1 < y + spanY && y1 < countY; y1++) {
                    for (int x1 = x; x1 < x + spanX && x1 < countX; x1++) {
                        passedTest = passedTest && !occupied[x1][y1];
                        if (!passedTest) {
                            break;
                        }
                    }
                    if (!passedTest) {
                        break;
                    }
                }

                if (passedTest && x + spanX - 1 < countX
                        && y + spanY - 1 < countY) {
                    vec[0] = x;
                    vec[1] = y;
                    return foundCell;
                }
            }
        }

        return false;
    }

    /**
     * 新添加一个view, 并指定相应的layout 参数
     */
    public int[] addViewAtFreeCell(View view, int spanX, int spanY) {
        // When no space is found the view is not added and the returned array is still {0, 0}.
        int[] freeCell = new int[2];
        boolean hasFreeCell = findVacantCell(freeCell, spanX, spanY);
        if (hasFreeCell) {
            LayoutParams lp = new LayoutParams(freeCell[0],
                    freeCell[1], spanX, spanY);
            addView(view, lp);
        }
        return freeCell;
    }

    /**
     * 添加指定位置的cell.
     * 
     * @param view
     * @param cellX
     * @param cellY
     */
    @Override
    public void addView(View view, int cellX, int cellY) {
        // Adds a 1 by 1 view only if that cell is free; otherwise nothing happens. Coordinates
        // outside the grid throw from the array access.
        boolean isOccupied = occupied[cellX][cellY];
        if (!isOccupied) {
            addView(view, new LayoutParams(cellX, cellY, 1, 1));
        }
    }

    /**
     * Get the position of the last occupied cell in CellLayout.
     * 
     * @return
     */
    public int[] getLastCell() {
        // Picks the child with the largest cellY, then the largest cellX in that row; with no
        // children the result is -1, -1.
        int[] result = new int[2];
        final int childCount = getChildCount();
        int y = -1;
        int x = -1;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.cellY > y) {
                y = lp.cellY;
                x = lp.cellX;
            } else if (lp.cellY == y && lp.cellX > x) {
                x = lp.cellX;
            }
        }

        result[0] = x;
        result[1] = y;
        return result;
    }

    /**
     * Same ordering as getLastCell but returns the view, or null with no children.
     */
    public View getLastChild() {
        final int childCount = getChildCount();
        int y = -1;
        int x = -1;
        View result = null;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.cellY > y) {
                y = lp.cellY;
                x = lp.cellX;
                result = child;
            } else if (lp.cellY == y && lp.cellX > x) {
                x = lp.cellX;
                result = child;
            }
        }
        return result;
    }

    @Override
    public void setPressedView(BubbleTextView v) {
        BubbleTextView oldPressedView = pressedView;
        pressedView = v;
        // 刷新新旧按下view的背景区域
        if (oldPressedView != null) {
            invalidatePressedBackground(oldPressedView);
        }
        if (pressedView != null) {
            invalidatePressedBackground(pressedView);
        }
    }

    /**
     * Covers the view's bounds widened by the halo padding, offset the same way
     * drawPressedBackground draws it.
     */
    public void invalidatePressedBackground(BubbleTextView v) {
        int pad = v.getPressedOrFocusedBackgroundPadding();
        this.invalidate(v.getLeft() + getPaddingLeft() - pad, v.getTop()
                + getPaddingTop() - pad, v.getRight() + getPaddingLeft() + pad,
                v.getBottom() + getPaddingTop() + pad);
    }

    /**
     * Bit 0x10 takes priority over highlight. The choice is also stored in currentBackground,
     * which drawRightEdge reads for its width.
     */
    private Drawable getCurrentBackground(boolean highlight) {
        if ((drawFlags & 0x10) != 0) {
            currentBackground = editBackground;
        } else if (highlight) {
            currentBackground = defaultBackground;
        } else {
            currentBackground = otherBackground;
        }
        return currentBackground;
    }

}
