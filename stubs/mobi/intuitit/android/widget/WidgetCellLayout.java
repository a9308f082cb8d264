/*
 * Stand-in for mobi.intuitit.android.widget.WidgetCellLayout, the base class of the cell layouts
 * in a third-party library for scrollable home-screen widgets, which no package registry serves.
 * It is a plain ViewGroup with the constructors and members that its subclasses here use.
 */
package mobi.intuitit.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public abstract class WidgetCellLayout extends ViewGroup {

	public WidgetCellLayout(Context context) {
		super(context);
	}

	public WidgetCellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WidgetCellLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
