/*
 * Places a grid of widget preview images inside a ViewGroup, using the sizes in the attached
 * GoWidgetStylePanelConfig. Each time layout runs, calculatePosition rebuilds one rectangle per
 * cell, row by row, and onLayout gives child i the rectangle at index i. The grid is centered
 * horizontally and starts at the config's top padding. A config must be set before layout, or no
 * child is placed.
 */
package com.go.launcherpad.appdrawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 *  Arrange the go widget preview image. 
 */
public class GoWidgetStylePage extends ViewGroup {
	
	private GoWidgetStylePanelConfig mGoWidgetStylePanelConfig = null;
	
	private ArrayList<GoWidgetStylePosition> mGoWidgetStylePositions = null;

	/**
	 * @param context
	 */
	public GoWidgetStylePage(Context context) {
		super(context);
	}
	
	/**
	 * @param context
	 * @param attrs
	 */
	public GoWidgetStylePage(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public GoWidgetStylePage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured with the page's own specs, even though onLayout then sets its
		// bounds to a fixed cell size.
		measureChildren(widthMeasureSpec,heightMeasureSpec);
	}

	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		calculatePosition(width, height);
		int position = 0;
		int positionSize = mGoWidgetStylePositions.size();
		int childCont = getChildCount();
		for(int i=0; i<childCont; i++){
			View childView = getChildAt(i);
			if(childView == null || childView.getVisibility() == View.GONE){
				continue;
			}
			// Slots are taken by child index, so a GONE child keeps its slot empty instead of
			// giving it to the next child. Children beyond row times column are never laid out.
			position = i;
			if(position < positionSize) {
				GoWidgetStylePosition goWidgetStylePosition = mGoWidgetStylePositions.get(position);
				Rect drawRect = goWidgetStylePosition.drawRect;
				childView.layout(drawRect.left, drawRect.top, drawRect.right, drawRect.bottom);
			}
		}
	}
	
	/**
	 * The list is cleared on every call. With a null config it stays empty, so onLayout places
	 * nothing.
	 */
	private void calculatePosition(int width, int height){
		if(mGoWidgetStylePositions == null){
			mGoWidgetStylePositions = new ArrayList<GoWidgetStylePosition>();
		}else{
			mGoWidgetStylePositions.clear();
		}
		if(mGoWidgetStylePanelConfig == null){
			return;
		}
		int goWidgetPreviewItemWidth = (int)mGoWidgetStylePanelConfig.itemWidth;
		int goWidgetPreviewItemHeight = (int)mGoWidgetStylePanelConfig.itemHeight;
		
		int column = mGoWidgetStylePanelConfig.column;
		int row = mGoWidgetStylePanelConfig.row;
		int startY = (int) mGoWidgetStylePanelConfig.contentPaddingTop;
		// Centers the block of columns in the width: with width 1000, item width 200, 4 columns
		// and a gap of 20, the start is (1000 - 800 - 60) / 2 = 70.
		int startX = (int) ((width - goWidgetPreviewItemWidth * column - mGoWidgetStylePanelConfig.hdistance * (column - 1)) / 2F);
		int vdistance = (int)mGoWidgetStylePanelConfig.vdistance;
		int hdistance = (int)mGoWidgetStylePanelConfig.hdistance;
		int left = startX;
		int top = startY;
		// Cells are added row by row, so index i falls in row i / column and column i % column.
		// Each row steps down by item height plus vdistance.
		for(int i=0; i<row; i++){
			for(int j=0; j<column; j++){
				GoWidgetStylePosition goWidgetStylePosition = new GoWidgetStylePosition();
				goWidgetStylePosition.drawRect.set(left, top, left+goWidgetPreviewItemWidth, top+goWidgetPreviewItemHeight);
				mGoWidgetStylePositions.add(goWidgetStylePosition);
				left = left + goWidgetPreviewItemWidth + hdistance;
			}
			left = startX;
			top = top + goWidgetPreviewItemHeight + vdistance;
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	/**
	 * 
	 * GoWidget style grid corresponding data.
	 *
	 *
	 */
	public static class GoWidgetStylePosition {
		/**
		 * The rect for drawing in the GoWidgetStylePage
		 */
		public Rect drawRect = new Rect();
	}
	
	public GoWidgetStylePanelConfig getGoWidgetStylePanelConfig() {
		return mGoWidgetStylePanelConfig;
	}

	public void setGoWidgetStylePanelConfig(GoWidgetStylePanelConfig mGoWidgetStylePanelConfig) {
		this.mGoWidgetStylePanelConfig = mGoWidgetStylePanelConfig;
	}
	
}
