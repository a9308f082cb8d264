package com.go.launcherpad.data.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.go.launcherpad.data.theme.bean.ActionBarThemeBean;
import com.go.launcherpad.data.theme.bean.AppDataThemeBean;
import com.go.launcherpad.data.theme.bean.AppDrawerThemeBean;
import com.go.launcherpad.data.theme.bean.DeskThemeBean;
import com.go.launcherpad.data.theme.bean.FolderThemeBean;
import com.go.launcherpad.data.theme.parser.ActionBarThemeParser;
import com.go.launcherpad.data.theme.parser.AppDrawerThemeParser;
import com.go.launcherpad.data.theme.parser.AppThemeParser;
import com.go.launcherpad.data.theme.parser.DeskThemeParser;
import com.go.launcherpad.data.theme.parser.DrawResourceThemeParser;
import com.go.launcherpad.data.theme.parser.FolderThemeParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeParserTest {

	/** The default theme's asset files fill each part; a file the package lacks gives null. */
	@Test
	public void defaultThemeFilesFillEachPart() {
		Context c = RuntimeEnvironment.getApplication();
		String pkg = c.getPackageName();
		DeskThemeBean desk = (DeskThemeBean) new DeskThemeParser().autoParseAppThemeXml(c, pkg, false);
		assertEquals("default_wallpaper", desk.mDeskWallpaper);
		assertEquals("dock_background", desk.mDockBean.mDockIconStyle.mBackgroundIcon.mImage);
		ActionBarThemeBean bar = (ActionBarThemeBean) new ActionBarThemeParser().autoParseAppThemeXml(c, pkg, false);
		assertEquals("menu_bg", bar.mActionMenu.mActionMenuIconStyle.mMenuBgIcon.mImage);
		FolderThemeBean folder = (FolderThemeBean) new FolderThemeParser().autoParseAppThemeXml(c, pkg, false);
		assertEquals("folder_icon_bg", folder.getFolderIconBgString());
		AppDrawerThemeBean drawer = (AppDrawerThemeBean) new AppDrawerThemeParser().autoParseAppThemeXml(c, pkg, false);
		assertEquals("info", drawer.getInfoString());
		AppDataThemeBean icons = (AppDataThemeBean) new AppThemeParser().autoParseAppThemeXml(c, pkg, false);
		assertEquals(pkg, icons.getPackageName());
		assertNull(new DrawResourceThemeParser().autoParseAppThemeXml(c, pkg, false));
	}
}
