/*
 * Pairs a drawing rectangle with a control area rectangle for one dock slot; both stay null until
 * assigned.
 */
package com.go.launcherpad.dock;

import android.graphics.Rect;

/**
 * Dock上的每个位置，
 * 包含了该位置对应的drawRect和控制范围的controlRect
 *
 */
public class PadDockPosition {
	
	/**
	 * 位置对应的绘制区域
	 */
	public Rect drawRect = null;
	
	/**
	 * 位置对应的控制范围
	 */
	public Rect controlRect = null;
	
	public PadDockPosition() {}
	
}
