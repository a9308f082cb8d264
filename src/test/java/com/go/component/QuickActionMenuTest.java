/*
 * Robolectric test that a QuickActionMenu shown in a popup window reports a tapped action's id
 * together with the target view it was built for. The listener writes into arrays because
 * anonymous classes capture only effectively final locals. The one-element menu array lets the
 * listener dismiss a menu that is assigned only after the listener is created.
 */
package com.go.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.go.launcherpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickActionMenuTest {

	@Test
	public void tapOnAnActionGivesItsIdAndTheTarget() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout parent = new FrameLayout(activity);
		activity.setContentView(parent);
		View target = new View(activity);
		final Object[] got = new Object[2];
		final QuickActionMenu[] menu = new QuickActionMenu[1];
		menu[0] = new QuickActionMenu(activity, target, new Rect(100, 300, 160, 360), parent,
				new QuickActionMenu.onActionListener() {
					public void onActionClick(int action, Object t) {
						got[0] = action;
						got[1] = t;
						menu[0].dismiss();
					}
				});
		menu[0].addItem(101, R.drawable.quickaction_change_icon, R.string.quick_action_menu_change_icon);
		menu[0].addItem(103, R.drawable.quickaction_delete, R.string.quick_action_menu_delete);
		menu[0].show();

		ViewGroup tracks = (ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.tracks);
		// Child 1 of the tracks container is the second item added, id 103, so item order follows
		// addItem order.
		tracks.getChildAt(1).performClick();
		assertEquals(103, got[0]);
		assertSame(target, got[1]);
		assertFalse(menu[0].isShowing());
	}
}
