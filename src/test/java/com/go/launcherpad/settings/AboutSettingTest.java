/*
 * Checks the About page's "check for updates" against a local UpdateServer. The host property
 * points the update host at that server, and ShadowManagedDialogs lets the page's dialogs be read
 * back. startCheck opens About and taps the check preference, expecting the checking dialog.
 * checkForUpdates reaches settings through the Launcher's menu and waits until another dialog
 * replaces the checking one. One test checks that the check still works after the settings
 * activity is recreated. The other checks the answers for an older and a newer installed version.
 */
package com.go.launcherpad.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.GridView;

import com.go.launcherpad.Launcher;
import com.go.launcherpad.LauncherTestAccess;
import com.go.launcherpad.R;
import com.go.launcherpad.ShadowManagedDialogs;
import com.sytadex.server.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings → About → check for updates, against the stand-in update service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class AboutSettingTest {

	/** Opens About on the settings screen and taps check for updates: the checking dialog shows */
	private static AlertDialog startCheck(MainSettingHeaders settings) {
		settings.getListView().performItemClick(null, 4, 4); // About
		shadowOf(Looper.getMainLooper()).idle();
		// The preference's click listener is called directly, which is the same code a tap would
		// run.
		Preference check = settings.mAboutSetting.findPreference(settings.getString(R.string.key_check_version));
		check.getOnPreferenceClickListener().onPreferenceClick(check);
		AlertDialog checking = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(checking);
		assertEquals(settings.getString(R.string.check_version_title), shadowOf(checking).getTitle());
		return checking;
	}

	/** Opens settings → About from the Launcher's menu, taps check for updates and waits for the answer */
	private static AlertDialog checkForUpdates(Launcher launcher) throws Exception {
		// The action-bar child tagged 4 opens a popup menu; its first grid item starts the
		// settings activity. The intent it started is taken and used to build that activity.
		launcher.findViewById(R.id.action_bar).findViewWithTag(Integer.valueOf(4)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView menu = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.menuGridview);
		shadowOf(menu).populateItems();
		shadowOf(menu).performItemClick(0);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		AlertDialog checking = startCheck(Robolectric.buildActivity(MainSettingHeaders.class, intent).setup().get());
		// Polls up to 500 × 10 ms, running the main looper each time, until a new dialog replaces
		// the checking one. If none appears, the checking dialog itself is returned.
		for (int i = 0; i < 500 && checking == ShadowAlertDialog.getLatestAlertDialog(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void checkForUpdatesRunsAfterTheSettingsScreenTurned() throws Exception {
		UpdateServer server = new UpdateServer("stubs/com/sytadex/server/latest.properties", 0);
		System.setProperty("sytadex.net.hosts", "update.example:8888=127.0.0.1:" + server.getPort());
		ActivityController<MainSettingHeaders> controller = Robolectric.buildActivity(MainSettingHeaders.class).setup();
		// The activity is recreated before the check, so the click listener must still be set on
		// the new instance.
		controller.recreate();
		startCheck(controller.get());
		// No further assertion follows: the test passes once startCheck sees the checking dialog
		// on the recreated activity.
		server.stop();
	}

	@Test
	public void checkForUpdatesOffersTheNewerVersionElseSaysUpToDate() throws Exception {
		UpdateServer server = new UpdateServer("stubs/com/sytadex/server/latest.properties", 0);
		System.setProperty("sytadex.net.hosts", "update.example:8888=127.0.0.1:" + server.getPort());
		Launcher launcher = LauncherTestAccess.start();
		// The answer for an older install lists a single entry in its dialog.
		assertEquals(1, checkForUpdates(launcher).getListView().getAdapter().getCount());

		// With the installed versionCode raised to 2, the same check must answer with the
		// up-to-date message instead of an offer.
		shadowOf(launcher.getPackageManager()).getInternalMutablePackageInfo(launcher.getPackageName()).versionCode = 2;
		assertEquals(launcher.getString(R.string.http_cur_newest_exception),
				shadowOf(checkForUpdates(launcher)).getMessage());
		server.stop();
	}
}
