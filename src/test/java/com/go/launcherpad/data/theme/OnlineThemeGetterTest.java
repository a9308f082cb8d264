/*
 * Checks that featured themes are fetched from a local update server, filtered against the
 * installed list and flagged only once. Screen acts as both the context and the listener for
 * OnlineThemeGetter. Its showUpdatePoint callbacks add to a counter that the test reads after the
 * main looper is drained.
 */
package com.go.launcherpad.data.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Looper;

import com.go.launcherpad.data.theme.bean.ThemeInfoBean;
import com.sytadex.server.UpdateServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnlineThemeGetterTest {
	/**
	 * Counts only showUpdatePoint calls whose type is 2; each test gets a fresh instance, so the
	 * count starts at zero.
	 */
	private int mUpdatePoints;

	class Screen extends ContextWrapper implements OnlineThemeGetter.FeaturedThemeUpdateListener {
		Screen() {
			super(RuntimeEnvironment.getApplication());
		}

		public void showUpdatePoint(int type) {
			mUpdatePoints += type == 2 ? 1 : 0;
		}
	}

	/** The store's themes less the installed ones; the badge only for themes not seen before. */
	@Test
	public void featuredThemesComeFromTheStore() throws Exception {
		UpdateServer server = new UpdateServer("stubs/com/sytadex/server/latest.properties", 0);
		// Requests to store.example go to the local server's port.
		System.setProperty("sytadex.net.hosts", "store.example=127.0.0.1:" + server.getPort());
		ThemeInfoBean dark = new ThemeInfoBean();
		dark.setPackageName("com.go.launcherpad.theme.dark");
		ArrayList<ThemeInfoBean> installed = new ArrayList<ThemeInfoBean>();
		installed.add(dark);
		OnlineThemeGetter getter = new OnlineThemeGetter(new Screen());
		ArrayList<ThemeInfoBean> featured = getter.getFeaturedThemeInfoBeans(installed, 0);
		// The second fetch uses the same installed list and must not add another update point, so
		// the count stays at 1.
		getter.getFeaturedThemeInfoBeans(installed, 0);
		server.stop();
		// Work posted to the main thread runs here, after the server has stopped and before
		// anything is asserted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, featured.size());
		assertEquals("Blue", featured.get(0).getThemeName());
		assertEquals("http://store.example/themes/blue.apk", featured.get(0).getUrlMap().get(1));
		assertEquals(1, mUpdatePoints);
	}
}
