/*
 * Drives the real Launcher with hand-built multi-finger MotionEvents after choosing the gesture
 * actions in GestureSetInfo, and checks which views each gesture shows or hides. mTime is a fake
 * event clock that gesture advances, so events carry rising times. idle runs a second of
 * main-looper time after each gesture so posted actions and animations complete.
 */
package com.go.launcherpad.workspace;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.Launcher;
import com.go.launcherpad.LauncherTestAccess;
import com.go.launcherpad.R;
import com.go.launcherpad.appdrawer.external.AppDrawerFactory;
import com.go.launcherpad.pref.GestureSetInfo;
import com.go.launcherpad.settings.GestureSetting;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkspaceGestureTest {
	private Launcher mLauncher;
	/**
	 * Time stamp for the next event. Each gesture advances it 100 ms over its moves and 100 ms
	 * more after lifting, so the next gesture starts 200 ms after the previous one's down.
	 */
	private long mTime;

	private void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	/**
	 * Puts the fingers down one after another on the workspace at from[i] (fractions of its size),
	 * moves them to to[i] in five steps over 100 ms and lifts them, as a user does.
	 */
	private void gesture(float[][] from, float[][] to) {
		// Fractions become window coordinates by adding the workspace's location in the window,
		// because events enter through the activity's dispatchTouchEvent.
		View workspace = mLauncher.getWorkspace();
		int[] loc = new int[2];
		workspace.getLocationInWindow(loc);
		int n = from.length;
		PointerProperties[] props = new PointerProperties[n];
		PointerCoords[] coords = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new PointerProperties();
			// Pointer ids equal their indices 0..n-1, and the arrays are shared by every event of
			// the gesture.
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new PointerCoords();
		}
		long down = mTime;
		// Six positions, steps 0 to 5. At step 0 the fingers go down one after another, each DOWN
		// or POINTER_DOWN carrying i+1 pointers, so the count grows with each finger.
		for (int step = 0; step <= 5; step++) {
			for (int i = 0; i < n; i++) {
				// Linear interpolation. For example, from 0.2 to 0.4 at step 2 gives 0.2 + 0.2 ×
				// 2/5 = 0.28 of the width.
				coords[i].x = loc[0] + workspace.getWidth() * (from[i][0] + (to[i][0] - from[i][0]) * step / 5);
				coords[i].y = loc[1] + workspace.getHeight() * (from[i][1] + (to[i][1] - from[i][1]) * step / 5);
			}
			for (int i = 0; step == 0 && i < n; i++) {
				send(down, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_POINTER_DOWN, i + 1, i, props, coords);
			}
			// Step 0 adds no time, so the first MOVE shares the down time; the five later moves
			// add 20 ms each, 100 ms in all.
			mTime += step == 0 ? 0 : 20;
			send(down, MotionEvent.ACTION_MOVE, n, 0, props, coords);
		}
		// Lifts in reverse order: the last finger leaves with POINTER_UP while i+1 pointers are
		// still counted, and pointer 0 ends the gesture with ACTION_UP.
		for (int i = n - 1; i >= 0; i--) {
			send(down, i == 0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_POINTER_UP, i + 1, i, props, coords);
		}
		mTime += 100;
		idle();
	}

	private void send(long down, int action, int count, int index, PointerProperties[] props, PointerCoords[] coords) {
		// The pointer index is packed into the action, which POINTER_DOWN and POINTER_UP need;
		// index 0 leaves the action unchanged. The trailing arguments are metaState, buttonState,
		// x and y precision, deviceId, edgeFlags, source and flags.
		MotionEvent ev = MotionEvent.obtain(down, mTime, action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		mLauncher.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/**
	 * Fingers sit 0.1 of the width apart from 0.3 and move from 20% to 60% of the height; three
	 * fingers, for example, use x = 0.3, 0.4 and 0.5.
	 */
	private void swipeDown(int fingers) {
		float[][] from = new float[fingers][];
		float[][] to = new float[fingers][];
		for (int i = 0; i < fingers; i++) {
			from[i] = new float[] { 0.3f + 0.1f * i, 0.2f };
			to[i] = new float[] { 0.3f + 0.1f * i, 0.6f };
		}
		gesture(from, to);
	}

	private boolean runningAppsShow() {
		return AppDrawerFactory.getManager().isShowing(R.id.appdrawer_external_running_app);
	}

	@Test
	public void gesturesOnTheHomeScreenRunTheActionsChosenOnTheGesturePage() throws Exception {
		// Cleared so that getInstance below builds the instance against this test's settings.
		GestureSetInfo.mInstance = null; // a new process starts without the instance
		mLauncher = LauncherTestAccess.start();
		mTime = SystemClock.uptimeMillis();
		GestureSetInfo info = GestureSetInfo.getInstance(LauncherApplication.getSettings());
		// Chosen to match the checks below: one finger shows running apps, two open the drawer,
		// and three fingers or a double tap toggle the dock.
		info.setSingleFingerHandle(GestureSetting.HANDLE_CHECK_RUNNING, true);
		info.setTwoFingerHandle(GestureSetting.HANDLE_OPEN_APP_DRAWER, true);
		info.setMoreFingerHandle(GestureSetting.HANDLE_SHOW_DOCK, true);
		info.setDoubleClickHandle(GestureSetting.HANDLE_SHOW_DOCK, true);

		// a pinch: two fingers closing open the screen manager
		gesture(new float[][] { { 0.2f, 0.5f }, { 0.8f, 0.5f } }, new float[][] { { 0.4f, 0.5f }, { 0.6f, 0.5f } });
		// The fingers close from 0.6 to 0.2 of the width apart.
		assertTrue(mLauncher.isViewVisible(R.id.screenlayout));
		mLauncher.onBackPressed();
		idle();
		assertFalse(mLauncher.isViewVisible(R.id.screenlayout));

		// one finger down opens the running apps, three hide the dock, a double tap on an empty
		// cell toggles it back, and two fingers open the drawer
		swipeDown(1);
		assertTrue(runningAppsShow());
		mLauncher.onBackPressed();
		idle();
		assertFalse(runningAppsShow());
		swipeDown(3);
		assertFalse(mLauncher.isViewVisible(R.id.dock));
		// Tapping one spot twice: the first up is at T+100 and the second down at T+200, 100 ms
		// later, which makes the second tap a double tap while the first alone leaves the dock
		// hidden.
		float[][] spot = { { 0.9f, 0.5f } };
		gesture(spot, spot);
		assertFalse(mLauncher.isViewVisible(R.id.dock));
		gesture(spot, spot);
		assertTrue(mLauncher.isViewVisible(R.id.dock));
		swipeDown(2);
		assertTrue(mLauncher.isViewVisible(R.id.appdrawer));
	}
}
