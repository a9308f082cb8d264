/*
 * Shows which screen is current, in one of two forms that setTotal picks: up to maxCell screens
 * get one ScreenIndicatorItem child per screen, with the focus drawable on the current one, and
 * more screens get one nine-patch bar with a focus segment painted in onDraw. setScreen drives
 * both forms by calling setTotal and then setCurrent. onLayout computes the item positions or the
 * bar edges that onDraw and the touch code then read. Touches become a slide percentage and a
 * clicked index, which go to the listener held by the parent class.
 */
package com.go.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.go.framework.IconCache;
import com.go.framework.LauncherApplication;
import com.go.graphics.ImageExplorer;
import com.go.launcherpad.R;
import com.go.launcherpad.data.theme.ThemeFactory;
import com.go.launcherpad.data.theme.ThemeManager;
import com.go.utils.OutOfMemoryHandler;

public class ScreenIndicatorLayout extends Indicator {
    public static final int LAYOUT_MODE_NORMAL = 1;
    public static final int LAYOUT_MODE_ADJUST_PICSIZE = 2;
    // 布局模式
    private int mLayoutMode = LAYOUT_MODE_NORMAL;
    // 模式指示器默认图片资源(普通)
    private int mDefaultDotsIndicatorNormalResID = R.drawable.indicator_normalbar;
    // 模式指示器默认图片资源(点亮)
    private int mDefaultDotsIndicatorLightResID = R.drawable.indicator_lightbar;
    /**
     * Starts as the full bar width plus both shadow margins, is recomputed by setTotal and is
     * overwritten with the real width in onLayout; drawBG stretches the background over it.
     */
    private int mWidth; // 容器控件的宽
    private int mHeight; // 容器控件的高
    /**
     * Bar edges set in onLayout to the view width less mShadowW on each side; the focus position
     * and the touch hit tests are measured against them.
     */
    private int mProgLeft; // 进度条的左边缘坐标
    private int mProgRight; // 进度条的右边缘坐标
    private Rect mFocusRect; // 焦点图的绘制区域

    /**
     * Taken from the background nine-patch height, so the bar and the focus are drawn at that
     * height whatever the view height is.
     */
    private int mCellH; // 主屏幕指示器高度
    /**
     * Vertical offset that centres the bar in the view: a height of 60 and an mCellH of 20 give
     * 20.
     */
    private int mCellTopPadding;
    private int mCellSize; // 每一个单元格的大小
    /**
     * setTotal picks the cell form when the total is at most this value and the bar form above it;
     * init replaces the default 3 with a dimension resource.
     */
    private int maxCell = 3; // 不大于此数目则显示单元格

    private Drawable mFocus; // 被选状态的图片
    private Drawable mUnfocus;// 未被选状态的图片

    private NinePatch mBgImg = null; // 进度条的背景图片资源
    private NinePatch mFocusImg = null; // 进度条焦点的图片资源

    /**
     * Width the bar segments share: setTotal divides it by the total, so 300 pixels over 7 screens
     * gives 42-pixel segments.
     */
    private int mDefMaxWidth; // 进度条正常情况下的最大宽度
    private int mFocusW; // 焦点的宽度
    /**
     * Left edge of the focus segment, recomputed from mCurrent by setTotal and setCurrent and
     * clamped in onDraw.
     */
    private int mFocusX = 6; // 焦点的当前位置 在OnDraw过程中确定
    private int mShadowW; // 进度条左边缘的宽度

    public ScreenIndicatorLayout(Context context, AttributeSet att) {
        this(context, att, 0);
    }

    public ScreenIndicatorLayout(Context context, AttributeSet att, int defstyle) {
        super(context, att, defstyle);

        init();
    }

    public ScreenIndicatorLayout(Context context) {
        this(context, null);
    }

