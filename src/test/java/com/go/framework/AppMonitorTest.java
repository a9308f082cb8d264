/*
 * Robolectric test that AppMonitor, with its receiver registered on the application context, turns
 * a package-added broadcast into exactly one onAppAdd call that carries the package named in the
 * intent's package: URI.
 */
package com.go.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppMonitorTest {

	@Test
	public void packageBroadcastReachesListener() {
		final List<String> calls = new ArrayList<String>();
		Context context = RuntimeEnvironment.getApplication();
		AppMonitor monitor = new AppMonitor();
		monitor.registerReceiver(context);
		monitor.registerListener(new OnAppChangeListener() {
			// Each callback records a tag, so any other callback firing would make the array
			// comparison fail; List.add returns true.
			public boolean onAppChange(String[] p) { return calls.add("change " + p[0]); }
			public boolean onAppAdd(String[] p) { return calls.add("add " + p[0]); }
			public boolean onAppRemove(String[] p) { return calls.add("remove " + p[0]); }
			public boolean onSdUnavailable(String[] p) { return calls.add("sd off"); }
			public boolean onSdAvailable(String[] p) { return calls.add("sd on"); }
		});

		context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app")));
		// Registered receivers get broadcasts through the main looper, so it must idle before
		// calls is read.
		shadowOf(Looper.getMainLooper()).idle();

		assertArrayEquals(new String[] { "add com.example.app" }, calls.toArray());
	}
}
