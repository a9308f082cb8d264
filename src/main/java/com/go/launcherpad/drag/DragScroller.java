/*
 * Callbacks that a drag drives while an item moves near the screen edges: entering or leaving the
 * left and right scroll zones, scrolling the desktop, and supplying the scroll area.
 */
package com.go.launcherpad.drag;

import android.graphics.Rect;

/**
 * 拖拽滚动器，定义了拖拽时的事件回调方法
 */
public interface DragScroller {
	
	/**
	 * 进入左边滚动区域的回调
	 */
	public void onEnterLeftScrollZone();
	
	/**
	 * 退出滚动区域的回调
	 */
	public void onExitScrollZone();
	
	/**
	 * 进入右边滚动区域的回调
	 */
	public void onEnterRightScrollZone();
	
	/**
	 * 向左滚动桌面
	 */
	public void onScrollLeft();
	
	/**
	 * 向右滚动桌面
	 */
	public void onScrollRight();
	
	/**
	 * 获取桌面滚动区域的Rect
	 * 
	 * @return
	 */
	public Rect getScrollRect();
	
	public boolean onPostScrollRunnable(int delayTime);

}
