/*
 * Starts the Launcher, closes its first-start overlay and opens the screen manager. Its
 * SenseWorkspace shows one card per workspace page plus one more card at the end. The tests click
 * a card to add a page, and a card's first and second children to delete a page and make it home.
 * A long-press drag reorders pages. Each result is checked on the workspace and in the stored
 * ScreenTable rows or settings.
 */
package com.go.launcherpad.preview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.go.data.table.ScreenTable;
import com.go.launcherpad.Launcher;
import com.go.launcherpad.R;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.workspace.Workspace;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The screen manager: a card per workspace page, with add, delete and home.
 */
@RunWith(RobolectricTestRunner.class)
public class SenseWorkspaceTest {
	/**
	 * These fields are set up before every test by openScreenManager.
	 */
	private Launcher mLauncher;
	private Workspace mWorkspace;
	private SenseWorkspace mCards;

	@Before
	public void openScreenManager() {
		mLauncher = Robolectric.buildActivity(Launcher.class).setup().get();
		idle();
		// The first start shows an overlay that a back press closes, so the screen manager can
		// open.
		mLauncher.onBackPressed(); // the what's-new overlay of the first start
		mWorkspace = mLauncher.getWorkspace();
		mLauncher.show(R.id.screenlayout, false);
		idle();
		mCards = ((SensePreviewFrame) mLauncher.findViewById(R.id.screenlayout)).getSenseWorkspace();
	}

	private static void idle() {
		// Runs what is due on every looper, including background ones, without advancing time.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
	}

	private int screenRows() {
		Cursor c = mLauncher.getContentResolver().query(ScreenTable.CONTENT_URI, null, null, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	@Test
	public void addAndDeletePage() {
		int pages = mWorkspace.getChildCount();
		// There is one more card than there are pages. Clicking the card at index pages adds a
		// page, as the next step shows.
		assertEquals(pages + 1, mCards.getChildCount());
		mCards.getChildAt(pages).performClick();
		idle();
		assertEquals(pages + 1, mWorkspace.getChildCount());
		assertEquals(pages + 1, screenRows());

		// the new page is empty: its delete button removes it without asking
		((CardLayout) mCards.getChildAt(pages)).getChildAt(0).performClick();
		idle();
		assertEquals(pages, mWorkspace.getChildCount());
		assertEquals(pages, screenRows());
		assertEquals(pages + 1, mCards.getChildCount());
	}

	@Test
	public void homeButtonMovesDefaultScreen() {
		// Picks a page that is not the current default: 1 if the default is 0, else 0. This needs
		// at least two pages.
		int home = mWorkspace.getDefaultScreen() == 0 ? 1 : 0;
		((CardLayout) mCards.getChildAt(home)).getChildAt(1).performClick();
		idle();
		assertEquals(home, mWorkspace.getDefaultScreen());
		// The new home must also be stored in the settings, not only set on the workspace.
		assertEquals(home, SettingScreenInfo.getInstance(LauncherApplication.getSettings()).getMainScreen());
	}

	/**
	 * Returns the page ids in the order ScreenTable.queryAll gives them, which the drag test
	 * compares before and after.
	 */
	private ArrayList<Long> screenIds() {
		ArrayList<Long> ids = new ArrayList<Long>();
		Cursor c = ScreenTable.queryAll(mLauncher.getContentResolver());
		while (c.moveToNext()) {
			ids.add(c.getLong(c.getColumnIndex(ScreenTable.SCREEN_ID)));
		}
		c.close();
		return ids;
	}

	/** A finger event on the window at the middle of the view */
	private void touch(int action, View view) {
		int[] loc = new int[2];
		// The event uses window coordinates because it is sent to the decor view, which passes it
		// down like a real touch.
		view.getLocationInWindow(loc);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, loc[0] + view.getWidth() / 2,
				loc[1] + view.getHeight() / 2, 0);
		mLauncher.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void draggingACardReordersThePages() {
		ArrayList<Long> expected = screenIds();
		// Moves the first id to index 2: for example, [a, b, c, d] becomes [b, c, a, d].
		expected.add(2, expected.remove(0));
		View first = mCards.getChildAt(0);
		View third = mCards.getChildAt(2);
		touch(MotionEvent.ACTION_DOWN, first);
		// Advancing past the long-press timeout by 100 ms lets the long press fire, which picks up
		// the card for dragging.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		touch(MotionEvent.ACTION_MOVE, third);
		touch(MotionEvent.ACTION_UP, third);
		idle();
		assertEquals(expected, screenIds());
		// The dragged card must be shown again after the drop.
		assertEquals(View.VISIBLE, first.getVisibility());
	}
}
