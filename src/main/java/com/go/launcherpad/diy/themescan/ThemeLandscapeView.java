/*
 * Builds the landscape theme manager screen. A left tab bar switches between an installed-themes
 * list and a featured-themes list, and a detail layer sits above them. After inflation,
 * onFinishInflate looks up every child view and only then applies the current tab, so the focus
 * methods can rely on those fields. Tab clicks ask the hosting ThemeManagerActivity to load a list
 * only when ThemeDataManager holds no data for it. The tab choice lives in a static field read
 * from the portrait view, and a touch outside the open detail layer closes it.
 */
package com.go.launcherpad.diy.themescan;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go.launcherpad.R;

import java.util.ArrayList;

public class ThemeLandscapeView extends ThemeManagerView implements View.OnClickListener {
    
    private LayoutInflater mInflater;
    private RelativeLayout mLeftLayout;
    // 0 = installed themes tab, 1 = featured themes tab
    public static int sCurTabId = 0;
    
    protected LinearLayout mInstalledLoadingLayout;
    protected LinearLayout mFeaturedLoadingLayout;
    private ImageView mUpdateImageView;
    /**
     * Cast to ThemeManagerActivity on tab clicks and refreshes, so the view must be inflated with
     * that activity as its context.
     */
    private Context mContext;
    /**
     * Bounds of the detail view, computed on first need and reused for every later touch test.
     */
    private Rect mDetailViewRect;
    
    public ThemeLandscapeView(Context context) {
        super(context);
    }
    
    public ThemeLandscapeView(Context context, int entranceId){
        super(context);
    }
    
