/*
 * Runs UnionProtocol.checkGOPlugin against an UpdateServer that "imupdate.example:8888" is routed
 * to, with a clock widget installed at a chosen version. It checks both the ResultBean list sent
 * to a main-looper Handler and the dialog that createDialogByNetData builds from that list.
 */
package com.sytadex.util.unionprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sytadex.server.UpdateServer;
import com.sytadex.util.unionprotocol.protocol.ResultBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The version check against the stand-in update service. */
@RunWith(RobolectricTestRunner.class)
public class UnionProtocolTest {
	/**
	 * Both the clock package's prefix and the intent action that resolves it.
	 */
	static final String WIDGET = "com.sytadex.go.launcherex.gowidget";
	static final String DEFAULT = Intent.CATEGORY_DEFAULT;
	UpdateServer mServer;
	Activity mActivity;

	@Before
	public void setUp() throws Exception {
		mServer = new UpdateServer("stubs/com/sytadex/server/latest.properties", 0);
		System.setProperty("sytadex.net.hosts", "imupdate.example:8888=127.0.0.1:" + mServer.getPort());
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Runs the check the way VersionManager does: the answer comes to the handler as message 0. */
	ArrayList<ResultBean> check(String... names) throws Exception {
		// A one-element array lets the anonymous handler hand the result out.
		final Object[] result = new Object[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// Other message codes are ignored; only what == 0 carries the result list.
				if (msg.what == 0) {
					result[0] = msg.obj;
				}
			}
		};
		new UnionProtocol(mActivity, handler).checkGOPlugin("200", null, null, null, names);
		// Up to 500 rounds of 10 ms plus main-looper idling so the handler runs; returns null on
		// timeout.
		for (int i = 0; i < 500 && result[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return (ArrayList<ResultBean>) result[0];
	}

	/** Installs the clock widget, found by the GO widget action, at the given version. */
	void installClock(int versionCode) {
		// Installs the package and adds a resolve entry for the WIDGET action with the DEFAULT
		// category, so a query for that intent finds the clock.
		PackageInfo clock = new PackageInfo();
		clock.packageName = WIDGET + ".clock";
		clock.versionCode = versionCode;
		shadowOf(mActivity.getPackageManager()).installPackage(clock);
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = clock.packageName;
		shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(
				new Intent(WIDGET).addCategory(DEFAULT), info);
	}

	@Test
	public void newerVersionsGiveUpdateActions() throws Exception {
		installClock(3);
		// The names come in groups of three: a package, an action and a category. At version 3 the
		// list shows two entries, and the second carries the clock's download address from the
		// served data.
		AlertDialog dialog = (AlertDialog) UnionProtocol.createDialogByNetData(mActivity,
				check("com.go.launcherpad", "no.action", DEFAULT, "com.sytadex.go.launcherex", WIDGET, DEFAULT));
		dialog.show();
		MyAdapter adapter = (MyAdapter) dialog.getListView().getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("http://update.example/clock.apk", adapter.getResultActions().get(1).mLatestVerDownloadAddress);
	}

	@Test
	public void currentVersionGivesNothing() throws Exception {
		// At version 5 the widget group still reports its one child, but nothing is newer, so
		// createDialogByNetData returns null.
		installClock(5);
		ArrayList<ResultBean> result = check("com.sytadex.go.launcherex", WIDGET, DEFAULT);
		assertEquals(1, result.get(0).getChildList().size());
		assertNull(UnionProtocol.createDialogByNetData(mActivity, result));
	}
}
