/*
 * Tests the app drawer through a real Launcher with native graphics. It covers the all-apps tab's
 * sort orders and launch counting, removal and relabelling after package broadcasts, and folders
 * made both by a direct drop and by dragged touch gestures. It also covers the running tab's
 * kill-all with a locked app, and the GO widget tab. install fakes an APK whose modification time
 * serves as the install date, and start waits until AppDrawerBusiness reports all apps loaded. The
 * helpers read the grid's mViewList filtered to this test's own packages, and stored state is
 * checked by querying the drawer and folder tables.
 */
package com.go.launcherpad.appdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.go.component.BubbleTextView;
import com.go.component.CellLayout;
import com.go.component.folder.FolderIcon;
import com.go.data.ShortcutInfo;
import com.go.data.table.AppDrawerTable;
import com.go.data.table.FolderTable;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.Launcher;
import com.go.launcherpad.LauncherTestAccess;
import com.go.launcherpad.R;
import com.go.launcherpad.drag.DropAnimationInfo;
import com.go.launcherpad.gowidget.GoWidgetIcon;
import com.go.launcherpad.gowidget.GoWidgetProviderInfo;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The drawer's tabs through the launcher: all apps (sort orders, two apps make a folder),
 * running apps (kill-all spares a locked app) and GO widgets (installed and recommended).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDrawerTest {

	/**
	 * Every package this test installs starts with this prefix; titles keeps only icons whose
	 * package starts with it.
	 */
	private static final String PKG = "test.app.";

	/** An app with a launcher activity, installed at the given time (its APK's date) */
	private static void install(String pkg, String label, long installTime) throws Exception {
		// A real temp file is created so its last-modified time can carry the install time;
		// sourceDir below points at it.
		File apk = File.createTempFile(pkg, ".apk");
		apk.setLastModified(installTime);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.processName = pkg;
		pi.applicationInfo.sourceDir = apk.getPath();
		pi.applicationInfo.nonLocalizedLabel = label;
		shadowOf(pm).installPackage(pi);
		addLauncherActivity(pi.applicationInfo, pkg + ".Main", label);
	}

	/** A launcher activity of an installed app */
	private static void addLauncherActivity(ApplicationInfo app, String name, String label) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ActivityInfo ai = new ActivityInfo();
		ai.name = name;
		ai.packageName = app.packageName;
		ai.applicationInfo = app;
		ai.nonLocalizedLabel = label;
		shadowOf(pm).addOrUpdateActivity(ai);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(new ComponentName(app.packageName, name), filter);
	}

	/** Starts the launcher and waits for its loader */
	private static Launcher start() throws Exception {
		// setup() runs create through visible. The loop then polls up to 500 times at 10 ms, about
		// 5 s.
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		for (int i = 0; i < 500 && !AppDrawerBusiness.getInstance().isAllAppLoaded(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return launcher;
	}

	/** Starts the launcher, waits for its loader and opens the drawer */
	private static AppDrawer openDrawer() throws Exception {
		Launcher launcher = start();
		AppDrawer drawer = (AppDrawer) launcher.findViewById(R.id.appdrawer);
		// This shows the drawer with the flag false, then idles so the layout and binding that
		// were posted run.
		drawer.show(false);
		shadowOf(Looper.getMainLooper()).idle();
		return drawer;
	}

	/** Titles of this test's apps in grid order */
	private static List<String> titles(BaseGridView grid) {
		List<String> titles = new ArrayList<String>();
		for (BubbleTextView view : grid.mViewList) {
			// Only AppIcon views of PKG packages count, so folders, other icon types and any other
			// apps are skipped.
			if (view instanceof AppIcon && ((AppIcon) view).mInfo.intent.getComponent().getPackageName().startsWith(PKG)) {
				titles.add(((AppIcon) view).mInfo.title.toString());
			}
		}
		return titles;
	}

	/**
	 * Returns the first AppIcon with exactly this title, or fails the test naming the title.
	 */
	private static AppIcon icon(BaseGridView grid, String title) {
		for (BubbleTextView view : grid.mViewList) {
			if (view instanceof AppIcon && title.equals(((AppIcon) view).mInfo.title.toString())) {
				return (AppIcon) view;
			}
		}
		throw new AssertionError(title);
	}

	@Test
	public void allAppsTabSortsByNameInstallDateAndLaunchCount() throws Exception {
		// Install times run Charlie (earliest), Bravo, Alpha, while the names run Alpha, Bravo,
		// Charlie, so the name and date orders give different lists.
		install(PKG + "b", "Bravo", 2000000000000L);
		install(PKG + "a", "Alpha", 3000000000000L);
		install(PKG + "c", "Charlie", 1000000000000L);
		AppDrawer drawer = openDrawer();
		AppGridView grid = drawer.mAppGridView;
		AppDrawerBusiness business = AppDrawerBusiness.getInstance();
		business.orderItems(grid.mViewList, 0, "ASC");
		assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), titles(grid));
		// Order 1 ascending goes by install time, oldest first: Charlie, Bravo, Alpha.
		business.orderItems(grid.mViewList, 1, "ASC");
		assertEquals(Arrays.asList("Charlie", "Bravo", "Alpha"), titles(grid));
		// launches from the grid count
		grid.onClick(icon(grid, "Bravo"));
		grid.onClick(icon(grid, "Bravo"));
		grid.onClick(icon(grid, "Alpha"));
		// Bravo has two launches, Alpha one and Charlie none, so order 2 descending gives Bravo,
		// Alpha, Charlie.
		business.orderItems(grid.mViewList, 2, "DESC");
		assertEquals(Arrays.asList("Bravo", "Alpha", "Charlie"), titles(grid));
	}

	@Test
	public void uninstalledAppLeavesTheDrawerWithEachOfItsActivities() throws Exception {
		install(PKG + "a", "Alpha", 1000000000000L);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// A second launcher activity in the same package gives that package two drawer entries.
		addLauncherActivity(pm.getPackageInfo(PKG + "a", 0).applicationInfo, PKG + "a.Second", "Alpha Second");
		AppDrawer drawer = openDrawer();
		assertEquals(2, titles(drawer.mAppGridView).size());
		// The package is deleted before the broadcast is sent, the order in which the system
		// reports a removal.
		shadowOf(pm).deletePackage(PKG + "a");
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG + "a")));
		// the model removes the package on its worker thread
		for (int i = 0; i < 200 && titles(drawer.mAppGridView).size() == 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more idle after the count changes lets the views posted afterwards settle; both
		// entries must be gone.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new ArrayList<String>(), titles(drawer.mAppGridView));
	}

	/** The shortcut of the package on a page of the home screen */
	private static BubbleTextView shortcut(Launcher launcher, String pkg) {
		// This searches every page, not only the current one, and fails naming the package if no
		// shortcut points at it.
		ViewGroup workspace = launcher.getWorkspace();
		for (int i = 0; i < workspace.getChildCount(); i++) {
			ViewGroup page = (ViewGroup) workspace.getChildAt(i);
			for (int j = 0; j < page.getChildCount(); j++) {
				Object tag = page.getChildAt(j).getTag();
				if (tag instanceof ShortcutInfo && pkg.equals(((ShortcutInfo) tag).intent.getComponent().getPackageName())) {
					return (BubbleTextView) page.getChildAt(j);
				}
			}
		}
		throw new AssertionError(pkg);
	}

	@Test
	public void relabelledAppShowsItsNewLabelAfterThePackageBroadcast() throws Exception {
		install(PKG + "a", "Alpha", 1000000000000L);
		Launcher launcher = LauncherTestAccess.start(); // browser and calculator2 on the home page
		AppDrawer drawer = (AppDrawer) launcher.findViewById(R.id.appdrawer);
		// Fails now if Alpha was never loaded into the drawer, before anything changes.
		icon(drawer.mAppGridView, "Alpha");
		// the user renames the calculator, as the quick action's rename does
		BubbleTextView calculator = shortcut(launcher, "com.android.calculator2");
		((ShortcutInfo) calculator.getTag()).title = "Mine";
		// The rename is stored through the screen model, as a user rename is, so the later
		// Launcher reads "Mine" from the database.
		LauncherApplication.getDataOperator().getScreenModel().updateItem((ShortcutInfo) calculator.getTag());
		calculator.setText("Mine");
		// Reinstalling with new labels replaces the package entries; the broadcasts below make the
		// Launcher reread them.
		install(PKG + "a", "Alpha Two", 1000000000000L);
		install("com.android.calculator2", "Calc Plus", 1000000000000L);
		install("com.android.browser", "Web Pro", 1000000000000L);
		// The browser gets a magenta icon, which assertPageShowsTheUpdate checks by pixel.
		shadowOf(launcher.getPackageManager()).setUnbadgedApplicationIcon("com.android.browser",
				new ColorDrawable(Color.MAGENTA));
		for (String pkg : new String[] {PKG + "a", "com.android.calculator2", "com.android.browser"}) {
			RuntimeEnvironment.getApplication().sendBroadcast(
					new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:" + pkg)));
		}
		// the model updates on its worker thread, one package after the other
		BubbleTextView browser = shortcut(launcher, "com.android.browser");
		// The browser's broadcast is sent last, so its new label showing is taken as the sign that
		// all three updates ran.
		for (int i = 0; i < 200 && !"Web Pro".equals(browser.getText().toString()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(Arrays.asList("Alpha Two"), titles(drawer.mAppGridView));
		assertPageShowsTheUpdate(launcher);
		// A second Launcher built from the stored data must show the same, and the renamed
		// calculator keeps "Mine" rather than "Calc Plus".
		Launcher again = Robolectric.buildActivity(Launcher.class).setup().get();
		for (int i = 0; i < 200 && !again.isFinishBindingItems(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertPageShowsTheUpdate(again);
	}

	/** The browser with its new label and magenta icon, the renamed calculator with the user's name */
	private static void assertPageShowsTheUpdate(Launcher launcher) {
		BubbleTextView browser = shortcut(launcher, "com.android.browser");
		assertEquals("Web Pro", browser.getText().toString());
		// The top compound drawable is the icon, drawn at its own size; its centre pixel must be
		// exactly magenta.
		Drawable icon = browser.getCompoundDrawables()[1];
		Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		icon.draw(new Canvas(bitmap));
		assertEquals(Color.MAGENTA, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
		assertEquals("Mine", shortcut(launcher, "com.android.calculator2").getText().toString());
	}

	@Test
	public void droppingAnAppOnAnotherMakesAStoredFolder() throws Exception {
		install(PKG + "a", "Alpha", 1000000000000L);
		install(PKG + "b", "Bravo", 1000000000000L);
		AppDrawer drawer = openDrawer();
		AppGridView grid = drawer.mAppGridView;
		AppIcon alpha = icon(grid, "Alpha");
		AppIcon bravo = icon(grid, "Bravo");
		// The grid scrolls to Bravo's page first so the drop point computed from Bravo's position
		// is on screen.
		grid.snapToScreen(grid.findPageForView(bravo), 0, true);
		grid.startDrag(alpha);
		CellLayout page = (CellLayout) bravo.getParent();
		// Bravo's centre is converted to grid coordinates: the page's left minus the grid's
		// horizontal scroll plus Bravo's left and half its width.
		int x = page.getLeft() - grid.getScrollX() + bravo.getLeft() + bravo.getWidth() / 2;
		int y = page.getTop() + bravo.getTop() + bravo.getHeight() / 2;
		grid.onDragOver(grid, x, y, 0, 0, null, alpha.mInfo);
		assertTrue(grid.onDrop(grid, x, y, 0, 0, null, alpha.mInfo, new DropAnimationInfo()));
		// Both apps are rows in the folder table under the new folder's id, which the drop stored
		// as Alpha's refId.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(FolderTable.CONTENT_URI,
				null, FolderTable.FOLDER_ID + "=?", new String[] {String.valueOf(alpha.mInfo.refId)}, null);
		assertEquals(2, c.getCount());
		c.close();
	}

	@Test
	public void runningTabListsProcessesAndKillAllSparesALockedApp() throws Exception {
		install(PKG + "free", "Free", 1000000000000L);
		install(PKG + "kept", "Kept", 1000000000000L);
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		// The processes get pids 100 and 101, each named after its package and listing it.
		int pid = 100;
		for (String name : new String[] {"free", "kept"}) {
			ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(PKG + name, pid++,
					new String[] {PKG + name});
			processes.add(p);
		}
		shadowOf(am).setProcesses(processes);
		AppDrawer drawer = openDrawer();
		// This rebuilds the running grid from the activity manager's process list.
		drawer.refreshRunningAppGridView();
		RunningAppGridView grid = drawer.mRunningAppGridView;
		assertEquals(Arrays.asList("Free", "Kept"), titles(grid));
		// lock "Kept" by dropping it on the bar's lock target
		AppInfoLocked lock = new AppInfoLocked(drawer.getContext());
		// Calls the lock target's drop directly with Kept's tag, passing zero coordinates and
		// nulls instead of making a real drag.
		lock.onDrop(grid, 0, 0, 0, 0, null, icon(grid, "Kept").getTag(), null);
		AlertDialog dialog = (AlertDialog) drawer.createKillAppRunningAppsDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through the looper
		// The last package killed in the background is Free's.
		assertEquals(PKG + "free", shadowOf(am).getBackgroundPackage());
	}

	@Test
	public void goWidgetTabListsInstalledAndRecommendedWidgets() throws Exception {
		// The app is installed under the clock widget's package name so the tab marks that widget
		// as installed.
		install("com.sytadex.go.launcherex.gowidget.clock", "Clock", 1000000000000L);
		AppDrawer drawer = openDrawer();
		drawer.refreshGoWidgetGridView(true);
		List<String> installed = new ArrayList<String>();
		List<String> recommended = new ArrayList<String>();
		for (BubbleTextView view : drawer.mGoWidgetGridView.mViewList) {
			// Each widget icon goes to one list or the other by its installed flag.
			GoWidgetProviderInfo info = ((GoWidgetIcon) view).getGoWidgetProviderInfo();
			(info.mInstalled ? installed : recommended).add(info.mGoWidgetPkgName);
		}
		assertEquals(Arrays.asList("com.sytadex.go.launcherex.gowidget.clock"), installed);
		// the app's own list recommends clock, note and switch; the installed clock is left out
		assertEquals(Arrays.asList("com.sytadex.go.launcherex.gowidget.note",
				"com.sytadex.go.launcherex.gowidget.switchwidget"), recommended);
	}

	/** Runs the main looper in small steps, with the frame delay that a drop sets to 0 put back */
	private static void pump(long millis) {
		// The loop runs in 20 ms steps rounded up, so pump(50) runs three steps, 60 ms of fake
		// time.
		for (long t = 0; t < millis; t += 20) {
			ValueAnimator.setFrameDelay(10);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * This holds the down time of the gesture in progress; the moves and the up reuse it so the
	 * window sees one continuous gesture.
	 */
	private static long sDownTime;

	/** A finger event at the given parts of the view's width and height, sent to the window */
	private static void touch(Launcher launcher, int action, View view, float partX, float partY) {
		int[] loc = new int[2];
		view.getLocationInWindow(loc);
		long now = SystemClock.uptimeMillis();
		sDownTime = action == MotionEvent.ACTION_DOWN ? now : sDownTime;
		// Coordinates are window-relative: the view's location plus the given fraction of its
		// size, so 0.5f, 0.5f is its centre.
		MotionEvent event = MotionEvent.obtain(sDownTime, now, action, loc[0] + view.getWidth() * partX,
				loc[1] + view.getHeight() * partY, 0);
		// The event is dispatched through the decor view so the drag layer and any intercepting
		// parents see it as a real touch.
		launcher.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Long press on the view, three moves to the point of the target (the drag layer takes the
	 * first), each held for the given time, and release
	 */
	private static void drag(Launcher launcher, View view, View target, float partX, float partY, long hold) {
		touch(launcher, MotionEvent.ACTION_DOWN, view, 0.5f, 0.5f);
		// Holding 100 ms past the long-press timeout starts the drag.
		pump(ViewConfiguration.getLongPressTimeout() + 100);
		for (int i = 0; i < 3; i++) {
			touch(launcher, MotionEvent.ACTION_MOVE, target, partX, partY);
			pump(hold);
		}
		touch(launcher, MotionEvent.ACTION_UP, target, partX, partY);
		// Half a second after the release lets the drop and its animation finish.
		pump(500);
	}

	/**
	 * Counts the rows whose intent column equals the app's intent in URI form.
	 */
	private static int rows(Uri uri, String intentColumn, ShortcutInfo app) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null,
				intentColumn + "=?", new String[] {app.intent.toUri(0)}, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	/** A tap on the folder icon, which opens the folder */
	private static void open(Launcher launcher, FolderIcon folder) {
		touch(launcher, MotionEvent.ACTION_DOWN, folder, 0.5f, 0.5f);
		touch(launcher, MotionEvent.ACTION_UP, folder, 0.5f, 0.5f);
		pump(1000);
	}

	private static boolean shakes(Launcher launcher, ShortcutInfo app) {
		// The app's view in the open folder is found by its ShortcutInfo tag; if the folder does
		// not show it, the lookup returns null and this throws.
		BubbleTextView view = (BubbleTextView) launcher.getCustomUserFolder().findViewWithTag(app);
		return view.getShakeAnimationController().isShaking();
	}

	@Test
	public void appDraggedOutOfAnOpenedFolderGetsItsOwnRow() throws Exception {
		install(PKG + "a", "Alpha", 1000000000000L);
		install(PKG + "b", "Bravo", 1000000000000L);
		install(PKG + "c", "Charlie", 1000000000000L);
		install(PKG + "d", "Delta", 1000000000000L);
		Launcher launcher = start();
		launcher.onBackPressed(); // the what's-new overlay of the first start
		launcher.findViewById(R.id.action_bar).findViewWithTag(Integer.valueOf(2)).performClick(); // the drawer
		pump(500);
		AppGridView grid = ((AppDrawer) launcher.findViewById(R.id.appdrawer)).mAppGridView;
		ShortcutInfo app = icon(grid, "Alpha").mInfo;
		ShortcutInfo second = icon(grid, "Bravo").mInfo;
		ShortcutInfo kept = icon(grid, "Charlie").mInfo;
		// Alpha dropped on Bravo makes a folder, Charlie and Delta join it; a tap opens it
		drag(launcher, icon(grid, "Alpha"), icon(grid, "Bravo"), 0.5f, 0.5f, 50);
		// After the first drop, Alpha's refId holds the folder's id, which is then used to find
		// the folder icon.
		long folderId = app.refId;
		drag(launcher, icon(grid, "Charlie"), grid.getFolderIconByInfoId(folderId), 0.5f, 0.5f, 50);
		drag(launcher, icon(grid, "Delta"), grid.getFolderIconByInfoId(folderId), 0.5f, 0.5f, 50);
		open(launcher, grid.getFolderIconByInfoId(folderId));
		assertTrue(shakes(launcher, kept)); // the drawer is in edit mode
		// Alpha is held outside the folder until it closes, then dropped on the grid
		View inFolder = launcher.getCustomUserFolder().findViewWithTag(app);
		// The drop point is 80% across and 20% down the current page, and each move is held 800
		// ms.
		drag(launcher, inFolder, grid.getCurrentCellLayout(), 0.8f, 0.2f, 800);
		// Alpha is gone from the folder table and back as exactly one drawer row.
		assertEquals(0, rows(FolderTable.CONTENT_URI, FolderTable.INTENT, app));
		assertEquals(1, rows(AppDrawerTable.CONTENT_URI, AppDrawerTable.INTENT, app));
		// opened again, the folder shows at full size, and Bravo is dragged out the same way
		open(launcher, grid.getFolderIconByInfoId(folderId));
		inFolder = launcher.getCustomUserFolder().findViewWithTag(second);
		drag(launcher, inFolder, grid.getCurrentCellLayout(), 0.8f, 0.5f, 800);
		assertEquals(0, rows(FolderTable.CONTENT_URI, FolderTable.INTENT, second));
		assertEquals(1, rows(AppDrawerTable.CONTENT_URI, AppDrawerTable.INTENT, second));
		launcher.onBackPressed(); // leaves edit mode: the shaking stops
		open(launcher, grid.getFolderIconByInfoId(folderId));
		// Charlie is still in the folder, so its view shows whether edit mode has ended.
		assertFalse(shakes(launcher, kept));
	}
}