    private void init() {
        mCellSize = (int) getResources().getDimension(
                R.dimen.indicator_cell_width);

        mShadowW = (int) getResources().getDimension(R.dimen.indicator_left_dis);
        mDefMaxWidth = (int) getResources().getDimension(R.dimen.indicator_max_width);
        maxCell = (int) getResources().getDimension(
                R.dimen.indicator_cell_max_count);

        // Must come after the dimensions are read, because it ends in initPadding, which uses
        // mCellSize.
        setDotsImage(mDefaultDotsIndicatorLightResID, mDefaultDotsIndicatorNormalResID);
        // 初始化背景图片
        Bitmap img = BitmapFactory.decodeResource(getResources(),
                R.drawable.indicator_bar_bg);

        // Passing the chunk data is what lets the nine-patch stretch its middle instead of scaling
        // the whole image.
        mBgImg = new NinePatch(img, img.getNinePatchChunk(),
                null);

        // 初始化焦点图片
        img = BitmapFactory.decodeResource(getResources(),
                R.drawable.indicator_focus);
        mFocusImg = new NinePatch(img, img.getNinePatchChunk(), null);

        mCellH = mBgImg.getHeight();
        mWidth = mDefMaxWidth + mShadowW * 2;
        mFocusX = mShadowW + mFocusW * mCurrent;
        mProgLeft = mShadowW;
        // A ViewGroup skips onDraw by default, and the bar form is painted only in onDraw.
        setWillNotDraw(false);
        requestLayout();
    }

