/*
 * Serves four fixed feature cards in a pager nested inside the main pager, and moves a dot
 * indicator as pages change. The adapter is set in the constructor, but the page list is built
 * only in onFinishInflate. The page-change listener clears mIsCanScroll on the last page.
 * dispatchTouchEvent reads that flag to decide whether to keep swipes from the parent pager.
 */
package com.go.launcherpad.productFeatureUpdate;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.go.component.ScreenIndicator;
import com.go.launcherpad.R;

import java.util.ArrayList;
import java.util.List;

public class FeatureViewPager extends ViewPager {
	private LayoutInflater mInflater;
	private List<View> mListViews;
	private ScreenIndicator mFeatureIndicator;
	/**
	 * False only while the last page is selected; read by dispatchTouchEvent.
	 */
	private boolean mIsCanScroll = true;
	private MyPagerAdapter myAdapter;

	public FeatureViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		myAdapter = new MyPagerAdapter();
		setAdapter(myAdapter);
	}

	/**
	 * Must be called after inflation, because mListViews is created in init; with the four pages
	 * the indicator shows four dots with the first one lit.
	 */
	public void setFeatureIndicator(ScreenIndicator featureIndicator) {
		mFeatureIndicator = featureIndicator;
		mFeatureIndicator.setTotal(mListViews.size());
		mFeatureIndicator.setCurrent(0);
	}

	public void setIsCanScroll(boolean isCanScroll) {
		mIsCanScroll = isCanScroll;
	}

	private void init() {
		// Builds four pages, each inflated from feature_single_view and filled with its own
		// drawable, title and two state strings.
		mListViews = new ArrayList<View>();
		FeatureSingleView singleView0 = (FeatureSingleView) mInflater.inflate(
				R.layout.feature_single_view, null);
		singleView0.setImageView(getResources().getDrawable(
				R.drawable.feature_state_0));
		singleView0.setTextViewTitle(getResources().getString(
				R.string.product_introduce_0));
		singleView0.setTextViewState1(getResources().getString(
				R.string.introduce0_state_0));
		singleView0.setTextViewState2(getResources().getString(
				R.string.introduce0_state_1));
		mListViews.add(singleView0);

		FeatureSingleView singleView1 = (FeatureSingleView) mInflater.inflate(
				R.layout.feature_single_view, null);
		singleView1.setImageView(getResources().getDrawable(
				R.drawable.feature_state_1));
		singleView1.setTextViewTitle(getResources().getString(
				R.string.product_introduce_1));
		singleView1.setTextViewState1(getResources().getString(
				R.string.introduce1_state_0));
		singleView1.setTextViewState2(getResources().getString(
				R.string.introduce1_state_1));
		mListViews.add(singleView1);

		FeatureSingleView singleView2 = (FeatureSingleView) mInflater.inflate(
				R.layout.feature_single_view, null);
		singleView2.setImageView(getResources().getDrawable(
				R.drawable.feature_state_2));
		singleView2.setTextViewTitle(getResources().getString(
				R.string.product_introduce_2));
		singleView2.setTextViewState1(getResources().getString(
				R.string.introduce2_state_0));
		singleView2.setTextViewState2(getResources().getString(
				R.string.introduce2_state_1));
		mListViews.add(singleView2);

		FeatureSingleView singleView3 = (FeatureSingleView) mInflater.inflate(
				R.layout.feature_single_view, null);
		singleView3.setImageView(getResources().getDrawable(
				R.drawable.feature_state_3));
		singleView3.setTextViewTitle(getResources().getString(
				R.string.product_introduce_3));
		singleView3.setTextViewState1(getResources().getString(
				R.string.introduce3_state_0));
		singleView3.setTextViewState2(getResources().getString(
				R.string.introduce3_state_1));
		mListViews.add(singleView3);

		setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				if (mFeatureIndicator != null) {
					mFeatureIndicator.setCurrent(arg0);
				}

				// With four pages, selecting index 3 sets the flag to false and any other index
				// sets it to true.
				if (arg0 == mListViews.size() - 1) {
					mIsCanScroll = false;
				} else {
					mIsCanScroll = true;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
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
			((ViewPager) arg0).removeView(mListViews.get(arg1));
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

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean value = false;
		if (!mIsCanScroll) {
			value = super.dispatchTouchEvent(ev);
		} else {
			value = super.dispatchTouchEvent(ev);
			if (value) {
				requestDisallowInterceptTouchEvent(true);
			}
		}
		return value;
	}
}
