/*
 * Drives the started Launcher under Robolectric to check four things about the installed clock GO
 * widget: it can be added from the app drawer or the workspace editor, it is stored and started,
 * and it is told when paging moves it out of view and back. The static helpers all work on the
 * main looper. find() collects views of a type, touch() feeds made-up finger events to the drag
 * layer, and idle() advances simulated time so queued work runs. assertClockRuns() waits for the
 * loader thread before it checks both tables and the widget's start statistic. The drawer test
 * must save the recommended list through a local UpdateServer before it starts the Launcher.
 */
package com.go.launcherpad.gowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.go.component.CellLayout;
import com.go.component.actionbar.ActionBarView;
import com.go.data.table.GoWidgetTable;
import com.go.data.table.WorkspaceTable;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.Launcher;
import com.go.launcherpad.LauncherAppWidgetInfo;
import com.go.launcherpad.LauncherTestAccess;
import com.go.launcherpad.R;
import com.go.launcherpad.gowidget.recommend.GoWidgetRecommendMgr;
import com.go.launcherpad.preview.ScreenPreview;
import com.go.launcherpad.workspace.Workspace;
import com.go.launcherpad.workspace.WorkspaceEditor;
import com.go.utils.LauncherEnv;
import com.nineoldandroids.animation.ValueAnimator;
import com.sytadex.go.launcherex.gowidget.clock.ClockWidget;
import com.sytadex.server.UpdateServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The installed clock GO widget through the started Launcher: its styles show in the drawer and in
 * the editor, a style lands on a page and starts, and paging tells it when it leaves and enters.
 * The drawer shows the recommended GO widgets beside it, with the icons the ad service's list saved.
 */
