/*
 * Stroke callbacks of a GestureOverlayView, all left empty, so the overlay's own drawing and
 * recognition run unchanged.
 */
package com.go.launcherpad.gesture.diy;

import android.gesture.GestureOverlayView;
import android.view.MotionEvent;

/**
 * 手势绘制板的笔画监听：绘制过程不需要额外处理，完整手势由OnGesturePerformedListener处理
 */
public class DiyGestureOnGestureListener implements GestureOverlayView.OnGestureListener {

	/**
	 * Nothing is done at any stroke stage, cancellation included.
	 */
	@Override
	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
	}

	@Override
	public void onGesture(GestureOverlayView overlay, MotionEvent event) {
	}

	@Override
	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
	}

	@Override
	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
	}
}
