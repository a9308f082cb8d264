package com.go.launcherpad.preview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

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

/**
 * The screen manager: a card per workspace page, with add, delete and home.
 */
@RunWith(RobolectricTestRunner.class)
public class SenseWorkspaceTest {
	private Launcher mLauncher;
	private Workspace mWorkspace;
	private SenseWorkspace mCards;

	@Before
	public void openScreenManager() {
		mLauncher = Robolectric.buildActivity(Launcher.class).setup().get();
		idle();
		mWorkspace = mLauncher.getWorkspace();
		mLauncher.show(R.id.screenlayout, false);
		idle();
		mCards = ((SensePreviewFrame) mLauncher.findViewById(R.id.screenlayout)).getSenseWorkspace();
	}

	private static void idle() {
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
		int home = mWorkspace.getDefaultScreen() == 0 ? 1 : 0;
		((CardLayout) mCards.getChildAt(home)).getChildAt(1).performClick();
		idle();
		assertEquals(home, mWorkspace.getDefaultScreen());
		assertEquals(home, SettingScreenInfo.getInstance(LauncherApplication.getSettings()).getMainScreen());
	}
}
