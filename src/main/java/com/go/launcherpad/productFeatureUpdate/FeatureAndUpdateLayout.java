/*
 * Hosts a two-page pager: a feature page holding its own inner pager with a dot indicator, and an
 * update page with a ring animation and an update button. Both pages are inflated in
 * onFinishInflate and kept in mListViews, and the private adapter serves them to the main pager by
 * identity. show(false) removes the feature page before the layout becomes visible. The update
 * button slides the update page's two panels apart and then hides the whole layout.
 * saveInstanceState and restoreInstanceState carry both pagers' current pages through a Bundle.
 */
package com.go.launcherpad.productFeatureUpdate;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.go.component.ScreenIndicator;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FeatureAndUpdateLayout extends RelativeLayout {
	private WeakReference<ILauncher> mLauncher;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Slide distances for the update page's exit animation, read from dimension resources in init;
	 * mTopWidth and mBottomWidth are read from height dimensions and used for the portrait
	 * vertical slide.
	 */
	private int mLeftWidth;
	private int mRightWidth;
	private int mTopWidth;
	private int mBottomWidth;
	private RelativeLayout mUpdatePageLayout;
	private RelativeLayout mFeaturePageLayout;
	private ScreenIndicator mFeatureIndicator;
	private RelativeLayout mUpdateLeftLayout;
	private LinearLayout mUpdateRightLayout;
	private Button mUpdateButton;
	private RelativeLayout mLeftUpdateContentAreaBg;
	private LinearLayout mRightLayoutBg;
	/**
	 * Null until the update button is first clicked; the click handler uses it as a guard, so the
	 * exit animation runs only once per instance.
	 */
	private TranslateAnimation mUpdateLeftTranslate;
	private TranslateAnimation mUpdateRightTranslate;
	private UpdateRingView mUpdateRingView;
	private ViewPager mMainViewPager;
	private FeatureViewPager mFeatureViewPager;
	/**
	 * Pages of the main pager: index 0 is the feature page and index 1 the update page, until
	 * show(false) removes the feature page.
	 */
	private List<View> mListViews;
	private MyPagerAdapter myAdapter;

	public FeatureAndUpdateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// init looks up child views with findViewById, so it must run after inflation has attached
		// them.
		init();

	}

	private void init() {
		myAdapter = new MyPagerAdapter();
		mMainViewPager = (ViewPager) findViewById(R.id.viewpagerLayout);
		mMainViewPager.setBackgroundColor(Color.parseColor("#f4f4f4"));
		mListViews = new ArrayList<View>();
		mFeaturePageLayout = (RelativeLayout) mInflater
				.inflate(R.layout.feature_page_layout, null);

		// The cast requires the feature page's background to be a bitmap drawable; tiling it in
		// both directions repeats the image instead of stretching it.
		BitmapDrawable featureBgDrawable = (BitmapDrawable) mFeaturePageLayout
				.getBackground();
		featureBgDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		mUpdatePageLayout = (RelativeLayout) mInflater.inflate(
				R.layout.update_page_layout, null);

		// The order of adding sets each page's index in the main pager.
		mListViews.add(mFeaturePageLayout);
		mListViews.add(mUpdatePageLayout);
		mMainViewPager.setAdapter(myAdapter);

		/********************* 初始化主界面ViewPager ****************/
		mMainViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					public void onPageSelected(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		/********************* 初始化主界面ViewPager end ****************/

		/********************* 初始化feature界面ViewPager ****************/
		mFeatureIndicator = (ScreenIndicator) mFeaturePageLayout
				.findViewById(R.id.more_introduce_indicator);
		mFeatureIndicator.getIndicatorLayout().setDotsImage(
				getContext().getResources().getDrawable(
						R.drawable.feature_indicator_light),
				getContext().getResources().getDrawable(
						R.drawable.feature_indicator_normal));
		mFeatureViewPager = (FeatureViewPager) mFeaturePageLayout
				.findViewById(R.id.feature_view_pager_layout);
		// The feature pager sets the dot count to its page count and moves the lit dot on each
		// page change.
		mFeatureViewPager.setFeatureIndicator(mFeatureIndicator);
		/********************* 初始化feature界面ViewPager end ****************/

		mUpdateButton = (Button) mUpdatePageLayout
				.findViewById(R.id.updateButton);

		mUpdateRingView = (UpdateRingView) mUpdatePageLayout
				.findViewById(R.id.updateRingView);
		mUpdateLeftLayout = (RelativeLayout) mUpdatePageLayout
				.findViewById(R.id.update_left);
		mLeftUpdateContentAreaBg = (RelativeLayout) mUpdatePageLayout
				.findViewById(R.id.update_all_content_bg);
		mUpdateRightLayout = (LinearLayout) mUpdatePageLayout
				.findViewById(R.id.update_right);
		mRightLayoutBg = (LinearLayout) mUpdatePageLayout
				.findViewById(R.id.update_right_bg);

		BitmapDrawable leftBgDrawable = (BitmapDrawable) mLeftUpdateContentAreaBg
				.getBackground();
		BitmapDrawable rightBgDrawable = (BitmapDrawable) mRightLayoutBg
				.getBackground();
		leftBgDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		rightBgDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

		// Dimensions come back in pixels as floats and are truncated to int.
		mLeftWidth = (int) getResources()
				.getDimension(R.dimen.update_left_width);
		mRightWidth = (int) getResources().getDimension(
				R.dimen.update_right_width);
		mTopWidth = (int) getResources()
				.getDimension(R.dimen.update_top_height);
		mBottomWidth = (int) getResources().getDimension(
				R.dimen.update_bottom_height);

		mUpdateButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mUpdateLeftTranslate == null) {
					// Clears the pager's grey background so whatever lies behind this layout shows
					// through as the two panels slide apart.
					mMainViewPager.setBackgroundColor(0);
					// Sets the ring view's flag so it stops drawing and stops requesting new
					// frames.
					mUpdateRingView.clearAnimation();
					// In portrait the left panel slides up by mTopWidth and the right panel down
					// by mBottomWidth; otherwise both move sideways, e.g. with update_left_width
					// at 300px the left panel moves from x 0 to -300.
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						mUpdateLeftTranslate = new TranslateAnimation(0, 0, 0,
								-mTopWidth);
						mUpdateRightTranslate = new TranslateAnimation(0, 0, 0,
								mBottomWidth);
					} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						mUpdateLeftTranslate = new TranslateAnimation(0,
								-mLeftWidth, 0, 0);
						mUpdateRightTranslate = new TranslateAnimation(0,
								mRightWidth, 0, 0);
					} else {
						mUpdateLeftTranslate = new TranslateAnimation(0,
								-mLeftWidth, 0, 0);
						mUpdateRightTranslate = new TranslateAnimation(0,
								mRightWidth, 0, 0);
					}

					// Shared by both animations, which have the same 800 ms duration, so the whole
					// layout is hidden when the slides finish.
					Animation.AnimationListener listener = new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							setVisibility(View.GONE);
						}
					};

					mUpdateLeftTranslate.setDuration(800);
					mUpdateLeftTranslate.setAnimationListener(listener);
					mUpdateLeftLayout.startAnimation(mUpdateLeftTranslate);
					mUpdateRightTranslate.setDuration(800);
					mUpdateRightTranslate.setAnimationListener(listener);
					mUpdateRightLayout.startAnimation(mUpdateRightTranslate);
				}

			}
		});
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mListViews.size();
		}

		// 来判断显示的是否是同一张图片,这里我们将两个参数相比较返回即可.
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public int getItemPosition(Object object) {
			// Lets notifyDataSetChanged drop a page: after show(false) the feature page is no
			// longer in mListViews, indexOf gives -1 and POSITION_NONE tells the pager to remove
			// it, while the update page reports its new index 0.
			int index = mListViews.indexOf(object);
			return index >= 0 ? index : POSITION_NONE;
		}

		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		public void finishUpdate(View arg0) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

	}

	public void setLauncher(ILauncher launcher) {
		mLauncher = new WeakReference<ILauncher>(launcher);
	}

	/**
	 * Passing false removes the first page before the layout becomes visible; passing true only
	 * shows the layout.
	 */
	public void show(boolean isNeedShowFeaturePage) {
		if (!isNeedShowFeaturePage && mListViews != null
				&& mListViews.size() > 0) {
			// Index 0 is removed on every call with false, so repeated calls keep removing the
			// first remaining page.
			mListViews.remove(0);
			myAdapter.notifyDataSetChanged();
		}
		setVisibility(View.VISIBLE);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void close() {
		setVisibility(View.GONE);
	}

	/**
	 * Visible alone is not enough; the layout must also have children.
	 */
	public boolean isShowing() {
		boolean isInflated = getChildCount() > 0;

		if (isInflated && getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	/**
	 * Stores both pagers' current pages under the two keys that restoreInstanceState reads back.
	 */
	public void saveInstanceState(Bundle outState) {
		outState.putInt(
				"launcher.feature_and_update.main_viewpager_index",
				mMainViewPager.getCurrentItem());
		outState.putInt("launcher.feature_and_update.feature_index",
				mFeatureViewPager.getCurrentItem());
	}

	/**
	 * Missing keys default to page 0, and the layout is made visible afterwards.
	 */
	public void restoreInstanceState(Bundle savedInstanceState) {
		mMainViewPager
				.setCurrentItem(savedInstanceState
						.getInt("launcher.feature_and_update.main_viewpager_index", 0));
		mFeatureViewPager
				.setCurrentItem(savedInstanceState
						.getInt("launcher.feature_and_update.feature_index", 0));
		show();
	}

}