@RunWith(RobolectricTestRunner.class)
public class GoWidgetTest {
	/**
	 * Advances the main looper's clock 20 times by 50 ms, about one simulated second, so delayed
	 * runnables and animation frames run too; a plain idle() would only run what is due now.
	 */
	private static void idle() {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/**
	 * Depth-first and pre-order: the root comes before its children, and children are visited in
	 * index order, so list indexes follow on-screen child order. A view that is not a ViewGroup
	 * fails the loop test and ends that branch.
	 */
	private static <T extends View> List<T> find(View root, Class<T> type, List<T> out) {
		if (type.isInstance(root)) {
			out.add(type.cast(root));
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			find(((ViewGroup) root).getChildAt(i), type, out);
		}
		return out;
	}

	private static List<String> titles(List<GoWidgetDetailIcon> styles) {
		List<String> titles = new ArrayList<String>();
		for (GoWidgetDetailIcon style : styles) {
			// Each style's tag must be a WidgetParseInfo; any other tag makes the cast throw.
			titles.add(((WidgetParseInfo) style.getTag()).title);
		}
		return titles;
	}

	private static void clickTab(ActionBarView bar, int tag) {
		// Looks up the tab object by its id, then finds the child view whose tag is that object.
		bar.findViewWithTag(bar.getTabById(tag)).performClick();
		idle();
	}

	/** A touch event at the middle of the view, as the drag layer receives it */
	private static void touch(Launcher launcher, View view, int action) {
		int[] xy = new int[2];
		launcher.getDragLayer().getLocationInDragLayer(view, xy);
		touch(launcher, xy[0] + view.getWidth() / 2, xy[1] + view.getHeight() / 2, action);
	}

	private static void touch(Launcher launcher, int x, int y, int action) {
		// Down time and event time are the same and metaState is 0. The plain idle() runs only
		// what is due now, so no simulated time passes between events unless the caller adds it.
		long now = SystemClock.uptimeMillis();
		launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int rows(Uri uri, int widgetId) {
		// Counts the rows for this widgetId: 0 means the widget was never stored, 2 would mean it
		// was stored twice.
		Cursor c = LauncherApplication.getInstance().getContentResolver().query(uri, null, "widgetId=?",
				new String[] { String.valueOf(widgetId) }, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	private static ClockWidget clock(Launcher launcher, int screen) {
		List<ClockWidget> clocks = find(launcher.getWorkspace().getChildAt(screen), ClockWidget.class,
				new ArrayList<ClockWidget>());
		// Exactly one clock must be on the page, so adding the widget twice also fails here.
		assertEquals(1, clocks.size());
		return clocks.get(0);
	}

	/** The clock on the page is stored in both tables and was started with its id. */
	private static void assertClockRuns(Launcher launcher, int screen) throws Exception {
		ClockWidget clock = clock(launcher, screen);
		int id = ((LauncherAppWidgetInfo) clock.getTag()).widgetId;
		// the model writes on the loader thread
		CountDownLatch written = new CountDownLatch(1);
		// The runnable is queued behind the writes posted before it, so its countDown shows that
		// those writes are done. The result of await is ignored: after 5 seconds the row checks
		// run anyway.
		LauncherApplication.postRunable(written::countDown);
		written.await(5, TimeUnit.SECONDS);
		assertEquals(1, rows(WorkspaceTable.CONTENT_URI, id));
		assertEquals(1, rows(GoWidgetTable.CONTENT_URI, id));
		// The prefix requires this widget's own id and starts=1, so the widget was started exactly
		// once.
		assertTrue(clock.onGetStatistic().startsWith("id=" + id + ";starts=1;"));
	}

	/** Opens the editor's GO widget tab and taps the clock: its styles show in the list. */
	private static List<GoWidgetDetailIcon> editorStyles(Launcher launcher) {
		// The action-bar child tagged 3 opens the editor. idle() then lets it finish opening
		// before the tab tagged 24 is clicked.
		launcher.findViewById(R.id.action_bar).findViewWithTag(Integer.valueOf(3)).performClick();
		idle();
		WorkspaceEditor editor = (WorkspaceEditor) launcher.findViewById(R.id.workspace_editor);
		clickTab(editor.getActionBar(), 24);
		AdapterView<?> list = (AdapterView<?>) editor.findViewById(R.id.add_list);
		// the system widgets come first, then the installed clock
		list.performItemClick(list.getChildAt(1), 1, 1);
		idle();
		List<GoWidgetDetailIcon> styles = find(list, GoWidgetDetailIcon.class,
				new ArrayList<GoWidgetDetailIcon>());
		// The order is fixed: index 0 is the small clock and index 1 the large one. addFromEditor
		// and the large-clock test rely on this.
		assertEquals("[Small clock, Large clock]", titles(styles).toString());
		return styles;
	}

	/** Taps the editor's first clock style. */
	private static void addFromEditor(Launcher launcher) {
		// Taps the small clock, the first style, by sending the click through its parent list at
		// position 0.
		View first = editorStyles(launcher).get(0);
		((AdapterView<?>) first.getParent()).performItemClick(first, 0, 0);
		idle();
	}

	@Test
	public void styleDraggedFromTheDrawerLandsOnThePageAndStarts() throws Exception {
		// the ad service's list of recommended GO widgets is saved, with their icons as files
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The port argument is 0, so the port actually used is read back with getPort() instead of
		// being fixed.
		UpdateServer server = new UpdateServer("stubs/com/sytadex/server/latest.properties", 0);
		System.setProperty("sytadex.net.hosts", "ad.example=127.0.0.1:" + server.getPort());
		// Starts the fetch. The saved file appears later, so the loop polls up to 500 × 10 ms = 5
		// s. The extra 100 ms lets the rest of the saving finish after the file exists, before the
		// server stops.
		new GoWidgetRecommendMgr(RuntimeEnvironment.getApplication()).getAllRecommendGoWidget();
		File saved = new File(LauncherEnv.Path.GOTHEMES_PATH + "gowidget.xml");
		for (int i = 0; i < 500 && !saved.exists(); i++) {
			Thread.sleep(10);
		}
		Thread.sleep(100);
		server.stop();
		// The Launcher is started only after the list is saved, so the drawer reads the saved
		// list.
		Launcher launcher = LauncherTestAccess.start();
		launcher.findViewById(R.id.action_bar).findViewWithTag(Integer.valueOf(2)).performClick();
		idle();
		View drawer = launcher.findViewById(R.id.appdrawer);
		// The drawer's tab tagged 51 lists the GO widgets.
		clickTab((ActionBarView) drawer.findViewById(R.id.appdrawer_action_bar), 51);
		List<GoWidgetIcon> icons = find(drawer, GoWidgetIcon.class, new ArrayList<GoWidgetIcon>());
		// the installed clock, then the recommended note and email, drawn from the saved icons
		assertEquals(3, icons.size());
		// Index 1 of getCompoundDrawables() is the top drawable; it is non-null only when an icon
		// was loaded for the entry.
		assertNotNull(icons.get(1).getCompoundDrawables()[1]);
		assertNotNull(icons.get(2).getCompoundDrawables()[1]);
		icons.get(0).performClick();
		idle();
		List<GoWidgetDetailIcon> styles = find(drawer, GoWidgetDetailIcon.class,
				new ArrayList<GoWidgetDetailIcon>());
		assertEquals("[Small clock, Large clock]", titles(styles).toString());
		// hold the first style down, drag it onto the card of the fourth page and let go there
		View card = find(drawer.findViewById(R.id.screen_preview), ScreenPreview.SingleScreen.class,
				new ArrayList<ScreenPreview.SingleScreen>()).get(3);
		touch(launcher, styles.get(0), MotionEvent.ACTION_DOWN);
		// idle() advances about a second, so the held finger lasts long enough to start the drag.
		idle();
		// the drag layer takes the moves over from the style from the first one on
		touch(launcher, styles.get(0), MotionEvent.ACTION_MOVE);
		touch(launcher, card, MotionEvent.ACTION_MOVE);
		touch(launcher, card, MotionEvent.ACTION_UP);
		idle();
		assertClockRuns(launcher, 3);
	}

	@Test
	public void largeClockDraggedFromTheEditorLandsOnTheCellUnderTheFinger() throws Exception {
		Launcher launcher = LauncherTestAccess.start();
		// Index 1 is the large clock, which spans 4x2 cells.
		GoWidgetDetailIcon large = editorStyles(launcher).get(1);
		// the finger over the middle of the free 4x2 block at cell (4, 0) of the shrunk page
		Workspace workspace = launcher.getWorkspace();
		int screen = workspace.getCurrentScreen();
		CellLayout page = (CellLayout) workspace.getChildAt(screen);
		int[] xy = new int[2];
		// Returns the page's scale in the drag layer and fills xy with its top-left corner.
		// Page-local lengths are multiplied by this scale to get drag-layer pixels.
		float scale = launcher.getDragLayer().getLocationInDragLayer(page, xy);
		// the editor stands above the shrunk page and covers none of it
		View editor = launcher.findViewById(R.id.workspace_editor);
		assertTrue(xy[1] + " < " + editor.getBottom(), xy[1] >= editor.getBottom());
		// and its cells end at or above the dock's top, which stays shown in the editor
		int[] dock = new int[2];
		launcher.getDragLayer().getLocationInDragLayer(launcher.findViewById(R.id.dock), dock);
		// Example: a page top of 100, top padding of 20, 4 rows of 150 and a scale of 0.5 give 100
		// + (20 + 600) × 0.5 = 410.
		int cellsBottom = xy[1]
				+ (int) ((page.getPageTopPadding() + page.getCountY() * page.getCellRealHeight()) * scale);
		assertTrue(cellsBottom + " > " + dock[1], cellsBottom <= dock[1]);
		int[] center = new int[2];
		page.cellToRealCenterPoint(4, 0, center);
		// A 4x2 block starting at cell (4, 0) covers columns 4–7 and rows 0–1. Its middle is 1.5
		// cell widths right of cell 4's centre and half a cell height below row 0's centre. With a
		// cell width of 100 and a scale of 0.5, that is 75 px to the right.
		int x = xy[0] + (int) ((center[0] + 1.5f * page.getCellRealWidth()) * scale);
		int y = xy[1] + (int) ((center[1] + 0.5f * page.getCellRealHeight()) * scale);
		touch(launcher, large, MotionEvent.ACTION_DOWN);
		idle();
		touch(launcher, large, MotionEvent.ACTION_MOVE);
		touch(launcher, x, y, MotionEvent.ACTION_MOVE);
		touch(launcher, x, y, MotionEvent.ACTION_UP);
		// the drop animation set the animators' frame delay, shared by later tests, to 0
		ValueAnimator.setFrameDelay(10);
		idle();
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) clock(launcher, screen).getLayoutParams();
		// All four values go into one string, so a failure shows the whole placement at once.
		assertEquals("4,0 4x2", lp.cellX + "," + lp.cellY + " " + lp.cellHSpan + "x" + lp.cellVSpan);
		assertClockRuns(launcher, screen);
	}

	@Test
	public void styleTappedInTheEditorLandsOnThePageAndStarts() throws Exception {
		Launcher launcher = LauncherTestAccess.start();
		addFromEditor(launcher);
		// The editor adds the widget to the page that is current.
		assertClockRuns(launcher, launcher.getWorkspace().getCurrentScreen());
	}

	@Test
	public void pagingTellsTheWidgetItLeavesAndEntersTheView() throws Exception {
		Launcher launcher = LauncherTestAccess.start();
		addFromEditor(launcher);
		Workspace workspace = launcher.getWorkspace();
		int screen = workspace.getCurrentScreen();
		// The widget's info is looked up by the id from the clock's tag; its mState is polled
		// below.
		GoWidgetBaseInfo info = launcher.getGoWidgetManager().getWidgetInfo(
				((LauncherAppWidgetInfo) clock(launcher, screen).getTag()).widgetId);
		launcher.onBackPressed(); // leaves the editor
		idle();
		View root = launcher.getWindow().getDecorView();
		// An offscreen bitmap the size of the window. Drawing into it runs the frames that move
		// the workspace scroll.
		Canvas frame = new Canvas(
				Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		// to the next page and back: the widget's state turns 2 (left the view), then 1 (in view)
		for (int[] step : new int[][] { { screen + 1, 2 }, { screen, 1 } }) {
			workspace.snapToScreen(step[0]);
			// the workspace scrolls as frames are drawn; the widget hears it on a worker thread
			for (int i = 0; i < 50 && info.mState != step[1]; i++) {
				idle();
				root.draw(frame);
			}
			assertEquals(step[1], info.mState);
		}
	}
}
