/*
 * LinearLayout with only the XML-inflation constructor, so layout files can name it directly.
 */
package com.go.launcherpad.gesture.diy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DiyGestureSDUnmountedLayout extends LinearLayout {

	public DiyGestureSDUnmountedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
