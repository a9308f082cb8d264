/*
 * Robolectric test of ActionBarView's tab callbacks and menu actions. Every callback is recorded
 * as text in one log, so both content and order are checked by a single assertion.
 */
package com.go.component.actionbar;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionBarViewTest {

	@Test
	public void tabsReportSelectionChangesAndActionsTheirId() {
		ActionBarView bar = new ActionBarView(RuntimeEnvironment.getApplication());
		final StringBuilder log = new StringBuilder();
		ActionBar.TabListener listener = new ActionBar.TabListener() {
			public void onTabSelected(ActionBar.Tab tab) { log.append("+").append(tab.getTag()); }
			public void onTabUnselected(ActionBar.Tab tab) { log.append("-").append(tab.getTag()); }
			public void onTabReselected(ActionBar.Tab tab) { log.append("=").append(tab.getTag()); }
		};
		bar.addTab(bar.newTab().setText("a").setTag(50).setTabListener(listener), true);
		bar.addTab(bar.newTab().setText("b").setTag(51).setTabListener(listener), false);
		bar.selectTab(bar.getTabById(51));
		bar.getTabById(51).select();
		// Adding tab 50 as selected logs +50. Selecting 51 logs -50 then +51, and selecting the
		// already selected 51 again logs =51.
		assertEquals("+50-50+51=51", log.toString());
		assertEquals(51, bar.getSelectedTab().getTag());

		bar.setActionListener(new ActionBar.OnActionListener() {
			public void onActionClick(int id) { log.append(" action ").append(id); }
		});
		View button = bar.addMenuAction(14, null, null);
		button.performClick();
		// The action listener appends to the same log, so only " action 14" is new.
		assertEquals("+50-50+51=51 action 14", log.toString());
	}
}
