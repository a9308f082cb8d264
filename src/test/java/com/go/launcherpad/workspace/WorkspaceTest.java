/*
 * Starts the real Launcher with one launchable app registered in Robolectric's package manager,
 * waits for binding, and then exercises Workspace. It covers cell choice, drops of folders, widget
 * styles and drawer apps, a drag made of touch events, database rows after model writes, and the
 * editor's tap-to-add. Much of the work runs on the loader thread or in posted animations, so
 * tests pair idle() with flushWrites or waitForAllApps before asserting.
 */
package com.go.launcherpad.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.go.component.CellLayout;
import com.go.component.folder.FolderIcon;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.data.table.FolderTable;
import com.go.data.table.WorkspaceTable;
import com.go.framework.IScreenModel;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.Launcher;
import com.go.launcherpad.R;
import com.go.launcherpad.appdrawer.AppDrawer;
import com.go.launcherpad.drag.DropAnimationInfo;
import com.go.launcherpad.folderhandler.FolderEditDialog;
import com.go.launcherpad.gowidget.GoWidgetDetailIcon;
import com.nineoldandroids.animation.ValueAnimator;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkspaceTest {
    private Launcher mLauncher;
    private Workspace mWorkspace;

    @Before
    public void startLauncher() throws Exception {
        // A MAIN/LAUNCHER resolve entry makes x.app a launchable app, so the drawer's list has at
        // least one item for the drawer test to take.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "x.app";
        app.activityInfo.name = "x.app.Main";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = "x.app";
        app.nonLocalizedLabel = "X";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), app);
        mLauncher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Polls up to 100 times with a 20 ms sleep plus 50 ms of looper time, roughly 2 s; on
        // timeout it goes on without failing.
        for (int i = 0; i < 100 && !mLauncher.isFinishBindingItems(); i++) {
            Thread.sleep(20);
            idle(50);
        }
        mWorkspace = mLauncher.getWorkspace();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Adds an empty page to the model and the workspace, as the screen manager does. */
    private CellLayout addCurrentPage() {
        // The model and the launcher both get the page with the same argument, keeping model
        // screen indices in step with workspace children; the last child then becomes the current
        // page the helpers use.
        LauncherApplication.getDataOperator().getScreenModel().addScreen(-1);
        mLauncher.addScreen(-1);
        mWorkspace.setCurrentScreen(mWorkspace.getChildCount() - 1);
        idle(100);
        return mWorkspace.getCurrentLayout();
    }

    /**
     * The title is the package name, and the component is pkg/pkg.Main; these packages are not
     * installed, only x.app is.
     */
    private static ShortcutInfo app(String pkg) {
        ShortcutInfo info = new ShortcutInfo();
        info.title = pkg;
        info.setActivity(new ComponentName(pkg, pkg + ".Main"), Intent.FLAG_ACTIVITY_NEW_TASK);
        return info;
    }

    /**
     * createItemView builds an icon whose tag is the ShortcutInfo, placed at the given cell of the
     * current screen with a 1×1 span.
     */
    private View addApp(String pkg, int cellX, int cellY) {
        View view = mLauncher.createItemView(app(pkg), mWorkspace.getCurrentLayout());
        mWorkspace.addInScreen(view, mWorkspace.getCurrentScreen(), cellX, cellY, 1, 1, false);
        return view;
    }

    private static ShortcutInfo tagAt(CellLayout page, int cellX, int cellY) {
        View view = page.getChildAt(cellX, cellY);
        // Returns null for an empty cell, so callers can assert a cell is free.
        return view == null ? null : (ShortcutInfo) view.getTag();
    }

    @Test
    public void itemTakesFirstVacantCellAndIsFoundByTag() {
        CellLayout page = addCurrentPage();
        int[] cell = new int[2];
        // On an empty page the 1×1 drop at pixel (0,0) picks cell (0,0), a sum of 0. Once that
        // cell is taken, the next pick has sum 1.
        assertTrue(mWorkspace.estimateDropCell(0, 0, 1, 1, null, page, cell));
        View view = addApp("a.a", cell[0], cell[1]);
        assertEquals(0, cell[0] + cell[1]);
        assertSame(view, mWorkspace.getViewForTag(view.getTag()));
        assertTrue(mWorkspace.estimateDropCell(0, 0, 1, 1, null, page, cell));
        assertEquals(1, cell[0] + cell[1]);
    }

    @Test
    public void folderOrGoWidgetDroppedOnAnAppGoesToNearestFreeCell() {
        CellLayout page = addCurrentPage();
        addApp("a.a", 2, 2);
        int[] center = new int[2];
        // The drop point is the pixel centre of the occupied cell (2,2), right on the app.
        page.cellToCenterPoint(2, 2, center);
        // a style dragged from the editor is no item: the app icon must not be asked
        GoWidgetDetailIcon.GoWidgetDragInfo style = new GoWidgetDetailIcon(mLauncher).new GoWidgetDragInfo();
        style.spanX = 1;
        style.spanY = 1;
        assertTrue(mWorkspace.acceptDrop(null, center[0], center[1], 0, 0, null, style));
        UserFolderInfo folder = new UserFolderInfo();
        folder.title = "b.b";
        // The folder may not replace the app: a.a stays at (2,2), and the folder must land in
        // exactly one of the four orthogonal neighbours (1,2), (3,2), (2,1) and (2,3). A diagonal
        // or farther cell would give 0.
        assertTrue(mWorkspace.onDrop(null, center[0], center[1], 0, 0, null, folder,
                new DropAnimationInfo()));
        assertEquals("a.a", tagAt(page, 2, 2).title);
        int near = 0;
        for (int[] d : new int[][] {{1, 2}, {3, 2}, {2, 1}, {2, 3}}) {
            near += page.getChildAt(d[0], d[1]) instanceof FolderIcon ? 1 : 0;
        }
        assertEquals(1, near);
    }

    /** Waits until the drawer's loader has handed on all its apps. */
    private static void waitForAllApps() throws InterruptedException {
        // Sleeps only, with no looper time passing, for at most about 2 s; on timeout it returns
        // without failing.
        for (int i = 0; i < 100 && !LauncherApplication.getDataOperator().isAllAppLoaded(); i++) {
            Thread.sleep(20);
        }
    }

    /** A long press on the app's icon, then the finger moves to the cell and lets go there. */
    private void dragOnto(View icon, CellLayout page, int cellX, int cellY) throws Exception {
        // each of the drawer's batches of apps ends a running drag: let them all come first
        waitForAllApps();
        idle(100);
        int[] from = new int[2];
        mLauncher.getDragLayer().getLocationInDragLayer(icon, from);
        // The finger goes down before the long press, so the drag layer knows where the drag
        // starts.
        touch(from[0] + icon.getWidth() / 2, from[1] + icon.getHeight() / 2, MotionEvent.ACTION_DOWN);
        assertTrue(mLauncher.onLongClick(icon));
        idle(100);
        int[] xy = new int[2];
        // The returned scale maps page-local points into drag-layer coordinates. For example, xy =
        // (0,100), centre (150,150) and scale 0.5 give (75,175).
        float scale = mLauncher.getDragLayer().getLocationInDragLayer(page, xy);
        int[] center = new int[2];
        page.cellToRealCenterPoint(cellX, cellY, center);
        // A first move at the start point comes before the jump to the target cell, then the
        // finger lifts there.
        touch(from[0] + icon.getWidth() / 2, from[1] + icon.getHeight() / 2, MotionEvent.ACTION_MOVE);
        touch(xy[0] + center[0] * scale, xy[1] + center[1] * scale, MotionEvent.ACTION_MOVE);
        touch(xy[0] + center[0] * scale, xy[1] + center[1] * scale, MotionEvent.ACTION_UP);
        // One second of looper time lets the drop animation and folder creation finish.
        idle(1000);
    }

    private void touch(float x, float y, int action) {
        // Every event uses the same down and event time; each one is followed by 50 ms of looper
        // time.
        long now = SystemClock.uptimeMillis();
        mLauncher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle(50);
    }

    @Test
    public void appDroppedOnAnotherAppMakesAFolderOfBoth() throws Exception {
        CellLayout page = addCurrentPage();
        int screen = mWorkspace.getCurrentScreen();
        mWorkspace.doAddToCell(0, 0, app("a.a"), page, screen);
        mWorkspace.doAddToCell(2, 2, app("b.b"), page, screen);
        idle(100);
        dragOnto(page.getChildAt(0, 0), page, 2, 2);
        // The database is counted only after the loader thread's writes are flushed.
        flushWrites();
        assertNull(page.getChildAt(0, 0));
        FolderIcon icon = (FolderIcon) page.getChildAt(2, 2);
        UserFolderInfo folder = (UserFolderInfo) icon.getTag();
        // The new folder gets the default title, holds the target app first and the dragged app
        // second, and has one workspace row plus two folder rows under its id.
        assertEquals("Folder", folder.title.toString());
        assertEquals("b.b", folder.contents.get(0).title);
        assertEquals("a.a", folder.contents.get(1).title);
        assertEquals(1, count(WorkspaceTable.CONTENT_URI, "id=?", folder.id));
        assertEquals(2, count(FolderTable.CONTENT_URI, "folderId=?", folder.id));
    }

    @Test
    public void drawerAppsGoIntoAPageFolderAsCopies() throws Exception {
        CellLayout page = addCurrentPage();
        mWorkspace.doAddToCell(2, 2, app("b.b"), page, mWorkspace.getCurrentScreen());
        waitForAllApps();
        ShortcutInfo dropped = LauncherApplication.getDataOperator().getAllApps().get(0);
        // The index is saved now to prove later that the drawer's own item kept its place.
        int droppedIndex = dropped.index;
        int[] center = new int[2];
        page.cellToCenterPoint(2, 2, center);
        // The drawer's grid is passed as the drop source, so the drop is handled as coming from
        // the drawer.
        assertTrue(mWorkspace.onDrop(((AppDrawer) mLauncher.findViewById(R.id.appdrawer)).mAppGridView,
                center[0], center[1], 0, 0, null, dropped, null));
        ValueAnimator.setFrameDelay(10);
        FolderIcon icon = (FolderIcon) page.getChildAt(2, 2);
        icon.performClick();
        idle(1000);
        // Tapping the folder's text view opens FolderEditDialog, which is looked up next.
        mLauncher.getCustomUserFolder().findViewById(R.id.folderTextView).performClick();
        idle(1000);
        FolderEditDialog edit = (FolderEditDialog) mLauncher.findViewById(R.id.folderEditDialog);
        // The first unpicked app in the editor; its index is saved before it is picked and the
        // folder is saved.
        ShortcutInfo picked = edit.mUnPickGridView.mAppList.get(0).mInfo;
        int pickedIndex = picked.index;
        edit.mUnPickGridView.mAppList.get(0).performClick();
        edit.save();
        idle(1000);
        assertHeldAsACopy(icon.mInfo, dropped, droppedIndex);
        assertHeldAsACopy(icon.mInfo, picked, pickedIndex);
    }

    /** The drawer's own item keeps its place; the folder holds another object of its intent. */
    private static void assertHeldAsACopy(UserFolderInfo folder, ShortcutInfo app, int index) {
        // The index is unchanged and refId is -1 for the drawer item. No folder item may be the
        // same object, but one must have an equal intent: filterEquals compares action, data,
        // type, class, package and categories, ignoring extras.
        assertEquals(index, app.index);
        assertEquals(-1, app.refId);
        boolean copy = false;
        for (ShortcutInfo item : folder.contents) {
            assertNotSame(app, item);
            copy |= item.intent.filterEquals(app.intent);
        }
        assertTrue(copy);
    }

    /**
     * The value is turned into a string for the single selection argument, and the cursor is
     * closed after counting.
     */
    private int count(Uri uri, String where, Object value) {
        Cursor c = mLauncher.getContentResolver().query(uri, null, where,
                new String[] {String.valueOf(value)}, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    /** Waits for the model's writes, which run on the loader thread. */
    private static void flushWrites() throws InterruptedException {
        // The latch opens when postRunable runs the countdown, after the writes posted before it
        // when that thread takes tasks in order. The wait is capped at 5 s, and a timeout is not
        // reported.
        CountDownLatch done = new CountDownLatch(1);
        LauncherApplication.postRunable(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }

    @Test
    public void deletingPageRemovesItsItemsFromDatabase() throws Exception {
        CellLayout page = addCurrentPage();
        int screen = mWorkspace.getCurrentScreen();
        mWorkspace.doAddToCell(0, 0, app("c.c"), page, screen);
        IScreenModel model = LauncherApplication.getDataOperator().getScreenModel();
        // The screenId is read while the index still maps to the page; after removeScreen it may
        // not.
        String screenId = String.valueOf(model.getScreenInfo(screen).screenId);
        flushWrites();
        assertEquals(1, rows(screenId));
        model.removeScreen(screen);
        flushWrites();
        assertEquals(0, rows(screenId));
    }

    private int rows(String screenId) {
        return count(WorkspaceTable.CONTENT_URI, "screenId=?", screenId);
    }

    @Test
    public void editorTapFliesAppToFirstFreeCell() {
        CellLayout page = addCurrentPage();
        addApp("a.a", 0, 0);
        // Editor mode must be entered and animated in before its add list has children to tap.
        mLauncher.enterWorkspaceWithAnimation();
        idle(500);
        WorkspaceEditor editor = (WorkspaceEditor) mLauncher.findViewById(R.id.workspace_editor);
        AdapterView<?> list = (AdapterView<?>) editor.findViewById(R.id.add_list);
        View icon = list.getChildAt(0);
        assertNotNull(icon);
        ShortcutInfo app = (ShortcutInfo) icon.getTag();
        list.performItemClick(icon, 0, 0);
        idle(1000);
        // (0,0) is taken, so the first free cell is (1,0) rather than (0,1): the search runs along
        // the row first.
        ShortcutInfo placed = tagAt(page, 1, 0);
        assertNotNull(placed);
        // The components are compared because the placed item is a different object from the
        // list's tag.
        assertEquals(app.intent.getComponent(), placed.intent.getComponent());
    }
}
