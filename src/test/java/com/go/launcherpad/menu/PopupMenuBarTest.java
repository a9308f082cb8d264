/*
 * Shows a PopupMenuBar in a bare activity with two rows and checks that tapping a row reports its
 * position to the listener.
 */
package com.go.launcherpad.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.go.launcherpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupMenuBarTest {

	@Test
	public void rowTapGivesItsIndex() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout parent = new FrameLayout(activity);
		activity.setContentView(parent);
		PopupMenuBar bar = new PopupMenuBar(activity, null);
		// A one-element array lets the anonymous listener write the result; -1 means the listener
		// was never called.
		final int[] chosen = { -1 };
		bar.setMenuData("Sort", new OnMenuEventListener() {
			public void onMenuItemSelected(int index) {
				chosen[0] = index;
			}
		}, R.layout.menu_layout_list, new String[] { "Name", "Date" }, new int[] { 11, 12 }, 1);
		bar.showAtPosition(parent, Gravity.TOP | Gravity.RIGHT, 0, 48);
		assertTrue(bar.isShowing());

		ListView list = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.menuListView);
		// The rows must exist before performItemClick can tap one.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(1);
		// The listener gets the position, 1, not the item's id, 12.
		assertEquals(1, chosen[0]);
	}
}
