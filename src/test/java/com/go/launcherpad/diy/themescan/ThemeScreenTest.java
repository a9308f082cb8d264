/*
 * Drives ThemeManagerActivity through its installed and featured tabs. setUp resets the
 * ThemeManager and ThemeDataManager singletons and runs AsyncTask work inline. It installs a theme
 * package whose resources are the app's own and registers it as an answer to the theme intent, so
 * the screen finds it. The helpers list, item and packages walk from a tab container to its
 * ThemeListView, then to its first item view and the package names of its rows. Tests that wait on
 * main-thread work poll the looper in a bounded loop.
 */
package com.go.launcherpad.diy.themescan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;

import com.go.launcherpad.Launcher;
import com.go.launcherpad.R;
import com.go.launcherpad.data.theme.ThemeManager;
import com.sytadex.server.UpdateServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ThemeScreenTest {
	private static final String THEME = "com.go.launcherpad.theme.test";
	private Application mApp;

	@Before
	public void setUp() {
		ReflectionHelpers.setStaticField(ThemeManager.class, "sThemeManagerSelf", null);
		ReflectionHelpers.setStaticField(ThemeDataManager.class, "sInstance", null);
		// Every AsyncTask body runs at once on the calling thread, so a load finishes inside the
		// call that starts it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		mApp = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = THEME;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = THEME;
		info.applicationInfo.dataDir = mApp.getCacheDir() + "/" + THEME;
		shadowOf(mApp.getPackageManager()).installPackage(info);
		// the theme package carries the app's own theme files and strings
		Resources own = mApp.getResources();
		ShadowPackageManager.resources.put(THEME, new Resources(own.getAssets(), own.getDisplayMetrics(),
				own.getConfiguration()) {
			@Override
			public int getIdentifier(String name, String type, String pkg) {
				return super.getIdentifier(name, type, mApp.getPackageName());
			}
		});
		ResolveInfo theme = new ResolveInfo();
		theme.activityInfo = new ActivityInfo();
		theme.activityInfo.packageName = THEME;
		theme.activityInfo.name = THEME + ".Theme";
		// The screen finds the theme by querying for this action with the default category, which
		// is how it reaches the installed tab.
		shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(
				new Intent(ThemeManager.sMAIN_THEME_PACKAGE_PAD).addCategory(Intent.CATEGORY_DEFAULT), theme);
	}

	@Test
	public void installedTabListsTheDefaultAndTheInstalledTheme() {
		ThemeManagerActivity screen = Robolectric.buildActivity(ThemeManagerActivity.class).setup().get();
		// The installed theme is listed ahead of the app's own default.
		assertEquals("[" + THEME + ", " + mApp.getPackageName() + "]",
				packages(list(screen, R.id.theme_installed_list)).toString());
	}

	@Test
	public void applyOnAThemePutsItInForce() throws Exception {
		Robolectric.buildActivity(Launcher.class).setup();
		ThemeManagerActivity screen = Robolectric.buildActivity(ThemeManagerActivity.class).setup().get();
		ThemeListView installed = list(screen, R.id.theme_installed_list);
		item(installed).performClick();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		screen.findViewById(R.id.theme_apply).performClick();
		ThemeManager themes = ThemeManager.getInstance(mApp);
		// Up to 250 passes of 20 ms each, about five seconds, drain the main looper until the
		// theme package becomes current. The assertion after the loop fails if that never happens.
		for (int i = 0; i < 250 && !THEME.equals(themes.getCurThemePackage()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(THEME, themes.getCurThemePackage());
	}

	@Test
	public void featuredTabListsWhatTheStoreOffers() throws Exception {
		UpdateServer server = new UpdateServer("stubs/com/sytadex/server/latest.properties", 0);
		System.setProperty("sytadex.net.hosts", "store.example=127.0.0.1:" + server.getPort());
		ThemeManagerActivity screen = Robolectric.buildActivity(ThemeManagerActivity.class).setup().get();
		// The featured load is started before the server stops.
		screen.execLoadTask(ThemeManagerActivity.FEATURED_ENTRANCE);
		server.stop();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> featured = packages(list(screen, R.id.theme_featured_list));
		// Sorting makes the check independent of the order in which the store returns themes.
		featured.sort(null);
		assertEquals("[com.go.launcherpad.theme.blue, com.go.launcherpad.theme.dark]", featured.toString());
	}

	@Test
	public void failedDownloadPostsNoInstallNotification() throws Exception {
		// External storage is reported unmounted, yet the click below must still post a
		// notification that later goes away.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		ThemeManagerActivity screen = Robolectric.buildActivity(ThemeManagerActivity.class).setup().get();
		// A featured bean is built by hand with one download URL under key 1, so this test needs
		// no server.
		ThemeDataBean bean = new ThemeDataBean(ThemeDataBean.DESK_FEATURED_THEME_ID);
		bean.mThemeName = "Blue";
		bean.mUrlMap = new java.util.HashMap<Integer, String>();
		bean.mUrlMap.put(1, "http://store.example/themes/blue.apk");
		ArrayList<ThemeDataBean> beans = new ArrayList<ThemeDataBean>();
		beans.add(bean);
		ThemeListView featured = list(screen, R.id.theme_featured_list);
		featured.setThemeData(beans);
		item(featured).performClick();
		NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// One notification appears as soon as the item is clicked.
		assertEquals(1, shadowOf(nm).size());
		// Polls up to 100 times at 20 ms each, about two seconds, until the notification is
		// cancelled.
		for (int i = 0; i < 100 && shadowOf(nm).size() > 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, shadowOf(nm).size());
	}

	private static ThemeListView list(ThemeManagerActivity screen, int container) {
		// Each tab container holds its own view with id theme_list, so the search starts from the
		// container to reach the right tab.
		return (ThemeListView) screen.findViewById(container).findViewById(R.id.theme_list);
	}

	private static ItemThemeView item(ThemeListView list) {
		// Each adapter row is an ItemThemeScanView holding several item views; this returns the
		// first item of row 0.
		ItemThemeScanView row = (ItemThemeScanView) list.getAdapter().getView(0, null, list);
		return row.getmItemThemeViews().get(0);
	}

	private static List<String> packages(ThemeListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// the last row is the market footer when the list overflows the screen
		for (int i = 0; i < adapter.getCount() - (list.isOverScreen() ? 1 : 0); i++) {
			// Each adapter item is an array of beans, one for each theme shown in that row.
			for (ThemeDataBean bean : (ThemeDataBean[]) adapter.getItem(i)) {
				names.add(bean.mPackageName);
			}
		}
		return names;
	}
}
