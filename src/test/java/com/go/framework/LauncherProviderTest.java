/*
 * Robolectric tests of the launcher content provider and its database helper. First use seeds
 * screens, workspace and dock from defaults filtered by installed apps. DbUtils.execSQLTrans
 * applies a statement list atomically, and an upgrade from version 11 to 12 keeps rows and
 * restores notificationapplist. installApp is also used by other tests to make a package
 * resolvable as a launcher activity.
 */
package com.go.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.go.data.table.DockTable;
import com.go.data.table.ScreenTable;
import com.go.data.table.WorkspaceTable;
import com.go.launcherpad.pref.DefaultSetting;
import com.go.utils.DbUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherProviderTest {
	private final Context mContext = RuntimeEnvironment.getApplication();
	private final ContentResolver mResolver = mContext.getContentResolver();

	static void installApp(Context context, String pkg) {
		ComponentName cn = new ComponentName(pkg, pkg + ".Main");
		// Registers the activity and a MAIN/LAUNCHER filter for it, so queries for launchable
		// activities return this package.
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(cn);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(cn, filter);
	}

	private int count(Uri uri, String selection) {
		Cursor c = mResolver.query(uri, null, selection, null, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	@Test
	public void seedsScreensAndInstalledFavoritesOnFirstUse() {
		// default_workspace: 4 shortcuts on screen 2 and 6 dock items; only installed apps count
		for (String pkg : new String[] {"com.android.browser", "com.android.contacts", "com.android.email",
				"com.android.gallery3d", "com.android.camera", "com.android.settings", "com.android.vending"}) {
			installApp(mContext, pkg);
		}
		// Sorting by idx makes position 2 the third screen by index.
		Cursor screens = mResolver.query(ScreenTable.CONTENT_URI, null, null, null, "idx ASC");
		assertEquals(DefaultSetting.SCREEN_COUNT, screens.getCount());
		screens.moveToPosition(2);
		long mainScreen = screens.getLong(screens.getColumnIndex("screenId"));
		screens.close();

		Cursor items = mResolver.query(WorkspaceTable.CONTENT_URI, null, null, null, null);
		assertEquals(1, items.getCount());
		items.moveToFirst();
		assertEquals(mainScreen, items.getLong(items.getColumnIndex("screenId")));
		assertTrue(items.getString(items.getColumnIndex("intent")).contains("com.android.browser"));
		items.close();
		assertEquals(6, count(DockTable.CONTENT_URI, null));
	}

	@Test
	public void hashJoinedUpdateRunsAllStatementsOrNone() {
		Uri uri = ScreenTable.CONTENT_URI;
		// The second statement names a missing table, so the call returns false and the first
		// update is rolled back, leaving no row at idx 100.
		assertFalse(DbUtils.execSQLTrans(mResolver, uri,
				Arrays.asList("update screen set idx = 100 where idx = 0", "update nosuchtable set idx = 1")));
		assertEquals(0, count(uri, "idx = 100"));
		// The row at idx 0 moves to 100, then the row at idx 1 moves to 0, leaving one row at each
		// value. In reverse order, both rows would end at 100.
		assertTrue(DbUtils.execSQLTrans(mResolver, uri,
				Arrays.asList("update screen set idx = 100 where idx = 0", "update screen set idx = 0 where idx = 1")));
		assertEquals(1, count(uri, "idx = 100"));
		assertEquals(1, count(uri, "idx = 0"));
	}

	@Test
	public void upgradeFromAnOlderVersionKeepsRows() {
		// Deleting first makes the helper create a fresh database instead of reusing seeded data.
		mContext.deleteDatabase(DatabaseHelper.DATABASE_NAME);
		SQLiteDatabase db = new DatabaseHelper(mContext, null).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("screenId", 7L);
		values.put("idx", 0);
		db.insert("screen", null, values);
		// version 11 had no notificationapplist
		db.execSQL("drop table notificationapplist");
		// Marking the file as version 11 makes the next open run the helper's upgrade path from
		// 11.
		db.setVersion(11);
		db.close();

		db = new DatabaseHelper(mContext, null).getWritableDatabase();
		assertEquals(12, db.getVersion());
		Cursor c = db.query("screen", null, "screenId = 7", null, null, null, null);
		assertEquals(1, c.getCount());
		c.close();
		// This query throws unless the upgrade recreated the dropped table.
		db.query("notificationapplist", null, null, null, null, null, null).close();
		db.close();
	}
}
