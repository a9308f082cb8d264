/*
 * Exercises user actions on a started Launcher: action bar buttons, the main menu popup, Back over
 * stacked layers, the quick-action rename, the lock, and the notification centre. Each test starts
 * through LauncherStartTest.start and usually closes the what's-new overlay with Back. It then
 * clicks views found by their tags and calls idle so that both immediate and delayed posted work
 * runs before it asserts. ShadowManagedDialogs is configured because the Launcher shows managed
 * dialogs with a Bundle.
 */
package com.go.launcherpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.go.component.CellLayout;
import com.go.data.table.WorkspaceTable;
import com.go.launcherpad.notification.NotificationControler;
import com.go.utils.LauncherEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The jobs reached from the started Launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class LauncherTest {
	/**
	 * This runs what is due now, then moves the fake clock on two seconds so delayed messages
	 * posted by a click also run.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
	}

	private static void clickAction(Launcher launcher, int id) {
		// Action bar buttons carry Integer tags, and findViewWithTag compares tags with equals, so
		// a boxed Integer of the same value matches.
		launcher.findViewById(R.id.action_bar).findViewWithTag(Integer.valueOf(id)).performClick();
		idle();
	}

	/** Opens the main menu from the action bar and picks the item at the index */
	private static void menuItem(Launcher launcher, int index) {
		clickAction(launcher, 4);
		// The menu is a popup window outside the activity's view tree, so it is reached through
		// the application's latest popup.
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.menuGridview);
		// populateItems fills the grid's children from its adapter so the item at the index can be
		// clicked.
		shadowOf(grid).populateItems();
		shadowOf(grid).performItemClick(index);
		idle();
	}

	@Test
	public void menuItemOpensTheScreenManager() throws Exception {
		Launcher launcher = LauncherStartTest.start();
		launcher.onBackPressed();
		menuItem(launcher, 2);
		assertTrue(launcher.isViewVisible(R.id.screenlayout));
	}

	@Test
	public void actionBarOpensTheDrawerAndBackClosesIt() throws Exception {
		Launcher launcher = LauncherStartTest.start();
		launcher.onBackPressed(); // the what's-new overlay of the first start
		clickAction(launcher, 2);
		assertTrue(launcher.isViewVisible(R.id.appdrawer));
		launcher.onBackPressed();
		idle();
		assertFalse(launcher.isViewVisible(R.id.appdrawer));
	}

	@Test
	public void backClosesTheTopLayerFirst() throws Exception {
		Launcher launcher = LauncherStartTest.start();
		// No Back is pressed here, so the what's-new overlay is still up beneath the drawer and
		// the hide-app picker.
		assertTrue(launcher.isViewVisible(R.id.featureAndUpdateLayout));
		clickAction(launcher, 2);
		launcher.openHideApp();
		idle();
		launcher.onBackPressed();
		idle();
		// the hide-app picker goes first; the overlay and the drawer stay
		assertTrue(launcher.isViewVisible(R.id.featureAndUpdateLayout));
		assertTrue(launcher.isViewVisible(R.id.appdrawer));
		launcher.onBackPressed();
		idle();
		assertFalse(launcher.isViewVisible(R.id.featureAndUpdateLayout));
		assertFalse(launcher.isViewVisible(R.id.appdrawer));
	}

	@Test
	public void quickActionRenameChangesTheTitleInTheDatabase() throws Exception {
		Launcher launcher = LauncherStartTest.start();
		launcher.onBackPressed();
		CellLayout page = launcher.getWorkspace().getCurrentLayout();
		View icon = page.getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// A down event at the icon's centre reaches the page before the long click, as a real
		// press would.
		page.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				icon.getLeft() + icon.getWidth() / 2, icon.getTop() + icon.getHeight() / 2, 0));
		assertTrue(launcher.onLongClick(icon));
		idle();
		// The long click opens a popup of quick actions whose buttons carry Integer tags.
		ViewGroup tracks = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.tracks);
		tracks.findViewWithTag(Integer.valueOf(102)).performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.folder_name)).setText("Web");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Exactly one workspace row holding the new title shows the rename was written to the
		// database, not only displayed.
		Cursor c = launcher.getContentResolver().query(WorkspaceTable.CONTENT_URI, null,
				WorkspaceTable.TITLE + " = ?", new String[] { "Web" }, null);
		assertEquals(1, c.getCount());
		c.close();
	}

	@Test
	public void lockBlocksEditModeAndPostsTheNotification() throws Exception {
		Launcher launcher = LauncherStartTest.start();
		launcher.onBackPressed();
		menuItem(launcher, 5);
		// This confirms the dialog that the menu item opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		NotificationManager nm = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		// With the lock on, the action bar button tagged 3 does not open the workspace editor.
		clickAction(launcher, 3);
		assertFalse(launcher.isViewVisible(R.id.workspace_editor));
	}

	@Test
	public void notificationCentreListsUnreadAppsAndOpensThem() throws Exception {
		// The add-on package is installed before the start so it is already present when the
		// Launcher starts.
		PackageInfo addOn = new PackageInfo();
		addOn.packageName = LauncherEnv.Plugin.NOTIFICATION_PACKAGE_NAME;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(addOn);
		Launcher launcher = LauncherStartTest.start();
		launcher.onBackPressed();
		Intent unread = new Intent(NotificationControler.ACTION_UNREAD_CHANGED);
		unread.putExtra(NotificationControler.EXTRA_PACKAGE, "com.android.email");
		unread.putExtra(NotificationControler.EXTRA_COUNT, 3);
		// The unread broadcast for the email app, with count 3, is the only unread source, so the
		// grid lists exactly one app.
		launcher.sendBroadcast(unread);
		idle();
		menuItem(launcher, 6);
		assertTrue(launcher.isViewVisible(R.id.notificationLayout));
		GridView apps = (GridView) launcher.findViewById(R.id.nativeNotificationAppListView);
		shadowOf(apps).populateItems();
		assertEquals(1, apps.getCount());
		shadowOf(apps).performItemClick(0);
		// Clicking the entry starts an activity of that package and also closes the notification
		// layer.
		assertEquals("com.android.email", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
		assertFalse(launcher.isViewVisible(R.id.notificationLayout));
	}
}