    public ThemeLandscapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts from the tab last chosen in the portrait view, so the same tab stays selected
        // across that layout.
        sCurTabId = ThemePortraitView.sCurTabId;
        mContext = context;
    }
    
    public void initView() {
    	initLeftView();
    }
    
    private void initLeftView() {
    	// A value other than 0 or 1 matches no case, which leaves both tabs unstyled.
    	switch(sCurTabId) {
	        case 0:
	            focusInstalledThemeTab();
	            break;
	        case 1:
	            focusFeaturedThemeTab();
	            break;
        }
    }
    
    /**
     * Each focus method sets both tab colors, both containers and both marker images, so either
     * call leaves the bar consistent whatever tab was shown before.
     */
    protected void focusFeaturedThemeTab() {
        sCurTabId = 1;
        mFeaturedThemeTab.setTextColor(getResources().getColor(R.color.theme_tab_focus));
        mInstalledThemeTab.setTextColor(getResources().getColor(R.color.theme_tab_no_focus));
        mInstalledThemeContainer.setVisibility(View.GONE);
        mFeaturedThemeContainer.setVisibility(View.VISIBLE);
        mFeaturedLoadingLayout.setVisibility(View.GONE);
        mFeaturedThemeList.setVisibility(View.VISIBLE);
        mInstalledThemeImg.setVisibility(View.VISIBLE);
        mFeaturedThemeImg.setVisibility(View.GONE);
    }
    
    protected void focusInstalledThemeTab() {
    	sCurTabId = 0;
        mFeaturedThemeTab.setTextColor(getResources().getColor(R.color.theme_tab_no_focus));
        mInstalledThemeTab.setTextColor(getResources().getColor(R.color.theme_tab_focus));
        mInstalledThemeContainer.setVisibility(View.VISIBLE);
        mInstalledThemeList.setVisibility(View.VISIBLE);
        mInstalledLoadingLayout.setVisibility(View.GONE);
        mFeaturedThemeContainer.setVisibility(View.GONE);
        mInstalledThemeImg.setVisibility(View.GONE);
        mFeaturedThemeImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
    	if(v == mFeaturedThemeTab || v == mInstalledThemeTab) {
    		// While isResponse returns false, a tab click is dropped entirely, including the tab
    		// switch itself.
    		if(!isResponse()) {
    			return;
    		}
    		if(v == mFeaturedThemeTab) {
    			focusFeaturedThemeTab();
    			// Loads only when no featured data is held yet. Task id 1 means featured and 0
    			// means installed, the same numbering as sCurTabId.
    			if(ThemeDataManager.getInstance(mContext).getmFeaturedThemeDatas() == null) {
    				((ThemeManagerActivity)mContext).execLoadTask(1);
    			}
    		} else if(v == mInstalledThemeTab) {
    			focusInstalledThemeTab();
    			if(ThemeDataManager.getInstance(mContext).getmInstalledThemeDatas() == null) {
    				((ThemeManagerActivity)mContext).execLoadTask(0);
    			}
    		}
    	}
    }
    
    /**
     * Forces a featured reload even when data already exists, showing the loading panel in place
     * of the list.
     */
    public void refreshFeatureTheme() {
		mFeaturedThemeList.setVisibility(View.GONE);
		mFeaturedLoadingLayout.setVisibility(View.VISIBLE);
		((ThemeManagerActivity)mContext).execLoadTask(1);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        mLeftLayout = (RelativeLayout)findViewById(R.id.theme_left_tab);
        mFeaturedThemeTab = (TextView)mLeftLayout.findViewById(R.id.featured_theme);
        mFeaturedThemeTab.setOnClickListener(this);
        mInstalledThemeImg = (ImageView)mLeftLayout.findViewById(R.id.featured_theme_tab_current);
        
        mUpdateImageView = (ImageView)mLeftLayout.findViewById(R.id.featured_theme_update);
        
        mInstalledThemeTab = (TextView)mLeftLayout.findViewById(R.id.installed_theme);
        mInstalledThemeTab.setOnClickListener(this);
        mFeaturedThemeImg = (ImageView)mLeftLayout.findViewById(R.id.installed_theme_tab_current);
        
        mFeaturedThemeContainer = (ThemeContainer)findViewById(R.id.theme_featured_list);
        mFeaturedThemeContainer.setVisibility(View.GONE);
        mFeaturedThemeList = (ThemeListView)mFeaturedThemeContainer.findViewById(R.id.theme_list);
        mFeaturedThemeList.setThemeItemClickListener(this);
        mFeaturedLoadingLayout = (LinearLayout)mFeaturedThemeContainer.findViewById(R.id.theme_loading);
        mInstalledThemeContainer = (ThemeContainer)findViewById(R.id.theme_installed_list);
        mInstalledThemeList = (ThemeListView)mInstalledThemeContainer.findViewById(R.id.theme_list);
        mInstalledThemeList.setThemeItemClickListener(this);
        mInstalledLoadingLayout = (LinearLayout)mInstalledThemeContainer.findViewById(R.id.theme_loading);
        
        mThemeDetailLayout = (LinearLayout)findViewById(R.id.theme_detail_layout);
        mThemeDetailView = (ThemeDetailView)findViewById(R.id.theme_detail);
        mThemeDetailView.setThemeItemClickListener(this);
        
        // Must run last, because the focus methods touch the tabs, containers and loading panels
        // found above.
        initView();
    }

    @Override
    public void setFeaturedThemeData(ArrayList<ThemeDataBean> mThemeDatas) {
        mFeaturedThemeContainer.setThemeData(mThemeDatas);
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int x = (int)ev.getX();
		int y = (int)ev.getY();
		// a touch outside the open detail view closes it and is consumed
		if(mThemeDetailLayout.getVisibility() == View.VISIBLE) {
	        mDetailViewRect = getDetailViewRect();
	        // Example: with the detail view spanning left 100, top 50, right 500, bottom 400, a
	        // touch at (20, 60) closes the layer and is consumed, while a touch at (200, 100)
	        // passes on to the default interception.
	        if(!mDetailViewRect.contains(x, y)) {
	        	hideDetailLayer();
	            return true;
	        }
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	private Rect getDetailViewRect() {
        // getTop and the related getters are relative to the detail view's parent. The cached rect
        // is never cleared, so later layout changes do not update it.
        if(mDetailViewRect == null) {
        	mDetailViewRect = new Rect();
        	
        	mDetailViewRect.top =  mThemeDetailView.getTop();
        	mDetailViewRect.bottom =  mThemeDetailView.getBottom();
        	mDetailViewRect.left =  mThemeDetailView.getLeft();
        	mDetailViewRect.right =  mThemeDetailView.getRight();
        }
        return mDetailViewRect;
    }

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The detail layer is hidden on the first layout pass only; after that, its visibility is
		// left to the show and hide calls.
		if(isFirst) {
        	mThemeDetailLayout.setVisibility(View.GONE);
        	mThemeDetailView.setVisibility(View.GONE);
			isFirst = false;
		}
		if(isInit) {
			isInit = false;
		}
	}
	
	/**
	 * Returns the featured tab's update badge image.
	 */
	public ImageView getmUpdateImageView() {
		return mUpdateImageView;
	}
    
}
