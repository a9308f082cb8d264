package com.go.component.folder;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Scales a view about a fixed pivot (in pixels); the same object can be reset and run again.
 */
public class FolderScaleAnimation extends Animation {

	private float mFromX;
	private float mToX;
	private float mFromY;
	private float mToY;
	private int mPivotX;
	private int mPivotY;

	public FolderScaleAnimation(float fromX, float toX, float fromY, float toY,
			int pivotX, int pivotY) {
		resetAnimation(fromX, toX, fromY, toY, pivotX, pivotY);
	}

	/**
	 * Sets new scales and pivot and rewinds the animation.
	 */
	public void resetAnimation(float fromX, float toX, float fromY, float toY,
			int pivotX, int pivotY) {
		mFromX = fromX;
		mToX = toX;
		mFromY = fromY;
		mToY = toY;
		mPivotX = pivotX;
		mPivotY = pivotY;
		reset();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float sx = mFromX + (mToX - mFromX) * interpolatedTime;
		float sy = mFromY + (mToY - mFromY) * interpolatedTime;
		t.getMatrix().setScale(sx, sy, mPivotX, mPivotY);
	}
}
