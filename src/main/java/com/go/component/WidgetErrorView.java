package com.go.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shown in place of a widget whose view could not be made (layout appwidget_error).
 */
public class WidgetErrorView extends TextView {

	public WidgetErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
