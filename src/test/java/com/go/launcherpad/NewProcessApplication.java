/*
 * Surrounds LauncherApplication's lifecycle for tests. onCreate clears static singletons through
 * LauncherStartTest.newProcess before the parent starts up. onTerminate drains the shared worker
 * thread before the parent tears down. The order matters in both: clearing after super.onCreate
 * would drop the new singletons, and tearing down first would leave loader work running against a
 * dropped application.
 */
package com.go.launcherpad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.go.framework.LauncherApplication;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/**
 * The application of every test (robolectric.properties): each test is a new process on Android,
 * but Robolectric keeps the classes of earlier tests, so the singletons an earlier test's
 * application left are dropped before LauncherApplication starts.
 */
public class NewProcessApplication extends LauncherApplication {
	@Override
	public void onCreate() {
		try {
			LauncherStartTest.newProcess();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		super.onCreate();
	}

	/**
	 * Robolectric ends each test here, while this application is still set. On a device the process
	 * outlives the Launcher's loader; here the worker thread is shared by every later test, and a
	 * loader that runs on after the application is dropped dies and takes the thread with it. So the
	 * worker first runs what was posted to it, while the main looper, to which the loader hands its
	 * results, is pumped: a bounded number of tasks, as an animation can keep it busy for good.
	 */
	@Override
	public void onTerminate() {
		CountDownLatch done = new CountDownLatch(1);
		// The latch counts down only when the worker reaches this task, so everything posted to it
		// earlier has run by then.
		postRunable(done::countDown);
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		try {
			// There are up to 400 waits of 10 ms, about 4 s, each followed by at most 100
			// main-looper tasks, so a looping animation cannot hold the loop forever.
			for (int i = 0; i < 400 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
				for (int j = 0; j < 100 && !main.isIdle(); j++) {
					main.runOneTask();
				}
				// the loader waits for the main looper to go idle, which a running animation prevents
				if (i == 200) {
					// Halfway through the waits the loader is stopped, so it no longer waits for
					// an idle main looper and the worker can reach the latch.
					getDataOperator().stopLoader();
				}
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		super.onTerminate();
	}
}
