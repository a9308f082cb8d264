/*
 * Checks what DiyGestureDrawLayout does with a drawn gesture. A match sends its command to the
 * launcher's message handler; a miss shows the not-found toast and leads to the add-gesture panel.
 * A stub handler with id 0 records message codes, and the panel is inflated from its layout. One
 * L-shaped gesture is stored through DiyGestureBusiness before strokes are passed to
 * onGesturePerformed.
 */
package com.go.launcherpad.gesture.diy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.os.Environment;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.go.framework.IMessageHandler;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiyGestureDrawTest {

	/** One stroke through the given x, y pairs. */
	private static Gesture stroke(float... xy) {
		// The values must come in x, y pairs. Each point's timestamp is ten times its array index,
		// so the third point, at index 4, gets 40.
		ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();
		for (int i = 0; i < xy.length; i += 2) {
			points.add(new GesturePoint(xy[i], xy[i + 1], i * 10));
		}
		Gesture gesture = new Gesture();
		gesture.addStroke(new GestureStroke(points));
		return gesture;
	}

	@Test
	public void drawnGestureRunsItsCommandOrOffersToAddIt() {
		final ArrayList<Integer> launcherMessages = new ArrayList<Integer>();
		IMessageHandler launcher = new IMessageHandler() { // in the Launcher's place (handler 0)
			public boolean handleMessage(Object who, int what, int arg, Object... params) {
				launcherMessages.add(what);
				return true;
			}

			public void setLauncher(ILauncher launcher) {
			}

			public long getMessageHandlerId() {
				return 0;
			}
		};
		LauncherApplication.registerMessageHandler(launcher); // held weakly: keep the local
		// External storage is reported mounted before the panel is built and its gestures are
		// loaded.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DiyGestureLayout panel = (DiyGestureLayout) LayoutInflater.from(RuntimeEnvironment.getApplication())
				.inflate(R.layout.diy_gesture, null);
		DiyGestureDrawLayout draw = (DiyGestureDrawLayout) panel.findViewById(R.id.drawGestureLayout);
		draw.setVisibility(View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idle(); // gestures loaded
		// Goes straight down from 0,0 to 0,300, then right to 200,300.
		Gesture shapeL = stroke(0, 0, 0, 100, 0, 200, 0, 300, 100, 300, 200, 300);
		DiyGestureBusiness.getInstance().addGesture(new DiyGestureInfo(1, "L",
				new GoShortcutCommand("drawer", GoShortcutCommand.SHOW_APPDRAWER), shapeL));
		GestureOverlayView overlay = (GestureOverlayView) draw.findViewById(R.id.gestures_overlay);

		// These are the same points as the stored shape, so it is recognised and its command is
		// sent.
		draw.onGesturePerformed(overlay, stroke(0, 0, 0, 100, 0, 200, 0, 300, 100, 300, 200, 300));
		assertEquals("[314]", launcherMessages.toString()); // SHOW_APPDRAWER

		draw.clearData();
		// This V through 150,300 has no stored match, so no message is added.
		draw.onGesturePerformed(overlay, stroke(0, 0, 150, 300, 300, 0));
		assertEquals(1, launcherMessages.size());
		assertEquals(View.VISIBLE, draw.findViewById(R.id.gestureNotExistToast).getVisibility());
		draw.findViewById(R.id.addNewGestureButton).performClick();
		assertEquals(View.VISIBLE, panel.findViewById(R.id.addGestureLayout).getVisibility());
	}
}
