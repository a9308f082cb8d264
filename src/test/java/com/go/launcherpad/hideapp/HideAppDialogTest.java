/*
 * Opens the hide-app picker from a started Launcher and picks its first unpicked app. After
 * save(), exactly one AppHideTable row must hold that app's intent URI.
 */
package com.go.launcherpad.hideapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.go.data.ShortcutInfo;
import com.go.data.table.AppHideTable;
import com.go.launcherpad.Launcher;
import com.go.launcherpad.LauncherTestAccess;
import com.go.launcherpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hide-app picker opened from the Launcher. */
@RunWith(RobolectricTestRunner.class)
public class HideAppDialogTest {

	@Test
	public void hidingAnAppStoresItAsHidden() throws Exception {
		Launcher launcher = LauncherTestAccess.start();
		launcher.openHideApp();
		shadowOf(Looper.getMainLooper()).idle();
		HideAppDialog dialog = (HideAppDialog) launcher.findViewById(R.id.hideAppDialog);
		assertTrue(dialog.isShowing());
		// The app's info is read before the click, because picking may move the entry out of
		// mAppList.
		ShortcutInfo app = dialog.mUnPickGridView.mAppList.get(0).mInfo;
		dialog.mUnPickGridView.mAppList.get(0).performClick();
		// One simulated second lets the pick's posted work finish before save() is called.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		dialog.save();
		shadowOf(Looper.getMainLooper()).idle();
		Cursor c = launcher.getContentResolver().query(AppHideTable.CONTENT_URI, null, "intent=?",
				new String[] { app.intent.toUri(0) }, null);
		assertEquals(1, c.getCount());
		c.close();
	}
}
