/*
 * One row of the theme list. addItemView both records an ItemThemeView and adds it as a child, so
 * the list and the children stay in the same order. The row's width is split into equal cells, one
 * per child, and each child is centred in its cell both across and vertically.
 * cleanupItemThemeView only blanks the children so they can be reused, while cleanup drops them
 * altogether.
 */
package com.go.launcherpad.diy.themescan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.go.launcherpad.ICleanup;

import java.util.ArrayList;

/**
 * 主题列表的一行：横向均分放置若干 ItemThemeView
 */
public class ItemThemeScanView extends ViewGroup implements ICleanup {

	private ArrayList<ItemThemeView> mItemThemeViews = new ArrayList<ItemThemeView>();

	public ItemThemeScanView(Context context) {
		super(context);
	}

	public ArrayList<ItemThemeView> getmItemThemeViews() {
		return mItemThemeViews;
	}

	public void addItemView(ItemThemeView view) {
		mItemThemeViews.add(view);
		addView(view);
	}

	/**
	 * 清除各子项的数据，子项留作复用
	 */
	public void cleanupItemThemeView() {
		for (ItemThemeView view : mItemThemeViews) {
			view.setThemeData(null, 0, null, 0, 0);
		}
	}

	@Override
	public void cleanup() {
		mItemThemeViews.clear();
		removeAllViews();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int count = getChildCount();
		// With 3 children and 900 px, each cell is 300 px wide. AT_MOST lets a child come out
		// smaller than its cell, and onLayout then centres it.
		int cellWidth = count > 0 ? width / count : width;
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		int cellWidth = (r - l) / count;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// A child measured 260 px wide in the second 300 px cell starts at 300 + (300 − 260) /
			// 2 = 320.
			int left = i * cellWidth + (cellWidth - child.getMeasuredWidth()) / 2;
			int top = (b - t - child.getMeasuredHeight()) / 2;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}
}
