/*
 * Robolectric tests for the custom gesture screens, which match a drawn stroke against gestures
 * stored in the DiyGestureBusiness singleton. In the draw panel a matching stroke sends its
 * command as a message to the handler registered in the Launcher's place, while an unknown stroke
 * shows a not-found hint and an add button that switches to the add panel. In the modify panel,
 * redrawing an edited gesture shows the command tabs, and picking a different command makes saving
 * possible. External storage is set to mounted before either panel is built.
 */
package com.go.launcherpad.gesture.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.os.Environment;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.go.framework.IMessageHandler;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.IViewId;
import com.go.launcherpad.Launcher;
import com.go.launcherpad.LauncherTestAccess;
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
		// Reads xy as x, y pairs; each point gets time i * 10, so stroke(0,0,0,100) yields (0,0)
		// at 0 and (0,100) at 20, always increasing.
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
		// Stands in for the Launcher and records only each message's what code, so the test can
		// count and compare sent commands.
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
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DiyGestureLayout panel = (DiyGestureLayout) LayoutInflater.from(RuntimeEnvironment.getApplication())
				.inflate(R.layout.diy_gesture, null);
		DiyGestureDrawLayout draw = (DiyGestureDrawLayout) panel.findViewById(R.id.drawGestureLayout);
		draw.setVisibility(View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idle(); // gestures loaded
		// Goes down from (0,0) to (0,300) and then right to (200,300); the identical points are
		// drawn at 230 so recognition finds this gesture.
		Gesture shapeL = stroke(0, 0, 0, 100, 0, 200, 0, 300, 100, 300, 200, 300);
		DiyGestureBusiness.getInstance().addGesture(new DiyGestureInfo(1, "L",
				new GoShortcutCommand("drawer", GoShortcutCommand.SHOW_APPDRAWER), shapeL));
		GestureOverlayView overlay = (GestureOverlayView) draw.findViewById(R.id.gestures_overlay);

		draw.onGesturePerformed(overlay, stroke(0, 0, 0, 100, 0, 200, 0, 300, 100, 300, 200, 300));
		assertEquals("[314]", launcherMessages.toString()); // SHOW_APPDRAWER

		// Resets the draw panel's state before the second stroke, so the earlier match does not
		// carry over.
		draw.clearData();
		// Down to (150,300) and back up to (300,0), unlike the stored L, so no message is sent and
		// the count stays 1.
		draw.onGesturePerformed(overlay, stroke(0, 0, 150, 300, 300, 0));
		assertEquals(1, launcherMessages.size());
		assertEquals(View.VISIBLE, draw.findViewById(R.id.gestureNotExistToast).getVisibility());
		draw.findViewById(R.id.addNewGestureButton).performClick();
		assertEquals(View.VISIBLE, panel.findViewById(R.id.addGestureLayout).getVisibility());
	}

	@Test
	public void redrawingTheEditedGestureLeavesTheCommandsToPickAndSave() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Launcher launcher = LauncherTestAccess.start();
		GoShortcutCommand drawer = new GoShortcutCommand("drawer", GoShortcutCommand.SHOW_APPDRAWER);
		DiyGestureBusiness.getInstance().addGesture(new DiyGestureInfo(1, "L", drawer, stroke(0, 0, 0, 300, 200, 300)));
		// Asks the main view to show the gesture panel; the -1 argument is passed through
		// unchanged.
		LauncherApplication.sendMessage(IViewId.MAIN, null, IMessageId.SHOW_DIY_GESTURE, -1);
		DiyGestureLayout panel = (DiyGestureLayout) launcher.findViewById(R.id.diyGesture);
		panel.show(DiyGestureLayout.GESTURE_LIST);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) panel.findViewById(R.id.gestureList);
		((DiyGestureListAdapter.ViewHolder) list.getChildAt(0).getTag()).listItemClickArea.performClick();
		DiyGestureModifyLayout modify = (DiyGestureModifyLayout) panel.findViewById(R.id.modityGestureLayout);
		modify.findViewById(R.id.clearButton).performClick();
		// The overlay argument is null because the handler only needs the gesture.
		modify.onGesturePerformed(null, stroke(0, 0, 0, 300, 200, 300)); // best match: itself
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, modify.findViewById(R.id.tabRelativeLayout).getVisibility());
		ListView shortcuts = (ListView) modify.findViewById(R.id.modifyShortcutCommandList);
		// Chooses a position other than the drawer command's, so drawer at 0 gives 1 and anything
		// else gives 0, making the pick a real change.
		int other = DiyGestureBusiness.getInstance().getPosition(drawer) == 0 ? 1 : 0;
		shortcuts.performItemClick(shortcuts.getChildAt(other), other, other);
		assertTrue(modify.findViewById(R.id.saveButton).isClickable());
	}
}
