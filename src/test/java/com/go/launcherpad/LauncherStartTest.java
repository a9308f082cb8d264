/*
 * Boots the Launcher under Robolectric the way the system starts a home screen, and provides the
 * steps the other tests reuse. installApps fakes installed apps and the clock GO widget in the
 * shadow package manager. newProcess clears static singletons. start installs the apps, drives the
 * activity to visible and pumps the main looper until the loader has bound its items. The test
 * then renders the decor view to target/launcher.png, prints each workspace page and the dock
 * through titles, and checks the seeded favourites. installApps has to run before the Launcher is
 * built so that the loader finds the packages.
 */
package com.go.launcherpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.go.data.DockItemInfo;
import com.go.data.ShortcutInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The start: the host's part and no more. Installs a few apps, starts the Launcher as the system
 * starts a home screen, lets the loader finish, saves target/launcher.png and prints what stands on
 * the home screen. Run: mvn -B test -Dtest=LauncherStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {
	/**
	 * These are the fake apps' package names; each label is the part after the last dot, so
	 * com.android.calculator2 shows as calculator2.
	 */
	static final String[] APPS = { "com.android.browser", "com.android.contacts", "com.android.email",
			"com.android.gallery3d", "com.android.camera", "com.android.settings", "com.android.vending",
			"com.android.calculator2" };

	/**
	 * Installs each app with one launcher activity labelled by the last part of its package, and
	 * the clock GO widget from the resource package that the build makes of it.
	 */
	static void installApps(Context context) throws Exception {
		for (String pkg : APPS) {
			PackageInfo pi = new PackageInfo();
			pi.packageName = pkg;
			pi.applicationInfo = new ApplicationInfo();
			pi.applicationInfo.packageName = pkg;
			pi.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
			ActivityInfo ai = new ActivityInfo();
			ai.name = pkg + ".Main";
			ai.packageName = pkg;
			ai.applicationInfo = pi.applicationInfo;
			ai.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
			shadowOf(context.getPackageManager()).installPackage(pi);
			shadowOf(context.getPackageManager()).addOrUpdateActivity(ai);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			// The MAIN/LAUNCHER filter makes a query for launcher activities return this activity,
			// not only the installed package.
			shadowOf(context.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, ai.name), filter);
		}
		// as Android installs an app: the package read from its APK, its resources loaded from there
		PackageInfo clock = context.getPackageManager().getPackageArchiveInfo(
				new File("target/gowidget-clock.ap_").getAbsolutePath(), 0);
		shadowOf(context.getPackageManager()).installPackage(clock);
		// Robolectric's package manager hands other packages empty resources unless given theirs
		ShadowPackageManager.resources.put(clock.packageName,
				context.createPackageContext(clock.packageName, 0).getResources());
	}

	/** Drops the singletons that hold an earlier test's application, settings or models. */
	static void newProcess() throws Exception {
		// Each entry is a class under com.go followed by a static field, split at the last dot.
		// For example, launcherpad.pref.SettingScreenInfo.mInstance becomes class
		// com.go.launcherpad.pref.SettingScreenInfo, field mInstance.
		String[] singletons = { "launcherpad.pref.SettingScreenInfo.mInstance",
				"launcherpad.pref.SettingAppFuncInfo.mInstance", "launcherpad.pref.GestureSetInfo.mInstance",
				"launcherpad.appdrawer.AppDrawerBusiness.sInstance",
				"launcherpad.appdrawer.external.AppDrawerManagerImpl.manager",
				"launcherpad.gesture.diy.DiyGestureBusiness.mInstance",
				"launcherpad.gesture.diy.DiyGestureModelImpl.mInstance", "framework.LauncherApplication.sTaskHandler" };
		for (String name : singletons) {
			int dot = name.lastIndexOf('.');
			Field field = Class.forName("com.go." + name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
			field.setAccessible(true);
			// A static field takes a null target. A missing class or field throws, so the caller
			// fails instead of running with an old singleton.
			field.set(null, null);
		}
	}

	/** Builds the Launcher through create, start, resume and visible, and waits for its loader. */
	static Launcher start() throws Exception {
		installApps(RuntimeEnvironment.getApplication());
		Launcher launcher = Robolectric.buildActivity(Launcher.class).create().start().resume().visible().get();
		// This polls at most 200 times with 50 ms sleeps, about 10 s, because the loader works on
		// another thread and posts its binding to the main looper. It returns even if binding
		// never finishes, leaving the later assertions to fail.
		for (int i = 0; i < 200 && !launcher.isFinishBindingItems(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// the drawer's apps and the dock come after the workspace items
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return launcher;
	}

	/**
	 * Lists a group's children in order, separated by commas: the title of a shortcut or dock item
	 * tag, otherwise the view's class name. An empty group gives an empty string.
	 */
	static String titles(ViewGroup group) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			Object tag = v.getTag();
			sb.append(i == 0 ? "" : ", ").append(tag instanceof ShortcutInfo ? ((ShortcutInfo) tag).title
					: tag instanceof DockItemInfo ? ((DockItemInfo) tag).title : v.getClass().getSimpleName());
		}
		return sb.toString();
	}

	@Test
	public void start_showsTheHomeScreen() throws Exception {
		Launcher launcher = start();
		// the first start shows the what's-new overlay; Back closes it, as a user would
		launcher.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		View root = launcher.getWindow().getDecorView();
		// The bitmap takes its size from the decor view, which has a size only because start made
		// the activity visible.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// the window lets the wallpaper through; a plain fill stands for it, under the white labels
		canvas.drawColor(0xff303840);
		root.draw(canvas);
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/launcher.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		ViewGroup workspace = launcher.getWorkspace();
		// Pages are printed from 1, so current screen 0 reads as page 1.
		System.out.println("Home screen " + root.getWidth() + "x" + root.getHeight() + ": "
				+ workspace.getChildCount() + " pages, showing page " + (launcher.getWorkspace().getCurrentScreen() + 1));
		for (int i = 0; i < workspace.getChildCount(); i++) {
			ViewGroup page = (ViewGroup) workspace.getChildAt(i);
			System.out.println("  page " + (i + 1) + ": " + page.getChildCount() + " items " + titles(page));
		}
		ViewGroup dock = (ViewGroup) launcher.findViewById(R.id.dock);
		System.out.println("  dock: " + dock.getChildCount() + " items " + titles(dock));
		System.out.println("Screenshot: target/launcher.png");
		// the provider's seeded favourites: the browser on the default page, six apps in the dock
		assertTrue(titles(launcher.getWorkspace().getCurrentLayout()).contains("browser"));
		assertEquals(6, dock.getChildCount());
	}
}
