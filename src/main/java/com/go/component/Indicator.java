package com.go.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Base of the screen indicators: holds the current page, the page count, the slide state and the
 * listener that receives the indicator's touches.
 */
public abstract class Indicator extends ViewGroup {
	// 当前屏
	protected int mCurrent;
	// 总屏数
	protected int mTotal;
	// true when each screen has its own cell, false for the sliding bar
	protected boolean isCellType;
	// 滑动百分比 (0-100)
	protected float mMovePercent;
	protected int mMoveDirection;
	protected IndicatorListner mListner;

	public Indicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置指示器监听器
	 * @param listner
	 */
	public void setListner(IndicatorListner listner) {
		mListner = listner;
	}
}
