/*
 * Portrait form of the theme manager. The one-argument constructor stacks a top bar, a tab bar
 * below it and a horizontally paged scroller below that, which holds the installed and featured
 * theme pages. It adds the detail panel last so it draws over the rest. The selected tab lives in
 * the static sCurTabId: it is copied from the landscape view on construction, updated when the
 * scroller changes page or a tab is clicked, and used to highlight a tab and pick the page.
 * Featured themes are loaded through the hosting ThemeManagerActivity when scrolling ends on the
 * featured page and no featured data is held yet.
 */
package com.go.launcherpad.diy.themescan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go.graphics.scroller.ScreenScroller;
import com.go.graphics.scroller.ScreenScrollerListener;
import com.go.graphics.scroller.ScrollerViewGroup;
import com.go.launcherpad.R;

/**
 * 竖屏主题显示画面
 *
 *
 */
public class ThemePortraitView extends ThemeManagerView implements ScreenScrollerListener,
		View.OnClickListener {

    private Context mContext;
    private LayoutInflater mInflater;
    protected LinearLayout mInstalledLoadingLayout;
    protected LinearLayout mFeaturedLoadingLayout;
    private ImageView mUpdateImageView;

    /**
     * Static, so every portrait instance shares it and it outlives any one view; a value other
     * than the two tab ids leaves both tabs unhighlighted.
     */
    public static int sCurTabId = ThemeManagerView.INSTALLED_THEME_VIEW_ID;

    private RelativeLayout mTabLayout = null;
    private ScrollerViewGroup mScrollerViewGroup = null;

    private int mTopHeight = 0;
    private int mContainerPaddingTop = 0;

    public ThemePortraitView(Context context) {
        super(context);

        mContext = context;
        mInflater = LayoutInflater.from(mContext);

        // Copies the tab last recorded by the landscape view, so a new portrait view opens on that
        // same tab.
        sCurTabId = ThemeLandscapeView.sCurTabId;

        // Read before initView because the top bar height and the page padding are taken from
        // these values.
        mTopHeight = (int) getResources().getDimension(R.dimen.theme_top_height);
        mContainerPaddingTop = (int) getResources().getDimension(R.dimen.theme_portrait_container_padding_top);

        initView();
    }

    /**
     * Builds no children, so every view field set in initView stays null with this constructor.
     */
    public ThemePortraitView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }

    /**
     * Children are added in the order of these calls, so the detail view goes on last and sits on
     * top; the BELOW rules depend on the ids given to the top and tab layouts.
     */
    public void initView() {

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(lp);

        this.setBackgroundResource(R.drawable.theme_bg);

        initTopView();

        initTabView();

        initMainView();

        initDetailView();
    }

    private void initTabView() {
        mTabLayout = (RelativeLayout) mInflater.inflate(R.layout.theme_manage_tab_v, null);
        mFeaturedThemeTab = (TextView) mTabLayout.findViewById(R.id.featured_theme_text);
        mFeaturedThemeImg = (ImageView) mTabLayout.findViewById(R.id.featured_theme_image);
        mFeaturedThemeTab.setOnClickListener(this);
        
        mUpdateImageView = (ImageView) mTabLayout.findViewById(R.id.featured_theme_update);
        
        mInstalledThemeTab = (TextView) mTabLayout.findViewById(R.id.installed_theme_text);
        mInstalledThemeImg = (ImageView) mTabLayout.findViewById(R.id.installed_theme_image);
        mInstalledThemeTab.setOnClickListener(this);

        // Highlights the tab that matches the restored id.
        switch (sCurTabId) {
            case ThemeManagerView.INSTALLED_THEME_VIEW_ID:
                focusInstalledThemeTab();
                break;
            case ThemeManagerView.FEATURED_THEME_VIEW_ID:
                focusFeaturedThemeTab();
                break;
        }

        mTabLayout.setId(TAB_LAYOUT_ID);

        RelativeLayout.LayoutParams TabParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        TabParams.addRule(RelativeLayout.BELOW, TOP_LAYOUT_ID);

        addView(mTabLayout, TabParams);
    }

    private void initMainView() {

        mScrollerViewGroup = new ScrollerViewGroup(this.getContext(), this);

        initListView();

        RelativeLayout.LayoutParams mainlistParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mainlistParams.addRule(RelativeLayout.BELOW, TAB_LAYOUT_ID);

        addView(mScrollerViewGroup, mainlistParams);

        // Shows the page for the restored tab; index 0 is installed and 1 is featured because of
        // the order in which initListView adds them.
        mScrollerViewGroup.gotoViewByIndex(sCurTabId, 400, false);
    }

    private void initTopView() {

        RelativeLayout mTopLayout = (RelativeLayout) mInflater.inflate(R.layout.theme_manage_top, null);
        mTopLayout.setId(ThemeManagerView.TOP_LAYOUT_ID);

        LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mTopHeight);
        topLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(mTopLayout, topLayoutParams);
    }

    private void initListView() {

        LinearLayout.LayoutParams ListParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // Both pages are inflated from the same layout, so each lookup below is scoped to its own
        // container to get the right list and loading view.
        mFeaturedThemeContainer = (ThemeContainer) mInflater.inflate(R.layout.theme_manager_container_layout, null);
        mInstalledThemeContainer = (ThemeContainer) mInflater.inflate(R.layout.theme_manager_container_layout, null);

    	mFeaturedThemeList = (ThemeListView) mFeaturedThemeContainer.findViewById(R.id.theme_list);
    	mFeaturedThemeList.setThemeItemClickListener(this);
    	mFeaturedLoadingLayout = (LinearLayout) mFeaturedThemeContainer.findViewById(R.id.theme_loading);
    	mInstalledThemeList = (ThemeListView) mInstalledThemeContainer.findViewById(R.id.theme_list);
    	mInstalledThemeList.setThemeItemClickListener(this);
        mInstalledLoadingLayout = (LinearLayout) mInstalledThemeContainer.findViewById(R.id.theme_loading);
        
        mInstalledThemeContainer.setPadding(0, mContainerPaddingTop, 0, 0);
        mFeaturedThemeContainer.setPadding(0, mContainerPaddingTop, 0, 0);

        // The add order fixes the page indexes: installed is 0 and featured is 1, which matches
        // the tab id constants, and the screen count becomes 2.
        mScrollerViewGroup.addView(mInstalledThemeContainer, ListParams);
        mScrollerViewGroup.addView(mFeaturedThemeContainer, ListParams);
        mScrollerViewGroup.setScreenCount(mScrollerViewGroup.getChildCount());
    }

    private void initDetailView() {

        RelativeLayout.LayoutParams detailViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mThemeDetailView = (ThemeDetailView) mInflater.inflate(R.layout.theme_detail_portrait, null);
        mThemeDetailView.setThemeItemClickListener(this);

        addView(mThemeDetailView, detailViewParams);
    }

    /**
     * 刷新主题列表
     */
    public void refreshFeatureTheme() {
    	
    	// Hides the list and shows the loading view before asking the activity to reload; the
    	// context must be a ThemeManagerActivity or the cast throws.
    	mFeaturedThemeList.setVisibility(View.GONE);
    	mFeaturedLoadingLayout.setVisibility(View.VISIBLE);
        ((ThemeManagerActivity) mContext).execLoadTask(ThemeManagerView.FEATURED_THEME_VIEW_ID);
    }

    @Override
    public ScreenScroller getScreenScroller() {
        return null;
    }

    @Override
    public void setScreenScroller(ScreenScroller roller) {
    }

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
    public void onScrollChanged(int xPosi, int yPosi) {

    }

    /**
     * Only records the new page; highlighting the tab and loading data wait for onScrollFinish.
     */
    @Override
    public void onScreenChanged(int currentScreen, int lastScreen) {

        sCurTabId = currentScreen;
    }

    @Override
    public void onScrollFinish(int xPosi) {

        // Loads only when the data manager holds null, so a list that is already loaded, even an
        // empty one, is not fetched again.
        if (sCurTabId == FEATURED_THEME_VIEW_ID) {
            focusFeaturedThemeTab();

            if(ThemeDataManager.getInstance(mContext).getmFeaturedThemeDatas()==null)
            ((ThemeManagerActivity) mContext).execLoadTask(ThemeManagerView.FEATURED_THEME_VIEW_ID);
        } else if (sCurTabId == INSTALLED_THEME_VIEW_ID) {
            focusInstalledThemeTab();
        }
    }

    @Override
    public void onClick(View v) {

        // Only the two tabs count, and isResponse is asked only for them; a tap on the tab that is
        // already current passes the throttle and does nothing, but it still restarts the 200 ms
        // window.
        if ((v == mFeaturedThemeTab || v == mInstalledThemeTab) && isResponse()) {

            if (v == mFeaturedThemeTab && sCurTabId != ThemeManagerView.FEATURED_THEME_VIEW_ID) {

                sCurTabId = ThemeManagerView.FEATURED_THEME_VIEW_ID;
                mScrollerViewGroup.gotoViewByIndex(sCurTabId, 400, false);
                focusFeaturedThemeTab();

            } else if (v == mInstalledThemeTab && sCurTabId != ThemeManagerView.INSTALLED_THEME_VIEW_ID) {

                sCurTabId = ThemeManagerView.INSTALLED_THEME_VIEW_ID;
                mScrollerViewGroup.gotoViewByIndex(sCurTabId, 400, false);
                focusInstalledThemeTab();
            }
        }
    }

    private void focusInstalledThemeTab() {
        mFeaturedThemeTab.setTextColor(getResources().getColor(R.color.theme_tab_no_focus));
        mFeaturedThemeImg.setImageResource(R.drawable.theme_tab_normal);

        mInstalledThemeTab.setTextColor(getResources().getColor(R.color.theme_tab_focus));
        mInstalledThemeImg.setImageResource(R.drawable.theme_tab_light);
    }

    private void focusFeaturedThemeTab() {

        mFeaturedThemeTab.setTextColor(getResources().getColor(R.color.theme_tab_focus));
        mFeaturedThemeImg.setImageResource(R.drawable.theme_tab_light);

        mInstalledThemeTab.setTextColor(getResources().getColor(R.color.theme_tab_no_focus));
        mInstalledThemeImg.setImageResource(R.drawable.theme_tab_normal);
    }
    /**
     * 显示指定类型的主题列表
     *
     * @param whichScreen
     */
    public void goToSelectedTab(int whichScreen) {
        // Ids other than the two tab constants are ignored.
        if (whichScreen == INSTALLED_THEME_VIEW_ID) {
            sCurTabId = ThemeManagerView.INSTALLED_THEME_VIEW_ID;
            mScrollerViewGroup.gotoViewByIndex(sCurTabId, 400, false);
        	focusInstalledThemeTab();
        } else if (whichScreen == FEATURED_THEME_VIEW_ID) {
            sCurTabId = ThemeManagerView.FEATURED_THEME_VIEW_ID;
            mScrollerViewGroup.gotoViewByIndex(sCurTabId, 400, false);
        	focusFeaturedThemeTab();
        }
    }

    public void clearup() {

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
    	
        // On the first layout pass the detail panel is set to GONE, so it starts closed whatever
        // visibility it was inflated with.
        if (isFirst) {
        	
        	mThemeDetailView.setVisibility(View.GONE);
            isFirst = false;
        }

        if (isInit) {

            isInit = false;
        }
    }
	
	public ImageView getmUpdateImageView() {
		return mUpdateImageView;
	}
}
