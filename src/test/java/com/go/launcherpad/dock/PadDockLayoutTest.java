/*
 * Tests the dock of a running Launcher. One test drags the first dock item past the third and
 * checks both the views and the dock table rows. The other checks that an unread-count broadcast
 * changes how an icon is drawn. idle drains every Robolectric looper, so work queued on other
 * threads is finished too. dockIdsByIndex reads the stored order, and touch feeds single motion
 * events to the DragController.
 */
package com.go.launcherpad.dock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.go.data.ShortcutInfo;
import com.go.data.table.DockTable;
import com.go.launcherpad.Launcher;
import com.go.launcherpad.LauncherTestAccess;
import com.go.launcherpad.R;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.notification.NotificationControler;
import com.go.utils.LauncherEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * Dragging a dock item to another place of the dock.
 */
@RunWith(RobolectricTestRunner.class)
public class PadDockLayoutTest {

	private static void idle() {
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
	}

	private static ArrayList<Long> dockIdsByIndex(Launcher launcher) {
		ArrayList<Long> ids = new ArrayList<Long>();
		Cursor c = launcher.getContentResolver().query(DockTable.CONTENT_URI, null, null, null, "idx asc");
		while (c.moveToNext()) {
			// Indices must run 0, 1, 2 with no gaps or repeats, so the third row read must have
			// idx 2.
			assertEquals(ids.size(), c.getInt(c.getColumnIndex("idx")));
			ids.add(c.getLong(c.getColumnIndex("id")));
		}
		c.close();
		return ids;
	}

	private static void touch(DragController controller, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same moment, and the meta state is 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		controller.onTouchEvent(event);
		// The event goes back to the pool once the controller has handled it.
		event.recycle();
	}

	@Test
	public void dragKeepsOrderAndIndices() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		idle();
		PadDockLayout dock = (PadDockLayout) launcher.findViewById(R.id.dock);
		// Shortcuts are added only while fewer than three items exist, so the drag always has a
		// third target.
		for (int i = dock.getChildCount(); i < 3; i++) {
			ShortcutInfo app = new ShortcutInfo();
			app.title = "app" + i;
			app.setActivity(new ComponentName("com.example.app" + i, "com.example.app" + i + ".Main"),
					Intent.FLAG_ACTIVITY_NEW_TASK);
			dock.addSystemShortcut(app, i);
		}
		idle();
		ArrayList<Long> before = dockIdsByIndex(launcher);
		int count = dock.getChildCount();
		assertEquals(before.size(), count);

		// the first item is dragged behind the third
		View first = dock.getChildAt(0);
		View third = dock.getChildAt(2);
		int[] loc = new int[2];
		launcher.getDragLayer().getLocationInDragLayer(dock, loc);
		// The drop point is one pixel past the third item's right edge, in drag-layer coordinates,
		// at its vertical centre.
		float x = loc[0] + third.getRight() + 1;
		float y = loc[1] + third.getTop() + third.getHeight() / 2f;
		DragController controller = launcher.getDragController();
		// The long click starts the drag, and the down, move and up events then carry it to the
		// drop point.
		first.performLongClick();
		touch(controller, MotionEvent.ACTION_DOWN, x, y);
		touch(controller, MotionEvent.ACTION_MOVE, x, y);
		touch(controller, MotionEvent.ACTION_UP, x, y);
		idle();

		ArrayList<Long> after = dockIdsByIndex(launcher);
		ArrayList<Long> expected = new ArrayList<Long>(before);
		// For ids [a, b, c, d] this gives [b, c, a, d]: the first item moves to index 2 and the
		// others shift up.
		expected.add(2, expected.remove(0));
		assertEquals(expected, after);
		// The move must neither add nor drop a view.
		assertEquals(count, dock.getChildCount());
	}

	private static Bitmap draw(View view) {
		// The bitmap matches the view's current size, so two drawings of the same view can be
		// compared pixel for pixel.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void unreadCountShowsOnTheDockIcon() throws Exception {
		PackageInfo addOn = new PackageInfo();
		addOn.packageName = LauncherEnv.Plugin.NOTIFICATION_PACKAGE_NAME;
		// The notification add-on package is reported as installed before the launcher starts.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(addOn);
		Launcher launcher = LauncherTestAccess.start();
		PadDockLayout dock = (PadDockLayout) launcher.findViewById(R.id.dock);
		View email = null;
		for (int i = 0; i < dock.getChildCount(); i++) {
			Object tag = dock.getChildAt(i).getTag();
			// If several dock icons launch com.android.email, the last one found is kept.
			if (tag instanceof ShortcutInfo
					&& "com.android.email".equals(((ShortcutInfo) tag).intent.getComponent().getPackageName())) {
				email = dock.getChildAt(i);
			}
		}
		Bitmap before = draw(email);
		Intent unread = new Intent(NotificationControler.ACTION_UNREAD_CHANGED);
		unread.putExtra(NotificationControler.EXTRA_PACKAGE, "com.android.email");
		unread.putExtra(NotificationControler.EXTRA_COUNT, 3);
		// The broadcast sets a count of 3 for com.android.email. Draining the main looper lets the
		// receiver update the icon before it is drawn again.
		launcher.sendBroadcast(unread);
		shadowOf(Looper.getMainLooper()).idle();
		// the badge with the count is drawn on the icon
		assertFalse(before.sameAs(draw(email)));
	}
}
