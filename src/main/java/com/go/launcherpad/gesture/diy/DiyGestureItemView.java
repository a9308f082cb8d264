/*
 * Shows a gesture as a bitmap whose size comes from dimension resources.
 */
package com.go.launcherpad.gesture.diy;

import android.content.Context;
import android.content.res.Resources;
import android.gesture.Gesture;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.go.launcherpad.R;

/**
 * 显示一个手势的图片
 */
public class DiyGestureItemView extends ImageView {

	public DiyGestureItemView(Context context) {
		super(context);
	}

	public DiyGestureItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 把手势画成图片显示，空手势时清空图片
	 */
	public void setGestureImageView(Gesture gesture) {
		if (gesture == null) {
			setImageBitmap(null);
			return;
		}
		Resources res = getResources();
		// The dimensions are read on each call and cut to whole pixels. Gesture.toBitmap fits the
		// strokes inside the inset and draws them in the gesture colour.
		int width = (int) res.getDimension(R.dimen.gesture_draw_picture_width);
		int height = (int) res.getDimension(R.dimen.gesture_draw_picture_height);
		int inset = (int) res.getDimension(R.dimen.gesture_draw_picture_inset);
		setImageBitmap(gesture.toBitmap(width, height, inset, res.getColor(R.color.gesture_draw_color)));
	}
}
