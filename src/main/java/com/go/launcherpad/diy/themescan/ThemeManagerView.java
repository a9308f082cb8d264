/*
 * Base layout for the theme manager screen. It holds the featured and installed theme containers
 * and lists and a detail panel, which subclasses must create, and it acts as the item-click
 * listener that opens and closes that panel. Opening and closing slide the detail view sideways by
 * its own width over 400 ms. One animation listener finishes both slides and uses the view's
 * visibility to tell a close from an open. Most calls into the detail view check for null first,
 * so they do nothing before a subclass has built it.
 */
package com.go.launcherpad.diy.themescan;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go.launcherpad.data.theme.bean.ThemeInfoBean;

import java.util.ArrayList;

/**
 * 获取主题类
 *
 *
 */
public class ThemeManagerView extends RelativeLayout implements ThemeListView.ThemeItemClickListener,
        Animation.AnimationListener {

	protected ThemeContainer mFeaturedThemeContainer;
	protected ThemeContainer mInstalledThemeContainer;
	protected ThemeListView mFeaturedThemeList;
	protected ThemeListView mInstalledThemeList;
	protected ThemeDetailView mThemeDetailView;
	protected LinearLayout mThemeDetailLayout;
	
    /**
     * Layout-pass flags that the portrait subclass reads and clears in onLayout; isFirst lets the
     * first layout hide the detail view.
     */
    public boolean isFirst = true;
    public boolean isInit = true;

    protected TextView mFeaturedThemeTab = null;
    protected TextView mInstalledThemeTab = null;
    protected ImageView mFeaturedThemeImg = null;
    protected ImageView mInstalledThemeImg = null;

    /**
     * Tab ids that the portrait subclass also uses as page indexes in its scroller, so installed
     * must stay 0 and featured 1 to match the order the pages are added.
     */
    public final static int INSTALLED_THEME_VIEW_ID = 0;
    public final static int FEATURED_THEME_VIEW_ID = 1;

    public ThemeManagerView(Context context) {
        super(context);
    }

    public ThemeManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hands the list straight to the featured container; only a subclass assigns that field, so
     * calling this before the subclass builds its views throws a NullPointerException.
     */
    public void setFeaturedThemeData(ArrayList<ThemeDataBean> mThemeDatas) {

    	mFeaturedThemeContainer.setThemeData(mThemeDatas);
    }

    public void setInstalledThemeData(ArrayList<ThemeDataBean> mThemeDatas) {

    	mInstalledThemeContainer.setThemeData(mThemeDatas);
    }
    /**
     * 显示主题详情画面
     */
    @Override
    public void showDetailLayer() {
    	if (mThemeDetailView != null) {
    		
    		show(true);
    	}
    }
    /**
     * 隐藏主题详情画面
     */
    @Override
    public void hideDetailLayer() {
    	if (mThemeDetailView != null) {
    		
    		// After the animated hide, the panel is cleaned up and the selection is dropped, so
    		// getSelectTheme returns null once the panel is closed.
    		hide(true);
    		mThemeDetailView.cleanup();
    		mSelectTheme = null;
    	}
    }
    /**
     * 显示主题详情界面
     */
    @Override
    public void setThemeInfoBean(ThemeInfoBean object) {
    	if (mThemeDetailView != null) {
    		
    		// Stored here so getSelectTheme can report what the panel shows; if the detail view
    		// does not exist yet, the call is dropped and the previous selection stays.
    		mSelectTheme = object;
    		mThemeDetailView.setThemeInfoBean(object);
    	}
    }

    private ThemeInfoBean mSelectTheme = null;

    /**
     * 获取当前选中的可使用的主题b
     *
     * @return ThemeInfoBean 当前选中的可使用的主题b
     * @see {@link ThemeInfoBean}
     */
    public ThemeInfoBean getSelectTheme() {
        return mSelectTheme;
    }

    /**
     * Makes the container layout visible at once, then reveals the detail view; if the view is
     * already visible nothing more happens, so repeated calls do not restart the slide.
     */
    public void show(boolean animation) {
    	
    	if (mThemeDetailLayout != null) {
    		
    		mThemeDetailLayout.setVisibility(View.VISIBLE);
    	}
    	
    	if (mThemeDetailView != null && mThemeDetailView.getVisibility() != View.VISIBLE) {
    		
    		mThemeDetailView.setVisibility(View.VISIBLE);
            if (animation) {

                // Any earlier open animation is cancelled and its listener removed before a new
                // one is built.
                if (mShowAnimation != null) {
                    mShowAnimation.cancel();
                    mShowAnimation.setAnimationListener(null);
                    mShowAnimation = null;
                }

                // Starts offset to the right by the view's full width and slides back to its
                // resting place, so a 600 px wide view moves from x+600 to x over 400 ms.
                mShowAnimation = new TranslateAnimation(mThemeDetailView.getWidth(), 0, 0, 0);
                mShowAnimation.setDuration(mSHOW_OR_HIDE_DETAIL_THEME_ANIMATOR_DURATION);
                mShowAnimation.setAnimationListener(this);
                mThemeDetailView.startAnimation(mShowAnimation);
            } else {
            	mThemeDetailView.setVisibility(View.VISIBLE);
            }
    	}
    }
    /**
     * Shared by both slides; Animation durations are in milliseconds.
     */
    private final int mSHOW_OR_HIDE_DETAIL_THEME_ANIMATOR_DURATION = 400;
    private Animation mHideAnimation = null;
    private Animation mShowAnimation = null;

    /**
     * Mirrors show: it returns early when the view is already GONE, and otherwise marks it GONE
     * first, so onAnimationEnd sees a non-visible view and finishes the close.
     */
    public void hide(boolean animation) {
    	
    	if (mThemeDetailView != null && mThemeDetailView.getVisibility() != View.GONE) {
    		
    		mThemeDetailView.setVisibility(View.GONE);
            if (animation) {

                if (mHideAnimation != null) {
                    mHideAnimation.cancel();
                    mHideAnimation.setAnimationListener(null);
                    mHideAnimation = null;
                }

                // Slides from rest to one full view width to the right.
                mHideAnimation = new TranslateAnimation(0, mThemeDetailView.getWidth(), 0, 0);
                mHideAnimation.setDuration(mSHOW_OR_HIDE_DETAIL_THEME_ANIMATOR_DURATION);
                mHideAnimation.setAnimationListener(this);
                mThemeDetailView.startAnimation(mHideAnimation);
            } else {
            	
            	// Without animation no end callback runs, so the detail content is cleared here
            	// instead.
            	mThemeDetailView.setVisibility(View.GONE);
            	mThemeDetailView.clear();
            }
    	}
    }
    /**
     * 判断主题详情界面是否显示
     *
     * @return boolean 当前是否显示
     */
    public boolean isDetailViewVisiable() {
    	
    	return mThemeDetailView != null && mThemeDetailView.getVisibility() == View.VISIBLE;
    }
    /**
     * 恢复主题详情界面
     *
     * @param isShowThemeInfo
     */
    public void restoreDetailView(boolean isShowThemeInfo) {
    	
    	// Unlike the other detail helpers this does not check for null, so the detail view must
    	// already exist.
    	if (isShowThemeInfo) {
    		
    		mThemeDetailView.gotoThemeInfoView();
    	} else {
    		
    		mThemeDetailView.gotoThemePreviewView();
    	}
    }
    /**
     * 判断当前是否显示主题介绍信息
     *
     * @return boolean
     */
    public boolean isThemeInfoLayoutVisiable() {
    	
    	return mThemeDetailView != null && mThemeDetailView.isThemeInfoLayoutVisiable();
    }
    /**
     * 退出主题详情界面的菜单
     */
    public void dismissMenu() {
    	
    	if (mThemeDetailView != null) {
    		
    		mThemeDetailView.dismissMenu();
    	}
    }
    /**
     * 判断详情菜单是否显示
     *
     * @return boolean
     */
    public boolean isShowingMenu() {
    	
    	return mThemeDetailView != null ? mThemeDetailView.isMenuShowing() : false;
    }
    /**
     * 显示详情界面的菜单
     */
    public void showMenu() {
    	
    	if (mThemeDetailView != null) {
    		
    		mThemeDetailView.openMenu();
    	}
    }
    /**
     * 判断是否显示详情信息界面
     *
     * @return boolean
     */
    public boolean isShowingThemeInfo() {
    	
    	return mThemeDetailView != null ? mThemeDetailView.isShowingThemeInfo() : false;
    }
    /**
     * 显示详情信息
     */
    public void showThemeInfo() {
    	
    	if (mThemeDetailView != null) {
    		
    		mThemeDetailView.gotoThemeInfoView();
    	}
    }
    /**
     * 显示详情预览界面
     */
    public void showThemePreviewView() {
    	
    	if (mThemeDetailView != null) {
    		
    		mThemeDetailView.gotoThemePreviewView();
    	}
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Runs after both slides. A non-visible detail view means a close has finished, so its content
     * is cleared and the container layout is hidden; reSetThemeDetail runs after every slide.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

        if (mThemeDetailView != null) {

            if (mThemeDetailView.getVisibility() != View.VISIBLE) {

                mThemeDetailView.clear();
                if (mThemeDetailLayout != null) {
                    mThemeDetailLayout.setVisibility(View.GONE);
                }
            }

            mThemeDetailView.reSetThemeDetail();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    private float mClickTime;

    /**
     * Click throttle that returns true only when more than 200 ms have passed since the previous
     * call. The time is stored on every call, so clicks at 1000, 1150 and 1300 ms give false for
     * the last two (150 ms gaps), although the first and third are 300 ms apart. The first call
     * compares against 0, so it passes once uptime is past 200 ms.
     */
    protected boolean isResponse() {

        float oldTime = mClickTime;
        mClickTime = SystemClock.uptimeMillis();

        return (mClickTime - oldTime) > 200;
    }

    /**
     * View ids for the top and tab bars, which the portrait subclass uses as RelativeLayout BELOW
     * anchors.
     */
    public final static int TOP_LAYOUT_ID = 1;
    public final static int TAB_LAYOUT_ID = 2;
    public final static int BOTTOM_LAYOUT_ID = 3;
}
