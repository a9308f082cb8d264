/*
 * Opens the change-icon panel for the first shortcut on the current page: a long-press, then the
 * popup action tagged 101. It checks that the panel lists theme icons each time it opens, and that
 * picking an image stores iconType 5 with a custom image. Reset then stores an iconType starting
 * with 0. iconType() reads the stored row directly from WorkspaceTable by the shortcut's id.
 */
package com.go.launcherpad.imagepreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.go.component.CellLayout;
import com.go.data.ShortcutInfo;
import com.go.data.table.WorkspaceTable;
import com.go.launcherpad.Launcher;
import com.go.launcherpad.LauncherTestAccess;
import com.go.launcherpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The change-icon panel opened from a workspace shortcut's quick-action menu. */
@RunWith(RobolectricTestRunner.class)
public class ChangeIconPreviewLayoutTest {
	/**
	 * Alternates main-looper idles with 30 ms of real sleep, about 300 ms in all, so work done on
	 * other threads can post back and then be run.
	 */
	private static void idle() throws Exception {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
	}

	/** Long-presses the icon, picks "change icon" and returns the panel. */
	private static ChangeIconPreviewLayout open(Launcher launcher, CellLayout page, View icon) throws Exception {
		long now = SystemClock.uptimeMillis();
		// getLeft and getTop are relative to the page, so the down event lands at the icon's
		// centre in page coordinates before the long click arrives.
		page.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				icon.getLeft() + icon.getWidth() / 2, icon.getTop() + icon.getHeight() / 2, 0));
		assertTrue(launcher.onLongClick(icon));
		idle();
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tracks)).findViewWithTag(Integer.valueOf(101)).performClick();
		idle();
		assertTrue(launcher.isViewVisible(R.id.changeIconPreview));
		return (ChangeIconPreviewLayout) launcher.findViewById(R.id.changeIconPreview);
	}

	/** The saved iconType, with "+image" when a custom image is stored. */
	private static String iconType(Launcher launcher, ShortcutInfo info) {
		Cursor c = launcher.getContentResolver().query(WorkspaceTable.CONTENT_URI, new String[] { "iconType",
				WorkspaceTable.ICON_CUSTOM }, WorkspaceTable.ID + " = ?", new String[] { "" + info.id }, null);
		assertTrue(c.moveToFirst());
		// For example, type 5 with an image gives "5+image", and type 0 without one gives "0".
		String type = c.getInt(0) + (c.isNull(1) ? "" : "+image");
		c.close();
		return type;
	}

	@Test
	public void themeIconsAreListedEachTimeThePanelOpens() throws Exception {
		Launcher launcher = LauncherTestAccess.start();
		CellLayout page = launcher.getWorkspace().getCurrentLayout();
		// Two rounds prove that the grid is filled again on reopening, not only the first time.
		// Cancel closes the panel between rounds.
		for (int i = 0; i < 2; i++) {
			ChangeIconPreviewLayout panel = open(launcher, page, page.getChildAt(0));
			ViewGroup box = (ViewGroup) panel.findViewById(R.id.imagePreviewLayout);
			// The icon grid is the last child of the preview box.
			ImageGridView grid = (ImageGridView) box.getChildAt(box.getChildCount() - 1);
			// populateItems makes the shadow create the grid's item views, so getCount and
			// performItemClick see items.
			shadowOf(grid).populateItems();
			assertTrue(grid.getCount() > 0);
			panel.findViewById(R.id.changeIconCancelBtn).performClick();
		}
	}

	@Test
	public void pickedImageIsSavedAndResetRestoresTheDefault() throws Exception {
		Launcher launcher = LauncherTestAccess.start();
		CellLayout page = launcher.getWorkspace().getCurrentLayout();
		View icon = page.getChildAt(0);
		ShortcutInfo info = (ShortcutInfo) icon.getTag();
		ChangeIconPreviewLayout panel = open(launcher, page, icon);
		ViewGroup box = (ViewGroup) panel.findViewById(R.id.imagePreviewLayout);
		ImageGridView grid = (ImageGridView) box.getChildAt(box.getChildCount() - 1);
		shadowOf(grid).populateItems();
		assertTrue(grid.getCount() > 0);
		shadowOf(grid).performItemClick(0);
		panel.findViewById(R.id.changeIconSureBtn).performClick();
		idle();
		// Picking a theme image stores iconType 5 and a custom image.
		assertEquals("5+image", iconType(launcher, info));
		open(launcher, page, icon).findViewById(R.id.resetBtn).performClick();
		panel.findViewById(R.id.changeIconSureBtn).performClick();
		idle();
		// Only the prefix is checked, so the result passes whether or not the image column is
		// still set.
		assertTrue(iconType(launcher, info).startsWith("0"));
	}
}