    /**
     * Negative totals are ignored. The items are rebuilt from scratch on every call, so repeating
     * the same total still discards the old items.
     */
    public void setTotal(int total) {
        if (total >= 0) {
            if (total <= maxCell) {
                // cell类型
                isCellType = true;
            } else {
                isCellType = false;
            }

            mTotal = total;
            removeAllViews();

            if (isCellType) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = LayoutParams.FILL_PARENT;
                params.height = LayoutParams.FILL_PARENT;
                setLayoutParams(params);

                for (int i = 0; i < total; i++) {
                    ScreenIndicatorItem imageView = new ScreenIndicatorItem(
                            getContext());
                    // getChildCount() equals i here because items are added in order after
                    // removeAllViews, so only the item at mCurrent starts focused.
                    imageView.setImageDrawable(mCurrent == getChildCount() ? mFocus
                            : mUnfocus);
                    imageView.mIndex = i;
                    // Setting a listener marks each item clickable; the actual click is resolved
                    // in onInterceptTouchEvent.
                    imageView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });

                    addView(imageView);
                }
                initPadding();
            } else {
                // Integer division drops the remainder, and the view width shrinks to match: 300
                // over 7 gives 42-pixel segments and, with mShadowW 10, a width of 314.
                mFocusW = mDefMaxWidth / mTotal;
                mWidth = mFocusW * mTotal + mShadowW * 2;

                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = mWidth;
                params.height = LayoutParams.FILL_PARENT;
                setLayoutParams(params);

                mFocusX = mShadowW + mFocusW * mCurrent;
            }
            invalidate();
        }
    }

    /**
     * Centres the dot in an mCellSize square, using the dot width for the vertical padding as
     * well: mCellSize 30 and a 14-pixel dot give 8 on every side. The focus drawable is measured
     * only when mCurrent equals the child count, and the unfocus one otherwise. The drawable must
     * be a BitmapDrawable for the cast to succeed.
     */
    private void initPadding() {
        Drawable drawable = mCurrent == getChildCount() ? mFocus : mUnfocus;

        int w = drawable == null ? 0 : ((BitmapDrawable) drawable)
                .getIntrinsicWidth();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            int padding_l = ((mCellSize - w) >> 1);
            int padding_r = padding_l;

            int padding_t = ((mCellSize - w) >> 1);
            int padding_b = padding_t;
            View child = getChildAt(i);

            child.setPadding(padding_l, padding_t, padding_r, padding_b);
        }
    }

    /**
     * In cell form the old item is cleared before the new index is checked, so an out-of-range
     * index leaves no item focused and mCurrent unchanged. In bar form any index is stored and the
     * segment moves: mProgLeft 10, segment 42 and index 2 give 94.
     */
    public void setCurrent(int current) {
        if (isCellType) {
            int childcount = getChildCount();

            if (mCurrent >= 0 && mCurrent < childcount) {
                ImageView imageView = (ImageView) getChildAt(mCurrent);
                imageView.setImageDrawable(mUnfocus);
            }

            if (current >= 0 && current < childcount) {
                ImageView imageView = (ImageView) getChildAt(current);
                imageView.setImageDrawable(mFocus);
                mCurrent = current;
            }
        } else {
            mCurrent = current;

            mFocusX = mProgLeft + mFocusW * current;
            invalidate();
        }
    }

    public int getCurrent() {
        return mCurrent;
    }

    public int getTotal() {
        return mTotal;
    }

    /**
     * Needs a positive total and a current index below it. Because the rebuild in setTotal runs
     * first, the highlight goes onto the new set of items.
     */
    public void setScreen(int current, int total) {
        if (current < total && total > 0) {
            setTotal(total);
            setCurrent(current);
        }
    }

    // 布局指示器单元格
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Without both dot drawables nothing is laid out, so the items keep their earlier
        // positions.
        if (mFocus == null || mUnfocus == null) {
            return;
        }

        // One screen or none shows no indicator: the items are dropped, and onDraw also requires
        // more than one screen.
        if (mTotal <= 1) {
            removeAllViews();
        } else {
            mHeight = getHeight();
            mWidth = getWidth();

            if (!isCellType) {
                // In bar form only the edges and the vertical offset are computed here; onDraw
                // paints the rest.
                mProgLeft = mShadowW;
                mProgRight = (r - l) - mShadowW;

                mCellTopPadding = (mHeight - mCellH) / 2;
            } else {
                if (mLayoutMode == LAYOUT_MODE_NORMAL) {
                    onLayoutNormal(changed, l, t, r, b);

                } else if (mLayoutMode == LAYOUT_MODE_ADJUST_PICSIZE) {
                    onLayoutAdjustpicsize(changed, l, t, r, b);
                }
            }
        }
    }

    // Indicator每个单元格大小为mCellSize
    private void onLayoutNormal(boolean changed, int l, int t, int r, int b) {
        // 布局方式：按mCellSize进行左右居中对齐，处理圆点的水平间隔距离与图片加大后的距离
        int width = r - l;

        // Centres the row of cells, then shifts it right by half the gap between cell and dot,
        // never by a negative amount: width 400, three 30-pixel cells and a 14-pixel dot give 155
        // plus 8, so the items start at 163, 193 and 223.
        int realWidth = mCellSize * mTotal;
        int offset = (width - realWidth) / 2;

        int unFocusW = mUnfocus.getIntrinsicWidth();
        int dis = (mCellSize - unFocusW) >> 1;
        if (dis < 0) {
            dis = 0;
        }
        offset += dis;

        int childcount = getChildCount();
        for (int i = 0; i < childcount; i++) {
            View view = getChildAt(i);

            // Items in numeric mode place their text from their bounds, so each one is refreshed
            // after it is positioned.
            view.layout(offset, 0, offset + mCellSize, b - t);
            offset += mCellSize;

            // 如果显示数字，则更新View中数字的坐标
            if (mShowmode == ScreenIndicatorLayout.SHOWMODE_NUMERIC) {
                ((ScreenIndicatorItem) view).updateTextBound();
            }
        }
    }

    // Indicator每个单元格大小为调整后的图片大小
    private void onLayoutAdjustpicsize(boolean changed, int l, int t, int r,
                                       int b) {
        // 布局方式：调整后的图片进行左右居中对齐
        int width = r - l;
        // Each cell is exactly one dot wide, and padding is cleared so the image fills the cell:
        // width 400 and three 14-pixel dots start the row at 179.
        int unFocusW = mUnfocus.getIntrinsicWidth();
        int realWidth = unFocusW * mTotal;

        int offset = (width - realWidth) / 2;

        int childcount = getChildCount();
        for (int i = 0; i < childcount; i++) {
            View view = getChildAt(i);
            view.setPadding(0, 0, 0, 0);

            view.layout(offset, 0, offset + unFocusW, b);
            offset += unFocusW;

            // 如果显示数字，则更新View中数字的坐标
            if (mShowmode == ScreenIndicatorLayout.SHOWMODE_NUMERIC) {
                ((ScreenIndicatorItem) view).updateTextBound();
            }
        }
    }

    // 画出指示器，并且根据 mFocusX 这个(mFoucsRect.l)来确定焦点图片位置 并画出进度条
    @Override
    protected void onDraw(Canvas canvas) {
        // 显示大于1个才显示指示器
        if (mTotal > 1 && !isCellType) {
            // The clamp keeps the segment off the left shadow. The last screen is pinned flush to
            // mProgRight, so the remainder lost in mFocusW leaves no gap at the right end.
            if (mFocusX < mShadowW) {
                mFocusX = mShadowW;
            }
            if (mCurrent == mTotal - 1) {
                mFocusX = mProgRight - mFocusW;
            }
            mFocusRect = new Rect(mFocusX, mCellTopPadding, mFocusX + mFocusW,
                    mCellTopPadding + mCellH);
            // The background is drawn before the focus, so the focus lies on top of it. Swapping the
            // calls changes which image shows.
            drawBG(canvas);
            mFocusImg.draw(canvas, mFocusRect);
        }
    }

    /**
     * The background spans the whole recorded width, shadows included, at the centred vertical
     * offset.
     */
    private void drawBG(Canvas canvas) {
        Rect rect = new Rect(0, mCellTopPadding, mWidth, mCellTopPadding
                + mCellH);
        mBgImg.draw(canvas, rect);
    }

    /**
     * Cell form defers to the parent class. In bar form a touch strictly between the bar edges is
     * reported as a percentage of the bar: edges 10 and 310 and x 160 give 50. The event is always
     * consumed and the view redrawn, whether or not the touch fell inside.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 如果是cell指示器 直接调用父类的
        if (isCellType) {
            return super.onTouchEvent(ev);
        }

        // OnTouchEvent决定于ACTION_MOVE
        // 由onInterceptTouchEvent判断ACTION_UP - 点击

        float x = ev.getX();
        int width = mProgRight - mProgLeft;
        if (mProgLeft < x && x < mProgRight) {
            mFocusX = (int) ((x - mProgLeft) * (mTotal - 1) / mTotal);
            mMovePercent = ((x - mProgLeft) * 100) / width;
            mListner.sliding(mMovePercent);
        }

        doIndicatorTouchEvent(ev);
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Resets the dot bounds to their intrinsic size after each measure, as setDotsImage does.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mFocus != null) {
            mFocus.setBounds(0, 0, mFocus.getIntrinsicWidth(),
                    mFocus.getIntrinsicHeight());
        }
        if (mUnfocus != null) {
            mUnfocus.setBounds(0, 0, mUnfocus.getIntrinsicWidth(),
                    mUnfocus.getIntrinsicHeight());
        }
    }

    /**
     * Focuses only the item at mCurrent; every child must be a ScreenIndicatorItem for the cast to
     * succeed.
     */
    private void updateContent() {
        int childcount = getChildCount();

        for (int i = 0; i < childcount; i++) {
            ScreenIndicatorItem view = (ScreenIndicatorItem) getChildAt(i);

            if (i != mCurrent) {
                view.setImageDrawable(mUnfocus);
            } else {
                view.setImageDrawable(mFocus);
            }
        }
    }

    public void changeThemeDrawable(Drawable curDrawable, Drawable unCurDrawable) {
        setDotsImage(curDrawable, unCurDrawable);
    }

    // 用于皮肤包变更
    public void setDotsImage(int currentResid, int unCurrentResid) {
        // The current theme decides whether the images come from the app resources or from the
        // theme. If decoding runs out of memory, the handler runs and both dots become null, and
        // onLayout then skips until new images are set.
        try {
            String curThemePackageNameString = ThemeManager.getInstance(
                    getContext().getApplicationContext()).getCurThemePackage();

            if (ThemeManager
                    .isAsDefaultThemeToDo(curThemePackageNameString)) // 默认主题
            {
                Drawable currentDrawable = getResources().getDrawable(
                        currentResid);
                Drawable unCurrentDrawable = getResources().getDrawable(
                        unCurrentResid);
                setDotsImage(currentDrawable, unCurrentDrawable);

            } else {
                // 从主题包中获取图片
                Drawable currentDrawable = ThemeFactory.getDrawable(getContext(),
                        3, currentResid);
                Drawable unCurrentDrawable = ThemeFactory.getDrawable(getContext(),
                        3, unCurrentResid);
                setDotsImage(currentDrawable, unCurrentDrawable);
            }
        } catch (OutOfMemoryError e) {
            OutOfMemoryHandler.handle();
            setDotsImage(null, null);
        }
    }

    // 将指示器原点的mFocusImg进行变换
    public void setFoucsImg() {
        // Asks the theme for a replacement focus nine-patch; a different id means it is read from
        // the theme resources. If decoding yields null, the previous focus image is kept.
        Resources resourcesLight = getResources();
        int exResLight = ThemeFactory.getResourceId(getContext(),
                3, R.drawable.indicator_focus);

        if (exResLight != R.drawable.indicator_focus) {// 主题中有替换资源时从主题资源中读取
            resourcesLight = ImageExplorer.getInstance(getContext())
                    .getDrawableResource();
        }
        Bitmap img = BitmapFactory.decodeResource(resourcesLight, exResLight);
        if (img != null) {
            mFocusImg = new NinePatch(img, img.getNinePatchChunk(), null);
        }
    }

    public void setDotsImage(Drawable currentDrawable,
                             Drawable unCurrentDrawable) {
        // Either drawable may be null. The existing items and their padding are refreshed, but the
        // items themselves are not rebuilt.
        mFocus = currentDrawable;
        mUnfocus = unCurrentDrawable;
        if (mFocus != null) {
            mFocus.setBounds(0, 0, mFocus.getIntrinsicWidth(),
                    mFocus.getIntrinsicHeight());
        }
        if (mUnfocus != null) {
            mUnfocus.setBounds(0, 0, mUnfocus.getIntrinsicWidth(),
                    mUnfocus.getIntrinsicHeight());
        }
        updateContent();
        initPadding();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The parent class makes the interception decision. This method only watches the gesture
        // and reports to the listener, and it does nothing when there is no listener.
        boolean ret = super.onInterceptTouchEvent(ev);

        if (mListner != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 初始化操作
                    mMovePercent = 0.0f;
                    mIndicator_l = 0;
                    mIndicator_r = 0;

                    // 获取第一个indicator和最后一个indicator的位置，二者之间算作集合indicator区域
                    int childcount = getChildCount();
                    if (childcount > 0) {
                        // Records the window x of the first item's left edge and of the last
                        // item's right edge; that span is used to resolve the click on release.
                        int[] tmpLocation = new int[2];
                        // tmpLocation[0]x,[1]y
                        getChildAt(0).getLocationInWindow(tmpLocation);
                        mIndicator_l = tmpLocation[0];

                        View tmpLastView = getChildAt(childcount - 1);
                        tmpLastView.getLocationInWindow(tmpLocation);
                        mIndicator_r = tmpLocation[0] + tmpLastView.getWidth();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // 计算当前的位移百分比
                    if (mMoveDirection != 0) {
                        float x = ev.getX();
                        childcount = getChildCount();
                        if (childcount > 0) {
                            int left = getChildAt(0).getLeft();
                            int right = getChildAt(childcount - 1).getRight();
                            int width = right - left;
                            if (left < x && x < right) {
                                mMovePercent = ((x - left) * 100) / width;
                                mListner.sliding(mMovePercent);
                            }
                        }

                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // 根据当前位置，获取其对应的index
                    childcount = getChildCount();
                    if (childcount > 0) {
                        // Release or cancel always picks an index: left of the span gives 0, right
                        // of it gives the last item, and inside it gives the proportional
                        // position, so a span of 100 to 190 with three items and x 145 gives 1.
                        int x = (int) ev.getRawX();
                        if (x <= mIndicator_l) {
                            mListner.clickIndicatorItem(0);
                        } else if (mIndicator_l < x && x < mIndicator_r) {
                            int width = mIndicator_r - mIndicator_l;
                            int index = (int) (((float) (x - mIndicator_l) / width) * childcount);
                            mListner.clickIndicatorItem(index);
                        } else if (mIndicator_r <= x) {
                            mListner.clickIndicatorItem(childcount - 1);
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        return ret;
    }

    /**
     * Forwards the event to the listener only when its x lies strictly inside the row of items or
     * between the bar edges.
     */
    public void doIndicatorTouchEvent(MotionEvent ev) {
        // 接收的事件交由监听器处理
        float x = ev.getX();
        if (isCellType) {
            int childcount = this.getChildCount();
            if (childcount > 0) {
                int left = this.getChildAt(0).getLeft();
                int right = this.getChildAt(childcount - 1).getRight();
                if (left < x && x < right) {
                    mListner.touchIndicator(ev);
                }
            }

        } else {
            if (mProgLeft < x && x < mProgRight) {
                mListner.touchIndicator(ev);
            }
        }
    }

    public void setmLayoutMode(int mLayoutMode) {
        this.mLayoutMode = mLayoutMode;
    }

    /**
     * SHOWMODE_NUMERIC makes both layout methods refresh each item's text bounds.
     */
    public int mShowmode = SHOWMODE_NORMAL;
    public static final int SHOWMODE_NORMAL = 0;
    public static final int SHOWMODE_NUMERIC = 1;
    private int mIndicator_l;
    private int mIndicator_r;

    /**
     * Applies the mode only to existing items; items that setTotal creates later do not get it
     * from here.
     */
    public void setShowMode(int mode) {
        mShowmode = mode;
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            ScreenIndicatorItem child = (ScreenIndicatorItem) getChildAt(i);
            child.setShowMode(mode);
        }
    }

    private Drawable getDrawable(int id) {
        IconCache iconCache = LauncherApplication.getIconCache();
        // Returns null when the application has no icon cache.
        return iconCache != null ? iconCache.getDrawable(id) : null;
    }
}
