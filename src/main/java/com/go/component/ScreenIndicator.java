/*
 * A screen-position indicator that wraps a ScreenIndicatorLayout found by id once inflation
 * finishes. Screen count, current screen and listener calls are forwarded to that layout when it
 * exists. getCurrent and getTotal return 0 when the layout is absent. The dot and focus image
 * setters do not check for null, so they require inflation to have completed. Showing and hiding
 * toggle visibility on the whole indicator.
 */
package com.go.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.go.launcherpad.ICleanup;
import com.go.launcherpad.R;

/**
 * 滚屏指示器view
 * 
 */
public class ScreenIndicator extends RelativeLayout implements ICleanup {

    /**
     * Drawable resource ids for the normal dot and the highlighted dot, passed to the layout by
     * setThemeIcon.
     */
    private int mDefaultDotsIndicatorNormalResID;

    private int mDefaultDotsIndicatorLightResID;

    /**
     * Display modes that ScreenIndicatorItem compares against: plain images, or images with a
     * 1-based screen number drawn over them.
     */
    public static final int SHOWMODE_NORMAL = 0;

    public static final int SHOWMODE_NUMERIC = 1;

    private ScreenIndicatorLayout mIndicatorLayout;

    /**
     * The other two constructors chain into this one, so the default dot resource ids are set
     * however the view is created.
     */
    public ScreenIndicator(Context context, AttributeSet att, int defStyle) {
        super(context, att, defStyle);
        mDefaultDotsIndicatorNormalResID = R.drawable.indicator_normalbar;
        mDefaultDotsIndicatorLightResID = R.drawable.indicator_lightbar;
    }

    /**
     * 获得指示器布局
     * @return 指示器布局实例
     */
    public ScreenIndicatorLayout getIndicatorLayout() {
        return mIndicatorLayout;
    }

    public ScreenIndicator(Context context) {
        this(context, null);
    }

    public ScreenIndicator(Context context, AttributeSet att) {
        this(context, att, 0);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Until this runs, mIndicatorLayout is null and the forwarding methods do nothing.
        mIndicatorLayout = (ScreenIndicatorLayout)findViewById(R.id.indicator_layout);
    }

    /**
     * 设置ScreenIndicator滚屏指示器
     * @param current 当前屏
     * @param total 总屏数
     */
    public void setScreen(int current, int total) {
        if (mIndicatorLayout != null) {
            mIndicatorLayout.setScreen(current, total);
        }
    }

    /**
     * 设置滚屏总数
     * @param total 滚屏总数
     */
    public void setTotal(int total) {
        if (mIndicatorLayout != null) {
            mIndicatorLayout.setTotal(total);
        }
    }

    /**
     * 设置指示器当前屏
     * @param current 当前屏幕下标
     */
    public void setCurrent(int current) {
        if (mIndicatorLayout != null) {
            mIndicatorLayout.setCurrent(current);
        }
    }

    /**
     * 获得当前屏幕状态下标
     * @return 当前屏幕下标
     */
    public int getCurrent() {
        return mIndicatorLayout != null ? mIndicatorLayout.getCurrent() : 0;
    }

    /**
     * 获得Indicator指示器滚动屏幕总数
     * @return 滚屏总数
     */
    public int getTotal() {
        return mIndicatorLayout != null ? mIndicatorLayout.getTotal() : 0;
    }

    /**
     * 设置屏幕指示器IndicatorListner监听器
     * @param listner IndicatorListner监听器
     */
    public void setListner(IndicatorListner listner) {
        if (mIndicatorLayout != null) {
            mIndicatorLayout.setListner(listner);
        }
    }

    @Override
    public void cleanup() {

    }

    /**
     * 隐藏滚屏指示器
     */
    public void hideScreenIndicator() {
        // INVISIBLE keeps the indicator's space in the layout, so showing it again does not shift
        // its siblings.
        setVisibility(View.INVISIBLE);
    }

    /**
     * 显示滚屏指示器
     */
    public void showScreenIndicator() {
        setVisibility(View.VISIBLE);
    }

    /**
     * 设置滚屏指示器的图片
     */
    public void setThemeIcon() {
        // Passes the highlighted dot id first and the normal dot id second. This throws if it is
        // called before inflation.
        mIndicatorLayout.setDotsImage(mDefaultDotsIndicatorLightResID, mDefaultDotsIndicatorNormalResID);
    }

    /**
     * 设置焦点图片
     */
    public void setFoucsIcon() {
        mIndicatorLayout.setFoucsImg();
    }

}
