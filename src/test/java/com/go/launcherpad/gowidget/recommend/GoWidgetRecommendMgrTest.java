/*
 * Checks that GoWidgetRecommendMgr first answers with the list bundled with the app. Once the
 * newer list from the local update server is saved to gowidget.xml, the same instance answers with
 * the saved list. packages() keeps only the last segment of each package name and sorts the names,
 * so the checks ignore order.
 */
package com.go.launcherpad.gowidget.recommend;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.go.launcherpad.gowidget.GoWidgetProviderInfo;
import com.go.utils.LauncherEnv;
import com.sytadex.server.UpdateServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoWidgetRecommendMgrTest {

	private static List<String> packages(List<GoWidgetProviderInfo> infos) {
		List<String> names = new ArrayList<String>();
		for (GoWidgetProviderInfo info : infos) {
			// For example, "a.b.clock" becomes "clock". A name without a dot stays whole, because
			// lastIndexOf gives -1 and substring starts at 0.
			names.add(info.mGoWidgetPkgName.substring(info.mGoWidgetPkgName.lastIndexOf('.') + 1));
		}
		Collections.sort(names);
		return names;
	}

	/** The app's own list first; a newer list from the ad service is saved and read next time */
	@Test
	public void newerListFromTheServiceIsSavedAndUsed() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UpdateServer server = new UpdateServer("stubs/com/sytadex/server/latest.properties", 0);
		System.setProperty("sytadex.net.hosts", "ad.example=127.0.0.1:" + server.getPort());
		GoWidgetRecommendMgr mgr = new GoWidgetRecommendMgr(RuntimeEnvironment.getApplication());
		// The first call answers from the bundled list while the fetch from the server runs in the
		// background.
		assertEquals(Arrays.asList("clock", "note", "switchwidget"), packages(mgr.getAllRecommendGoWidget()));
		File saved = new File(LauncherEnv.Path.GOTHEMES_PATH + "gowidget.xml");
		// Polls up to 500 × 10 ms = 5 s for the saved file. The extra 100 ms lets the saving
		// finish before the server stops.
		for (int i = 0; i < 500 && !saved.exists(); i++) {
			Thread.sleep(10);
		}
		Thread.sleep(100);
		server.stop();
		// The second call on the same manager reads the saved list; email has replaced
		// switchwidget.
		assertEquals(Arrays.asList("clock", "email", "note"), packages(mgr.getAllRecommendGoWidget()));
	}
}
