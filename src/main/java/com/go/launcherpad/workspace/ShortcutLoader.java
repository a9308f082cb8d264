/*
 * Lazily created shared helper that lists shortcut sources for the workspace. scanShortcuts asks
 * the package manager for activities handling ACTION_CREATE_SHORTCUT, getShortcutPreview turns
 * such an activity's cached icon into a bitmap for ShortIcon, and scanGoShortcuts builds the fixed
 * list of GO entries from two parallel static tables. Those tables are filled only when
 * getInstance first creates the instance, and since the constructor is private, getInstance is the
 * only way to reach scanGoShortcuts.
 */
package com.go.launcherpad.workspace;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.go.data.ShortcutInfo;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.R;
import com.go.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * A helper class to load shortcuts. 
 * 
 */
public final class ShortcutLoader {

	/**
	 * Stays bound to the Context from the first getInstance call; contexts passed later are
	 * ignored.
	 */
	public static ShortcutLoader sShortcutLoader;

	public Context mContext;
	private PackageManager mPackageManager;

	public static ShortcutLoader getInstance(Context context) {
		if (sShortcutLoader == null) {
			sShortcutLoader = new ShortcutLoader(context);
			init();
		}
		return sShortcutLoader;
	}

	/**
	 * Parallel to sGoShortcutsDrawable: index i in both describes one entry, so the two must keep
	 * the same length and order, because scanGoShortcuts walks the drawable array using the title
	 * array's length.
	 */
	private static int[] sGoShortcutsTitle;
	private static String[] sGoShortcutsDrawable;

	private static void init() {
		sGoShortcutsTitle = new int[] { 
				R.string.go_shortcut_main_screen,
				R.string.go_shortcut_app_drawer,
				R.string.go_shortcut_preferences,
				R.string.go_shortcut_preview_screen,
				R.string.go_shortcut_restart,
				R.string.go_shortcut_theme,
				R.string.go_shortcut_running_apps,
				R.string.go_shortcut_dock_bar,
				R.string.go_shortcut_screen_orientation,
				R.string.go_shortcut_action_bar,
				R.string.go_shortcut_custom_gesture
				};

		sGoShortcutsDrawable = new String[] { 
				"custom_gesture_shortcut_workspace",
				"cutsom_gesture_shortcut_app",
				"custom_gesture_shortcut_setting",
				"custom_gesture_shortcut_preview_screen",
				"custom_gesture_shortcut_restart",
				"custom_gesture_shortcut_theme",
				"custom_gesture_shortcut_app_running",
				"custom_gesture_shortcut_dock",
				"custom_gesture_shortcut_screen_orientation",
				"custom_gesture_shortcut_action_bar",
				"custom_gesture_shortcut_diy_gesture"
		};
	}

	private ShortcutLoader(Context context) {
		mContext = context;
		mPackageManager = context.getPackageManager();
	}

	/**
	 * Queries the activities that can create shortcuts.
	 * 
	 * @return The matching {@link ResolveInfo}s.
	 */
	public List<ResolveInfo> scanShortcuts() {
		List<ResolveInfo> apps = null;

		final Intent shortcutsIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
		// Flags 0 adds no extra match filtering; the list can be empty when nothing handles the
		// intent.
		apps = mPackageManager.queryIntentActivities(shortcutsIntent, 0);

		return apps;
	}

	/**
	 * Get the shortcut preview: the icon as a bitmap.
	 * 
	 * @param resolveInfo
	 *            A resolveInfo object to produce the short preview.
	 * @return The preview bitmap.
	 */
	public Bitmap getShortcutPreview(ResolveInfo resolveInfo) {
		// The icon comes through the application-wide icon cache rather than being loaded straight
		// from the package manager.
		Drawable drawable = LauncherApplication
				.getIconCache().getIcon(resolveInfo, mPackageManager);
		return Utilities.createBitmapFromDrawable(drawable);
	}

	/**
	 * Returns a new list on each call with one ShortcutInfo per title, eleven in all, each naming
	 * its icon by drawable name inside this app's package and carrying a title resolved from the
	 * current resources.
	 */
	public List<ShortcutInfo> scanGoShortcuts() {
		List<ShortcutInfo> goShortcuts = new ArrayList<ShortcutInfo>();

		for (int i = 0; i < sGoShortcutsTitle.length; i++) {
			ShortcutInfo item = new ShortcutInfo();
			item.icon_type = 2;
			item.icon_path = sGoShortcutsDrawable[i];
			item.icon_package = "com.go.launcherpad";
			item.title = mContext.getResources().getString(sGoShortcutsTitle[i]);
			goShortcuts.add(item);
		}
		return goShortcuts;
	}
}
