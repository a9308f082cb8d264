/*
 * Robolectric test that the upgrade dialog lists one row per newline-separated line of the
 * upgrade_content string and closes when its button is tapped.
 */
package com.go.component.tipcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.go.launcherpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {

	@Test
	public void showsOneRowPerLineAndClosesOnTheButton() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog dialog = new UpgradeDialog().createUpgradeDialog(activity);
		dialog.show();
		ListView list = (ListView) dialog.findViewById(R.id.upgradeListView);
		String[] lines = activity.getString(R.string.upgrade_content).split("\n");
		assertEquals(lines.length, list.getAdapter().getCount());
		assertEquals(lines[1], list.getAdapter().getItem(1));
		dialog.findViewById(R.id.upgradeButton).performClick();
		assertFalse(dialog.isShowing());
	}
}
