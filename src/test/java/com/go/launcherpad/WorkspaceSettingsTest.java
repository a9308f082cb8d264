/*
 * Checks that stored workspace settings reach the home screen. After a simulated restart it checks
 * grid size, hidden labels, the hidden screen indicator and large icons; after a recreate, folder
 * labels; and it checks that the Home intent returns to the main screen. Settings are written
 * through SettingScreenInfo before the Launcher starts, and the singleton is set to null to force
 * a reread. waitForLoader pumps the main looper until binding finishes. Later label changes go
 * through the live singleton, and the shown views update without another bind.
 */
package com.go.launcherpad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.go.component.CellLayout;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.pref.SettingScreenInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The workspace settings on the home screen: after a restart and after a recreate. */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceSettingsTest {
	private static void waitForLoader(Launcher launcher) throws Exception {
		// This polls up to 200 times at 50 ms; the final idle runs what binding posted after the
		// flag was set.
		for (int i = 0; i < 200 && !launcher.isFinishBindingItems(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The browser is found by its shortcut tag's title rather than by position, because cell
	 * positions depend on the grid size a test sets; it throws if the browser is not on the
	 * current page.
	 */
	private static TextView browser(Launcher launcher) {
		CellLayout page = launcher.getWorkspace().getCurrentLayout();
		for (int i = 0; i < page.getChildCount(); i++) {
			View v = page.getChildAt(i);
			if (v.getTag() instanceof ShortcutInfo
					&& "browser".equals(String.valueOf(((ShortcutInfo) v.getTag()).title))) {
				return (TextView) v;
			}
		}
		throw new AssertionError("no browser on the home page");
	}

	@Test
	public void storedWorkspaceSettingsShowAfterARestart() throws Exception {
		LauncherStartTest.installApps(RuntimeEnvironment.getApplication());
		SettingScreenInfo info = LauncherApplication.getSettings().createSettingScreenInfo();
		// This sets 5 rows by 9 columns, which the assertions later read as countY 5 and countX 9.
		info.setScreenRowAndColumn(5, 9, true);
		info.setShowLabels(SettingScreenInfo.ICON_TITLE_HIDE, true);
		info.setScreenIndicatorMode(SettingScreenInfo.SCREENINDICATOR_HIDE, true);
		info.setScreenIconSizeMode(SettingScreenInfo.LARGE_ICON, true);
		// the restart: a new process holds no settings until it reads the store
		SettingScreenInfo.mInstance = null;

		Launcher launcher = LauncherStartTest.start();
		CellLayout page = launcher.getWorkspace().getCurrentLayout();
		assertEquals(9, page.getCountX());
		assertEquals(5, page.getCountY());
		// Hidden labels leave the text empty rather than removing the icon view.
		assertEquals("", browser(launcher).getText().toString());
		assertEquals(View.INVISIBLE, launcher.getScreenIndicator().getVisibility());
		// The top compound drawable is the icon, and its width equals the large icon dimension.
		assertEquals(launcher.getResources().getDimensionPixelSize(R.dimen.app_icon_size_large),
				browser(launcher).getCompoundDrawables()[1].getIntrinsicWidth());

		// labels shown again, as the settings page stores them: each icon gets its title back
		SettingScreenInfo.getInstance(LauncherApplication.getSettings())
				.setShowLabels(SettingScreenInfo.ICON_TITLE_SHOW, true);
		assertEquals("browser", browser(launcher).getText().toString());
	}

	@Test
	public void aFolderShowsItsTitleUnderItsIconAfterItIsBound() throws Exception {
		LauncherStartTest.installApps(RuntimeEnvironment.getApplication());
		ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).create().start()
				.resume().visible();
		waitForLoader(controller.get());
		UserFolderInfo work = new UserFolderInfo();
		work.title = "Work";
		// The folder is stored after the first bind, so only the recreate's bind shows it; the
		// assertion reads it from the first page at cell 0,0.
		LauncherApplication.getDataOperator().getScreenModel().addItem(work, 0, 0, 0);

		// the recreate binds the pages again, the folder with them, with labels shown
		controller.recreate();
		waitForLoader(controller.get());
		TextView icon = (TextView) ((CellLayout) controller.get().getWorkspace().getChildAt(0)).getChildAt(0, 0);
		assertEquals("Work", icon.getText().toString());
		SettingScreenInfo.getInstance(LauncherApplication.getSettings())
				.setShowLabels(SettingScreenInfo.ICON_TITLE_HIDE, true);
		assertEquals("", icon.getText().toString());
	}

	@Test
	public void homeReturnsToTheHomePageAfterARecreate() throws Exception {
		LauncherStartTest.installApps(RuntimeEnvironment.getApplication());
		ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).create().start()
				.resume().visible();
		waitForLoader(controller.get());

		controller.recreate();
		Launcher launcher = controller.get();
		waitForLoader(launcher);
		controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
		// The loop runs up to 50 steps of 20 ms, computing the scroll each time, so the snap to
		// the main screen completes before the check.
		for (int i = 0; i < 50 && !launcher.getWorkspace().isFinishScroll(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			launcher.getWorkspace().computeScroll();
		}
		assertEquals(SettingScreenInfo.getInstance(LauncherApplication.getSettings()).getMainScreen(),
				launcher.getWorkspace().getCurrentScreen());
	}
}
