/*
 * Checks VersionManager's version checks end to end. Each test starts an UpdateServer, routes host
 * names to it through the "sytadex.net.hosts" system property, and then waits until the activity
 * is asked to show a dialog; that dialog's arguments carry the ResultBean list. The proxy launcher
 * set in setUp answers every call with the test activity, so dialogs the version code shows
 * through the launcher land on DialogActivity. setHosts must run before a check starts.
 */
package com.go.launcherpad.version;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.ILauncher;
import com.sytadex.server.UpdateServer;
import com.sytadex.util.unionprotocol.protocol.ResultBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;

/** Manual and automatic version checks against the stand-in update and IP-list services. */
@RunWith(RobolectricTestRunner.class)
public class VersionManagerTest {
	/**
	 * Created fresh in setUp and stopped in tearDown, so no test sees another test's server; its
	 * port is read back through getPort.
	 */
	UpdateServer mServer;
	/**
	 * The activity every proxy launcher call returns; its shadow records the id of the last dialog
	 * shown.
	 */
	DialogActivity mActivity;
	/** Held here: the application keeps its launcher only weakly, and a GC would drop it. */
	ILauncher mLauncher;

	/** Keeps the arguments of the dialog shown last. */
	public static class DialogActivity extends Activity {
		/**
		 * Overwritten on each prepare, so it holds the latest dialog's Bundle; it stays null until
		 * a dialog is prepared.
		 */
		Bundle mArgs;

		/**
		 * Any id gets a plain Dialog, because the tests only read the arguments passed to
		 * onPrepareDialog.
		 */
		protected Dialog onCreateDialog(int id) {
			return new Dialog(this);
		}

		/**
		 * Android calls this before each showing made through showDialog(int, Bundle), so the
		 * arguments of every showing are captured here.
		 */
		protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
			mArgs = args;
		}
	}

	@Before
	public void setUp() throws Exception {
		// The expected counts below depend on the versions this properties file serves: one newer
		// entry by default, none once versionCode is 2.
		mServer = new UpdateServer("stubs/com/sytadex/server/latest.properties", 0);
		mActivity = Robolectric.buildActivity(DialogActivity.class).setup().get();
		// Every ILauncher method, whatever its name or arguments, returns mActivity. The lambda
		// reads the field when it is called, so it always gives this test's activity.
		mLauncher = (ILauncher) Proxy.newProxyInstance(
				ILauncher.class.getClassLoader(), new Class[] {ILauncher.class}, (p, m, a) -> mActivity);
		LauncherApplication.getInstance().setLauncher(mLauncher);
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Points update.example at the given port and the IP service at the stand-in server. */
	void setHosts(int updatePort) {
		// The value is comma-separated "host:port=ip:port" pairs. The update host gets the given
		// port, which is a closed one in the fallback test, while serverinfo.example always points
		// to mServer.
		System.setProperty("sytadex.net.hosts", "update.example:8888=127.0.0.1:" + updatePort
				+ ",serverinfo.example=127.0.0.1:" + mServer.getPort());
	}

	/**
	 * Polls up to 500 times with a 10 ms sleep (about 5 s) and runs the main looper each round, so
	 * results posted from worker threads get handled. On timeout it goes on anyway, and mArgs may
	 * then be null or hold an older dialog's Bundle.
	 */
	ArrayList<ResultBean> awaitDialog(int id) throws Exception {
		for (int i = 0; i < 500 && !Integer.valueOf(id).equals(shadowOf(mActivity).getLastShownDialogId()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return (ArrayList<ResultBean>) mActivity.mArgs.getSerializable("version.resultsdata");
	}

	/**
	 * Routes both hosts to mServer, starts a check and waits for dialog 16; VersionAdapter's count
	 * is the number of offered updates.
	 */
	int manualCheck() throws Exception {
		setHosts(mServer.getPort());
		new VersionManager(mActivity).startCheckVersion();
		return new VersionAdapter(mActivity, awaitDialog(16)).getCount();
	}

	@Test
	public void manualCheckOffersNewerVersion() throws Exception {
		assertEquals(1, manualCheck());
	}

	@Test
	public void manualCheckOfCurrentVersionOffersNothing() throws Exception {
		// Raising the installed launcher's versionCode to 2 leaves nothing newer in the served
		// data, so the adapter is empty.
		shadowOf(mActivity.getPackageManager()).getInternalMutablePackageInfo("com.go.launcherpad").versionCode = 2;
		assertEquals(0, manualCheck());
	}

	@Test
	public void autoCheckFallsBackToIpService() throws Exception {
		// Binding port 0 and closing the socket yields a port nobody listens on, so the update
		// host fails and the check has to go through the IP service on mServer.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		setHosts(closed.getLocalPort());
		// This check is started by the broadcast rather than a direct call. It ends in dialog 3,
		// whose first result names the launcher package.
		mActivity.sendBroadcast(new Intent("com.jiubang.intent.action.AUTO_CHECK_UPDATE"));
		assertEquals("com.go.launcherpad", awaitDialog(3).get(0).getProductAction().mPackageName);
	}
}
