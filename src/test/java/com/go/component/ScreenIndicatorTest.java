/*
 * Robolectric test that ScreenIndicator moves its focus picture to the current page's dot and
 * sizes each dot from the indicator_cell_width dimension. Focus is checked by drawable identity:
 * the focused child's drawable object is remembered, then must appear on the new current child and
 * leave the old one.
 */
package com.go.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.graphics.drawable.Drawable;
import android.view.View.MeasureSpec;

import com.go.launcherpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenIndicatorTest {

	@Test
	public void focusFollowsTheCurrentPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		ScreenIndicator indicator = (ScreenIndicator) LayoutInflater.from(activity).inflate(R.layout.indicator, root, false);
		root.addView(indicator, 400, 40);
		// The test reads children 0 to 2 below, so these calls must leave at least three dots in
		// the layout.
		indicator.setScreen(1, 3);
		indicator.setCurrent(2);
		ScreenIndicatorLayout layout = indicator.getIndicatorLayout();
		Drawable focus = ((ImageView) layout.getChildAt(2)).getDrawable();
		assertNotSame(focus, ((ImageView) layout.getChildAt(1)).getDrawable());

		indicator.setCurrent(0);
		assertEquals(0, indicator.getCurrent());
		assertSame(focus, ((ImageView) layout.getChildAt(0)).getDrawable());
		assertNotSame(focus, ((ImageView) layout.getChildAt(2)).getDrawable());

		// the cells are as wide as the dimen says
		root.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
		// Views get a real width only after measure and layout, so both calls are needed before
		// getWidth is read.
		root.layout(0, 0, 400, 40);
		assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.indicator_cell_width),
				layout.getChildAt(1).getWidth());
	}
}
