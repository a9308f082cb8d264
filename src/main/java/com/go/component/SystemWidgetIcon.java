/*
 * Adds no behaviour of its own: each constructor passes its arguments straight to BubbleTextView,
 * so it acts exactly as that view does.
 */
package com.go.component;

import android.content.Context;
import android.util.AttributeSet;

public class SystemWidgetIcon extends BubbleTextView {

	public SystemWidgetIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SystemWidgetIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SystemWidgetIcon(Context context) {
		super(context);
	}

}
