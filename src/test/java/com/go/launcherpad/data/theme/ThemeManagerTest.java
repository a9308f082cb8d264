/*
 * Exercises ThemeManager and ThemeFactory against a fake installed theme package. setUp clears the
 * ThemeManager and DeskThemeControler singletons and registers the package. It gives the package
 * Resources that resolve strings through the app but find images only when they are named in
 * mThemeImages. Each test applies a theme by package name, then reads back the theme name, the
 * loaded beans, a drawable's source or the paid check.
 */
package com.go.launcherpad.data.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

import com.go.launcherpad.R;
import com.go.launcherpad.data.theme.bean.ActionBarThemeBean;
import com.go.launcherpad.data.theme.bean.AppDrawerThemeBean;
import com.go.launcherpad.data.theme.bean.DeskThemeBean;
import com.go.launcherpad.data.theme.bean.FolderThemeBean;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
	private static final String THEME = "com.go.launcherpad.theme.test";
	private Application mApp;
	/** Images the installed theme package holds, by name */
	private final Map<String, Integer> mThemeImages = new HashMap<String, Integer>();

	@Before
	public void setUp() {
		// Static singletons outlive a single test, so clearing them stops one test's applied theme
		// from leaking into the next.
		ReflectionHelpers.setStaticField(ThemeManager.class, "sThemeManagerSelf", null);
		ReflectionHelpers.setStaticField(DeskThemeControler.class, "sInstance", null);
		mApp = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = THEME;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = THEME;
		info.applicationInfo.dataDir = mApp.getCacheDir() + "/" + THEME;
		info.applicationInfo.targetSdkVersion = 15;
		// Once installed, the package can be opened with createPackageContext(THEME, 0), which
		// paidThemeNotBoughtIsRefused relies on.
		shadowOf(mApp.getPackageManager()).installPackage(info);
		// The theme package: the default theme's asset files, and only the images in mThemeImages
		Resources own = mApp.getResources();
		ShadowPackageManager.resources.put(THEME, new Resources(own.getAssets(), own.getDisplayMetrics(),
				own.getConfiguration()) {
			@Override
			public int getIdentifier(String name, String type, String pkg) {
				// The map is read on every lookup, so an entry added after a theme is applied
				// still takes effect.
				Integer id = mThemeImages.get(name);
				// Strings come from the app's own package. Any other type returns 0, meaning not
				// found, unless its name is in mThemeImages.
				return "string".equals(type) ? super.getIdentifier(name, type, mApp.getPackageName())
						: id == null ? 0 : id;
			}
		});
	}

	@Test
	public void defaultThemeByPackageNameIsTheAppsOwnLook() {
		ThemeManager tm = ThemeManager.getInstance(mApp);
		// Using the app's own package name selects the built-in default rather than an applied
		// theme.
		tm.applyThemeByDB(mApp.getPackageName());
		assertEquals("Default", tm.getCurrentThemeInfo().getThemeName());
		assertTrue(tm.isCurThemeForPad());
		assertFalse(tm.isApplyTheme());
		assertEquals(R.drawable.default_wallpaper, createdFrom(R.drawable.default_wallpaper));
	}

	@Test
	public void applyingLoadsEachPartFromTheAssets() {
		ThemeManager tm = ThemeManager.getInstance(mApp);
		tm.applyThemeByDB(THEME);
		assertTrue(tm.isApplyTheme());
		// The integer passed picks the theme part, and each cast shows which bean type that part
		// returns.
		assertEquals("default_wallpaper", ((DeskThemeBean) tm.getThemeBean(3)).mDeskWallpaper);
		assertEquals("menu_bg", ((ActionBarThemeBean) tm.getThemeBean(6)).mActionMenu.mActionMenuIconStyle.mMenuBgIcon.mImage);
		assertEquals("folder_icon_bg", ((FolderThemeBean) tm.getThemeBean(7)).getFolderIconBgString());
		assertEquals("info", ((AppDrawerThemeBean) tm.getThemeBean(8)).getInfoString());
		assertEquals(THEME, tm.getThemeBean(1).getPackageName());
	}

	@Test
	public void themedDrawableIsTheThemesImageElseTheAppsOwn() {
		ThemeManager.getInstance(mApp).applyThemeByDB(THEME);
		// The theme has no image of that name yet, so the drawable falls back to the app's own
		// resource.
		assertEquals(R.drawable.default_wallpaper, createdFrom(R.drawable.default_wallpaper));
		// Mapping default_wallpaper to the thumbnail id makes the theme supply that image on the
		// next lookup.
		mThemeImages.put("default_wallpaper", R.drawable.default_wallpaper_thumb);
		assertEquals(R.drawable.default_wallpaper_thumb, createdFrom(R.drawable.default_wallpaper));
	}

	@Test
	public void paidThemeNotBoughtIsRefused() throws Exception {
		ThemeManager tm = ThemeManager.getInstance(mApp);
		assertFalse(tm.canBeUsedTheme(THEME));
		// The paid flag lives in the theme package's own preferences file, named after the
		// package. commit writes it before the next check reads it.
		mApp.createPackageContext(THEME, 0).getSharedPreferences(THEME, 0).edit()
				.putBoolean(ThemeManager.KEY_PAID_STATUS, true).commit();
		assertTrue(tm.canBeUsedTheme(THEME));
	}

	private int createdFrom(int resId) {
		// Robolectric's shadow records the resource id that the drawable was decoded from.
		return shadowOf(ThemeFactory.getDrawable(mApp, 3, resId)).getCreatedFromResId();
	}
}
