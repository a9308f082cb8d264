/*
 * Opens single settings pages directly in MainSettingHeaders and drives their preferences. The
 * workspace grid choice must reach both SettingScreenTable and a registered settings observer. A
 * gesture choice must hold when GestureSetInfo is loaded again. Backup, reset and restore must
 * bring the database back. The executor set up before each test runs background tasks inline, so
 * clickOk's idle() only has to run their main-thread callbacks.
 */
package com.go.launcherpad.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.go.data.table.GuestureSetTable;
import com.go.data.table.SettingScreenTable;
import com.go.framework.LauncherApplication;
import com.go.framework.OnSettingChangeListener;
import com.go.launcherpad.R;
import com.go.launcherpad.ShadowManagedDialogs;
import com.go.launcherpad.pref.GestureSetInfo;
import com.go.utils.LauncherEnv;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class SettingsPagesTest {

	@Before
	public void runTasksInPlace() {
		// execute() runs each task at once on the calling thread, so its background work is done
		// before the caller continues.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				task.run();
			}
		});
	}

	private MainSettingHeaders open(Class<?> page) {
		// EXTRA_SHOW_FRAGMENT makes the activity open directly on the named page's fragment.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainSettingHeaders.class)
				.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, page.getName());
		return Robolectric.buildActivity(MainSettingHeaders.class, intent).setup().get();
	}

	private static void clickOk(MainSettingHeaders activity) {
		// Confirms the dialog shown most recently, then runs the work that confirming posts to the
		// main looper.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void workspaceGridIsStoredAndReachesTheSettingListener() {
		// Keeps the last value each key was changed to, so the asserts below see what the observer
		// heard.
		final Map<String, Object> changes = new HashMap<String, Object>();
		LauncherApplication.getSettings().registerObserver(new OnSettingChangeListener() {
			public void onExit(boolean run) {
			}

			public boolean onSettingChange(String key, Object value) {
				changes.put(key, value);
				return true;
			}
		});
		MainSettingHeaders activity = open(WorkspaceSetting.class);
		WorkspaceSetting page = activity.mWorkspaceSetting;
		ListPreference grid = (ListPreference) page.findPreference(activity.getString(R.string.key_screen_grid_model));
		// The change listener is called directly with "2". This asks for a confirmation first,
		// which clickOk gives.
		grid.getOnPreferenceChangeListener().onPreferenceChange(grid, "2");
		clickOk(activity);

		Cursor c = activity.getContentResolver().query(SettingScreenTable.CONTENT_URI, null, null, null, null);
		c.moveToFirst();
		assertEquals(5, c.getInt(c.getColumnIndex("rownum")));
		assertEquals(8, c.getInt(c.getColumnIndex("colnum")));
		c.close();
		// The observer gets rows first and columns second, the same 5 and 8 as the stored columns.
		assertArrayEquals(new int[] { 5, 8 }, (int[]) changes.get("screen_col_and_row"));

		CheckBoxPreference cut = (CheckBoxPreference) page.findPreference(activity.getString(R.string.key_wallpaper_cut_check));
		// Calling the click listener does not toggle the box, so the checked state is set
		// beforehand.
		cut.setChecked(false);
		cut.getOnPreferenceClickListener().onPreferenceClick(cut);
		assertEquals(WorkspaceSetting.WallpaperFastenModel, changes.get("wallpaper_cut_set"));
	}

	@Test
	public void gestureActionChosenInSettingsHoldsAfterRestart() {
		MainSettingHeaders activity = open(GestureSetting.class);
		GestureSetting page = activity.mGestureSetting;
		ListPreference single = (ListPreference) page.findPreference(activity.getString(R.string.key_single_finger_handle));
		// Choosing "3" for the single-finger gesture is expected to load back as
		// HANDLE_OPEN_APP_DRAWER.
		single.getOnPreferenceChangeListener().onPreferenceChange(single, "3");
		page.OnOpen(true);

		GestureSetInfo.mInstance = null; // a new process starts without the instance
		// getInstance must now build a new GestureSetInfo from the stored settings, so only saved
		// values show up.
		GestureSetInfo info = GestureSetInfo.getInstance(LauncherApplication.getSettings());
		assertEquals(GestureSetting.HANDLE_OPEN_APP_DRAWER, info.getSingleFinger());
		assertEquals(true, info.isQuestDelete());
	}

	@Test
	public void backupResetRestoreBringsTheDatabaseBack() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainSettingHeaders activity = open(BackupAndRestoreSetting.class);
		// A known value, 4, is stored before the backup. Finding it after the restore shows that
		// the restored data came from the backup.
		LauncherApplication.getSettings().createGuestureSetInfo().setSingleFingerHandle(4, true);
		File db = activity.getDatabasePath("launcher.db");

		activity.showDialog(10);
		clickOk(activity); // backup? OK: starts the backup (dialog 13)
		File backup = new File(LauncherEnv.Path.SDCARD + LauncherEnv.Path.DBFILE_PATH, "launcher.db");
		assertEquals(db.length() + 10, backup.length()); // the last 10 bytes go first
		activity.showDialog(12);
		clickOk(activity); // reset to default
		// The reset deletes the database file, so anything found afterwards must have been
		// restored.
		assertFalse(db.exists());
		activity.showDialog(11);
		clickOk(activity); // restore? OK: starts the restore (dialog 14)

		// The database is opened read-only straight from its file, without the app's content
		// provider, to read what the restore wrote.
		SQLiteDatabase restored = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = restored.query(GuestureSetTable.TABLE_NAME, null, null, null, null, null, null);
		c.moveToFirst();
		assertEquals(4, c.getInt(c.getColumnIndex("singlefinger")));
		c.close();
		restored.close();
	}
}
