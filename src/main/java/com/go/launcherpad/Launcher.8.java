package com.go.launcherpad;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import com.go.component.BubbleTextView;
import com.go.component.CellLayout;
import com.go.component.OnGuideOverListener;
import com.go.component.QuickActionMenu;
import com.go.component.ScreenIndicator;
import com.go.component.actionbar.ActionBar;
import com.go.component.actionbar.ActionBarView;
import com.go.component.folder.FolderFrameLayout;
import com.go.component.folder.FolderIcon;
import com.go.data.FolderInfo;
import com.go.data.ItemInfo;
import com.go.data.ScreenInfo;
import com.go.data.ShortcutInfo;
import com.go.framework.Callbacks;
import com.go.framework.IMessageHandler;
import com.go.framework.IScreenModel;
import com.go.framework.LauncherApplication;
import com.go.framework.OnSettingChangeListener;
import com.go.launcherpad.appdrawer.AppDrawer;
import com.go.launcherpad.appdrawer.AppDrawerBusiness;
import com.go.launcherpad.data.theme.ThemeManager;
import com.go.launcherpad.dock.DockLayout;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.folderhandler.FolderEditDialog;
import com.go.launcherpad.gesture.diy.DiyGestureLayout;
import com.go.launcherpad.gowidget.GoWidgetManager;
import com.go.launcherpad.hideapp.HideAppDialog;
import com.go.launcherpad.imagepreview.ChangeIconPreviewLayout;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.launcherpad.wallpaper.WallpaperHelper;
import com.go.launcherpad.workspace.Workspace;
import com.go.launcherpad.workspace.WorkspaceEditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Launcher activity that receives the bind callbacks rebuilding screens, items, folders and
 * widgets. finishBindingItems then restores saved UI state and drains the pending adds.
 */
public final class Launcher extends Activity implements ILauncher, View.OnClickListener,
        View.OnLongClickListener, Callbacks, OnSettingChangeListener, ActionBar.OnActionListener,
        OnGuideOverListener, IMessageHandler {

    /** just for folder call back. */
    private static HashMap<Long, FolderInfo> sFolders = new HashMap<Long, FolderInfo>();
    /**
     * Drained in list order by finishAddPendingItem when binding finishes.
     */
    private static ArrayList<PendingAddArguments> sPendingAddList = new ArrayList<PendingAddArguments>();

    private LayoutInflater mInflater;


    private LauncherAppWidgetHost mAppWidgetHost;
    private AppWidgetManager mAppWidgetManager;
    private GoWidgetManager mGoWidgetManager;

    private Bundle mSavedState;
    private Bundle mSavedInstanceState;
    private QuickActionMenu mQuickActionMenu;
    private boolean mWorkspaceLoading = true;
    private boolean mPaused = true;
    private boolean mOnResumeNeedsLoad;

    private ScreenIndicator mScreenIndicator;
    public Workspace mWorkspace;
    private WorkspaceEditor mWorkspaceEditer;
    private DockLayout mDockLayout;

    private ActionBarView mActionBar;
    private ItemInfo mActionItemInfo;
    private AppDrawer mAppDrawer;
    private ChangeIconPreviewLayout mChangeIconPreviewLayout;
    private DiyGestureLayout mDiyGesture;
    private DragController mDragController;
    private FolderFrameLayout mFolderFrameLayout;
    private HideAppDialog mHideAppDialog;

    private FolderEditDialog mFolderEditDialog;
    private boolean mIsNeedReUpdateShortcuts = false;
    private ArrayList<ItemInfo> mDesktopItems = new ArrayList<ItemInfo>();


    private SettingScreenInfo mSettingScreenInfo = null;
    
    private boolean mIsFinishBindingItems = false;

    private boolean mIsNeedChangeIcon = false;

    private Bitmap mIconBitmap;//send this bitmap to ChangeIconPreviewLayout on finishBindingItems

    private int mWorkspaceTopPadding = 0;
    private int mWorkspaceBottomPadding = 0;

    /**
     * Every bind callback calls this first. While paused it records that a load is needed on
     * resume and returns true; otherwise it changes nothing and returns false.
     */
    @Override
    public boolean setLoadOnResume() {
        boolean flag = false;
        if (mPaused) {
            flag = true;
            Log.d("Launcher", "setLoadOnResume mPaused=" + mPaused);
            mOnResumeNeedsLoad = true;
        }
        return flag;
    }

    @Override
    public int getCurrentScreen() {
        if (mWorkspace != null) {
            return mWorkspace.getCurrentScreen();
        }
        // Fallback value returned until mWorkspace is set.
        return 2;
    }

    @Override
    public int getScreenCount() {
        if (mWorkspace != null) {
            return mWorkspace.getChildCount();
        }
        // Fallback value returned until mWorkspace is set.
        return 5;
    }

    /**
     * Clears the items of every screen but keeps the screens themselves. Requires mWorkspace to be
     * set and each child to be a ViewGroup.
     */
    @Override
    public void startBinding() {

        final Workspace workspace = mWorkspace;
        int count = workspace.getChildCount();
        for (int i = 0; i < count; i++) {
            // Use removeAllViewsInLayout() to avoid an extra requestLayout() and invalidate().
            ((ViewGroup) workspace.getChildAt(i)).removeAllViewsInLayout();
        }
    }

    /**
     * Rebuilds the screens from scratch. Only the size of the list is used, and a null list leaves
     * the workspace with no screens.
     */
    @Override
    public void bindScreens(ArrayList<ScreenInfo> screens) {
        Log.d("Launcher", "bindScreens");
        int count = mWorkspace.getChildCount();
        // remove the old screens, starting from the last one
        for (int index = count - 1; index >= 0; index--) {
            removeScreen(index);
        }
        if (screens != null) {
            int size = screens.size();
            for (int i = 0; i < size; i++) {
                addScreen(-1);
            }
        }
        // Restored after the new screens exist, so the saved state can refer to them.
        restoreState(mSavedState);
    }

    public void addScreen(int index) {
        final Workspace workspace = mWorkspace;
        // Inflated without attaching, so the addView below decides the position while the
        // workspace still supplies the layout params.
        CellLayout layout = (CellLayout) mInflater.inflate(R.layout.workspace_screen, mWorkspace, false);
        layout.setOnClickListener(this);
        // a negative index appends the screen at the end
        if (index < 0) {
            workspace.addView(layout);
        } else {
            workspace.addView(layout, index);
        }
    }

    public void removeScreen(int index) {
        int size = mWorkspace.getChildCount();
        if (index >= 0 && index < size) {
            mWorkspace.removeViewAt(index);
        }
    }

    @Override
    public void bindItems(ArrayList<ItemInfo> infos, int start, int end) {
        setLoadOnResume();
        // Items from start up to but not including end are bound. A null list, or one shorter than
        // end, binds nothing, though the load-on-resume flag is already set.
        if (infos == null || infos.size() < end) {
            return;
        }

        final Workspace workspace = mWorkspace;
        int curScreen = workspace.getCurrentScreen();
        // The current screen's layout only serves as the parent for creating views; each item is
        // placed on the screen given by item.index.
        final ViewGroup layout = (ViewGroup) workspace.getChildAt(curScreen);

        View view;
        ItemInfo item;
        for (int i = start; i < end; i++) {
            item = infos.get(i);
            mDesktopItems.add(item);
            view = createItemView(item, layout);
            // Items of type 4 still get a view and an entry in mDesktopItems but are not put on a
            // screen.
            if (item.itemType != 4) {
                workspace.addInScreen(view, item.index, item.cellX, item.cellY, item.spanX, item.spanY,
                        false);
            }
        }
        workspace.requestLayout();
    }

    @Override
    public void bindFolders(HashMap<Long, FolderInfo> folders) {
        setLoadOnResume();
        // Clearing before putAll replaces the map instead of merging it. The folders argument must
        // not be null.
        sFolders.clear();
        sFolders.putAll(folders);
    }

    private void finishAddPendingItem() {
        for (int i = 0; i < sPendingAddList.size(); i++) {
            completeAdd(sPendingAddList.get(i));
        }
        sPendingAddList.clear();
    }

    @Override
    public void bindAppWidget(LauncherAppWidgetInfo item) {
        setLoadOnResume();
        final Workspace workspace = mWorkspace;

        if (item != null) {
            int appWidgetId = item.widgetId;

            CellLayout celllayout = (CellLayout) workspace.getChildAt(item.index);
            if (celllayout != null) {
                // A view already at the widget's origin cell means it is bound, so a repeated bind
                // returns here instead of adding it twice.
                View view = celllayout.getChildAt(item.cellX, item.cellY);
                if (view != null) { // means view is exist.
                    return;
                }
            }

            // Go widgets come from GoWidgetManager. System widgets are created through the app
            // widget host, and any exception during their creation is ignored.
            if (!GoWidgetManager.isGoWidget(appWidgetId)) {
                try {
                    AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager
                            .getAppWidgetInfo(appWidgetId);
                    AppWidgetHostView hostView = mAppWidgetHost.createView(this, appWidgetId,
                            appWidgetInfo);
                    hostView.setAppWidget(appWidgetId, appWidgetInfo);
                    hostView.setTag(item);
                    item.hostView = hostView;
                    // The ready broadcast is sent only when provider info was found; the spans
                    // array holds x, then y.
                    if (appWidgetInfo != null) {
                        int spans[] = new int[2];
                        spans[0] = item.spanX;
                        spans[1] = item.spanY;
                        Workspace.appwidgetReadyBroadcast(appWidgetId, appWidgetInfo.provider, spans,
                                this);
                    }
                } catch (Exception ex) {
                }
            } else {
                View view = mGoWidgetManager.createView(appWidgetId);
                view.setTag(item);
                item.hostView = view;
            }

            if (item.hostView != null) {
                ViewParent parent = item.hostView.getParent();
                // A view can have only one parent, so a host view still attached to an earlier
                // CellLayout is detached before addInScreen adds it again.
                if (parent != null && parent instanceof CellLayout) {
                    CellLayout clayout = (CellLayout) parent;
                    clayout.removeView(item.hostView);
                }

            }
            workspace.addInScreen(item.hostView, item.index, item.cellX, item.cellY, item.spanX,
                    item.spanY, false);
            workspace.requestLayout();
            mDesktopItems.add(item);
        }
    }

    @Override
    public void finishBindingItems() {
        setLoadOnResume();
        Log.d("Launcher", "finishBindingItems");
        Log.i("test", "Launcher--------finishBindingItems");
        mGoWidgetManager.startListening();
        int curScreen = mWorkspace.getCurrentScreen();
        Bundle savedState = mSavedState;
        if (savedState != null) {
            LauncherApplication.getInstance().getNotificationControler().checkNotification();
            if (!mWorkspace.hasFocus()) {
                if (curScreen >= 0 && curScreen < mWorkspace.getChildCount()) {
                    mWorkspace.getChildAt(curScreen).requestFocus();
                }
            }
            // 根据需要更新screenindicator
            mScreenIndicator.setTotal(mWorkspace.getChildCount());
            mScreenIndicator.setCurrent(curScreen);

            // 如果组边打开状态已保存， 则恢复组边打开状态
            int whereOpen = savedState.getInt("launcher.folder_open_where", -1);
            // Only 0 and 2 reopen a folder: 0 by the saved folder id, 2 through the dock layout.
            // The -1 default and any other value leave folders closed.
            if (whereOpen == 0) {
                long open_folder_id = savedState.getLong("launcher.folder_open_info_id", -1L);
                if (open_folder_id != -1L) {
                    boolean isInEditState = savedState.getBoolean(
                            "launcher.folder_open_is_in_edit_state", false);
                    reOpenFolder(open_folder_id, whereOpen, isInEditState);
                    boolean isNameInEditState = savedState
                            .getBoolean("launcher.folder_name_is_in_edit_state");
                    if (isNameInEditState) {
                        showDialog(7, null);
                    }
                }
            } else if (whereOpen == 2) {
                if (mDockLayout != null) {
                    mDockLayout.reOpenFolder(savedState);
                    boolean isNameInEditState = savedState
                            .getBoolean("launcher.folder_name_is_in_edit_state");
                    if (isNameInEditState) {
                        showDialog(7, null);
                    }
                }
            }
            // 如果文件夹主页编辑状态已保存且抽屉未打开，则恢复文件夹主页编辑状态
            boolean appDrawerVisible = savedState.getBoolean(
                    "launcher.app_drawer_visible", false);
            boolean workspaceEditorVisible = savedState
                    .getBoolean("launcher.folder_edit_workspace_visible", false);
            // The editor is reopened only when the drawer was not also visible. When both flags
            // are set, neither branch runs and no dialog is shown.
            if (workspaceEditorVisible && !appDrawerVisible) {

                reOpenFolderEdit(savedState, appDrawerVisible);
                // 如果在组边中的某个组边正在修改名称， 弹出dialog
                boolean isNameInEditState = savedState
                        .getBoolean("launcher.folder_name_is_in_edit_state");
                if (isNameInEditState) {
                    showDialog(6, null);
                }
            } else if (appDrawerVisible && !workspaceEditorVisible) {
                // 如果抽屉当时在修改组边名， 就再弹出dialog
                boolean isNameInEditState = savedState
                        .getBoolean("launcher.folder_name_is_in_edit_state");
                if (isNameInEditState) {
                    showDialog(6, null);
                }

            }
        }
        // Framework state is restored only here, after all items are bound, so the views it
        // targets exist. Any failure is ignored, and the bundle is cleared so this runs once.
        if (mSavedInstanceState != null) {
            try {
                super.onRestoreInstanceState(mSavedInstanceState);
            } catch (Exception e) {

            }
            mSavedInstanceState = null;
        }
        // Loading is marked finished before the pending adds are drained.
        mWorkspaceLoading = false;
        finishAddPendingItem();
        if (isViewVisible(R.id.screenlayout)) {
            LauncherApplication.sendMessage(R.id.screenlayout, this, 4001, 0);
        } else if (isViewVisible(R.id.appdrawer)) {
            LauncherApplication.sendMessage(R.id.appdrawer, this, 3006, 0);
        }
        Log.d("Launcher", "finishBindingItems mSavedState = null");
        // Cleared so a later binding pass does not reopen folders or dialogs from the same saved
        // state again.
        mSavedState = null;
        if (isViewVisible(R.id.workspace) && mDragController != null) {
            mDragController.setDragScroller(mWorkspace);
        }
        // refresh mActionItemInfo from the view now bound at its cell
        if (mActionItemInfo != null && mWorkspace != null) {
            CellLayout cellLayout = mWorkspace.getCurrentLayout();
            if (cellLayout != null) {
                View view = cellLayout.getChildAt(mActionItemInfo.cellX, mActionItemInfo.cellY);
                if (view != null) {
                    Object o = view.getTag();
                    if (o != null && o instanceof ItemInfo) {
                        mActionItemInfo = (ItemInfo) o;
                    }
                }
            }
        }

        // The bitmap is held until binding finishes, then handed to the preview layout once.
        if (mIsNeedChangeIcon) {
            mChangeIconPreviewLayout.setCustomImage(mIconBitmap);
            mIsNeedChangeIcon = false;
        }
        mIsFinishBindingItems = true;
        if (mIsNeedReUpdateShortcuts) {
            LauncherApplication.sendMessage(R.id.workspace, this, 322, 0, "");
        }

        // workspace top and bottom padding setting
        int padTop = mWorkspaceTopPadding;
        int padBottom = mWorkspaceBottomPadding;
        
        if (isHideDock()) {
            mDockLayout.hide(false);
            padBottom = 0;
        }

        if (mSettingScreenInfo != null && !mSettingScreenInfo.isActionBarVisible()) {
            padTop = 0;
        }

        if (mSettingScreenInfo != null && !mSettingScreenInfo.isActionBarVisible()) {
            mActionBar.setVisibility(View.GONE);
        }
       
        // Example: top 40 and bottom 60, with the dock hidden and the action bar shown, give
        // changeAllChildSize(40, 0). Resizing happens only when the workspace shows without the
        // editor or drawer over it.
        if (isViewVisible(R.id.workspace) && 
                !isViewVisible(R.id.workspace_editor) && 
                !isViewVisible(R.id.appdrawer)) {
            mWorkspace.changeAllChildSize(padTop, padBottom);
        }
    }

    @Override
    public void bindAllApplications(ArrayList<ShortcutInfo> apps, boolean refresh) {
        if (mAppDrawer != null) {
            mAppDrawer.setApps(apps, refresh);
        }
    }

    @Override
    public void bindAppsAdded(ArrayList<ShortcutInfo> apps, boolean refresh, boolean isAdd) {
        setLoadOnResume();
        removeDialog(1);

        // do filter
        final ArrayList<ShortcutInfo> addApps = AppDrawerBusiness.filterHideApps(apps);
        AppDrawerBusiness.filterThemeInfoAndNotification(addApps);

        // Icons are filtered through the theme only for additions, and only while a theme is
        // applied.
        if (isAdd && addApps != null
                && ThemeManager.getInstance(getApplicationContext()).isApplyTheme()) {
            final Iterator<ShortcutInfo> iterator = addApps.iterator();
            while (iterator.hasNext()) {
                final ShortcutInfo next = iterator.next();
                LauncherApplication.getIconCache().filterIcon(next);
            }
        }
        if (null != mAppDrawer) {
            mAppDrawer.addAppsWithoutSort(addApps, refresh, isAdd);
        }

        if (isViewVisible(R.id.workspace_editor)) {
            mWorkspaceEditer.updateCurrentContents();
        }
        if (isAdd) {
            if (addApps != null
                    && ThemeManager.getInstance(getApplicationContext()).isApplyTheme()) {
                for (Iterator iterator = addApps.iterator(); iterator.hasNext();) {
                    ShortcutInfo app = (ShortcutInfo) iterator.next();
                    LauncherApplication.getIconCache().filterIcon(app);
                }
            }
            updateWallpaperList();
            mWorkspace.updateShortcuts(addApps);
            if (mDiyGesture != null) {
                mDiyGesture.refreshAppContent();
            }
        }
        // =============== 更新组组边内容 ================
        if (refresh && isAdd && mFolderEditDialog != null && mFolderEditDialog.isShowing()) { // install
            int count = addApps.size();
            for (int i = 0; i < count; i++) {
                mFolderEditDialog.instrallNewApp(addApps.get(i));
            }
        }
        if (refresh && isAdd && mHideAppDialog != null && mHideAppDialog.isShowing()) {
            int count = addApps.size();
            for (int i = 0; i < count; i++) {
                mHideAppDialog.instrallNewApp(addApps.get(i));
            }
        }
        if (mChangeIconPreviewLayout != null && isAdd) {
            mChangeIconPreviewLayout.updateThemeMenuData();
        }
    }

    /**
     * 更新GO壁纸列表
     */
    public void updateWallpaperList() {
        WallpaperHelper wallpaperHelper = LauncherApplication.getInstance().getWallpaperHelper();
        wallpaperHelper.updateAllGoWallpaperThumbs();
    }

    @Override
    public void bindAppsUpdated(ArrayList<ShortcutInfo> apps) {
        setLoadOnResume();
        removeDialog(1);
        mWorkspace.updateShortcuts(apps);
        LauncherApplication.getInstance().getNotificationControler()
                .handlerAppEvent(2, apps);

        if (mAppDrawer != null) {
            mAppDrawer.updateApps(apps);
        }

        if (isViewVisible(R.id.workspace_editor)) {
            mWorkspaceEditer.updateCurrentContents();
        }

        if (mDiyGesture != null) {
            mDiyGesture.refreshAppContent();
        }
    }

    /**
     * A permanent removal takes the apps off the workspace, drawer, notifications, open folder and
     * dialogs. Otherwise the drawer only marks them unavailable. Dock items are dropped in both
     * cases.
     */
    @Override
    public void bindAppsRemoved(ArrayList<ShortcutInfo> sourceApps, boolean permanent) {
        removeDialog(1);

        updateWallpaperList();

        if (permanent) {
            LauncherApplication.getInstance().getNotificationControler()
                    .handlerAppEvent(1, sourceApps);
            mWorkspace.removeItems(sourceApps);
            if (mAppDrawer != null) {
                mAppDrawer.removeApps(sourceApps, true);
            }

        } else if (mAppDrawer != null) {
            mAppDrawer.setAppsUnavailable(sourceApps);
        }

        if (mDockLayout != null) {
            mDockLayout.removeDockItems(sourceApps);
        }
        if (isViewVisible(R.id.workspace_editor)) {
            mWorkspaceEditer.updateCurrentContents();
        }
        if (mDiyGesture != null) {
            mDiyGesture.refreshAppContent();
        }

        if (permanent) {
            if (isFolderOpen()) {
                // uninstrall from the custom user folder
                int count = sourceApps.size();
                for (int i = 0; i < count; i++) {
                    mFolderFrameLayout.mCustomUserFolder.uninstrallApp(sourceApps.get(i));
                    // update state
                    if (mFolderFrameLayout.mCustomUserFolder.isInEditState()) {
                        mFolderFrameLayout.mCustomUserFolder
                                .setControlIcon(1);
                    }
                }
            }
            if (mFolderEditDialog != null && mFolderEditDialog.isShowing()) {
                int count = sourceApps.size();
                for (int i = 0; i < count; i++) {
                    mFolderEditDialog.uninstrallApp(sourceApps.get(i));
                }
            }
            if (mHideAppDialog != null && mHideAppDialog.isShowing()) {
                int count = sourceApps.size();
                for (int i = 0; i < count; i++) {
                    mHideAppDialog.uninstrallApp(sourceApps.get(i));
                }
            }
        }

        // The menu is dismissed on any removal, whether or not its item was among the removed
        // apps.
        if (mQuickActionMenu != null && mQuickActionMenu.isShowing()) {
            mQuickActionMenu.dismiss();
        }
        if (mChangeIconPreviewLayout != null) {
            mChangeIconPreviewLayout.updateThemeMenuData();
        }
    }
    
    /**
     * Applies an icon change to mActionItemInfo, found by its cell on the current screen. Does
     * nothing unless that cell holds a BubbleTextView. Types 5 and 9 store the flattened bitmap in
     * icon_custom, 2 and 4 clear it, and other types only persist and refresh. The item is saved
     * through the screen model before the view is redrawn.
     */
    private void changeIcon(int type, Bitmap bitmap) {
        if (mWorkspace == null || mActionItemInfo == null) {
            return;
        }
        CellLayout cellLayout = mWorkspace.getCurrentLayout();
        if (cellLayout == null) {
            return;
        }
        View view = cellLayout.getChildAt(mActionItemInfo.cellX, mActionItemInfo.cellY);
        if (view == null || !(view instanceof BubbleTextView)) {
            return;
        }
        BubbleTextView tv = (BubbleTextView) view;
        switch (type) {
            case 0:
                if (mActionItemInfo instanceof ShortcutInfo) {
                    ShortcutInfo shortcutInfo = (ShortcutInfo) mActionItemInfo;
                    // For type 0, the icon_type chosen depends on whether the item already has an
                    // icon.
                    if (mActionItemInfo.icon != null) {
                        mActionItemInfo.icon_type = 4;
                    } else {
                        mActionItemInfo.icon_type = 0;
                    }
                    shortcutInfo.setIcon(bitmap);
                } else if (mActionItemInfo instanceof FolderInfo){
                    FolderIcon folderIcon = (FolderIcon) view;
                    mActionItemInfo.icon_type = 0;
                    folderIcon.resetIcon();
                }
                break;
            case 2:
                mActionItemInfo.icon_type = 2;
                mActionItemInfo.icon_custom = null;
                break;
            case 4:
                mActionItemInfo.icon_type = 4;
                mActionItemInfo.icon_custom = null;
                break;
            case 5:// custom
                byte[] iconCustom = ItemInfo.flattenBitmap(bitmap);
                mActionItemInfo.icon_custom = iconCustom;
                mActionItemInfo.icon_type = 5;
                if (view instanceof FolderIcon) {
                    FolderIcon folderIcon = (FolderIcon) view;
                    folderIcon.setCustomIcon(iconCustom);
                }
                break;
            case 9:// custom theme 自定义主题
                byte[] iconThemeCustom = ItemInfo.flattenBitmap(bitmap);
                mActionItemInfo.icon_custom = iconThemeCustom;
                mActionItemInfo.icon_type = 9;
                if (view instanceof FolderIcon) {
                    FolderIcon folderIcon = (FolderIcon) view;
                    folderIcon.setCustomThemeFolderIcon(iconThemeCustom);
                }
                break;
            default:
                break;
        }

        IScreenModel model = LauncherApplication.getDataOperator().getScreenModel();
        if (model != null) {
            model.updateItem(mActionItemInfo);
        }

        if (view instanceof FolderIcon) {
            FolderIcon folderIcon = (FolderIcon) view;
            folderIcon.update();

        } else {
            if (mActionItemInfo instanceof ShortcutInfo) {
                ShortcutInfo shortcutInfo = (ShortcutInfo) mActionItemInfo;
                Bitmap replaceBitmap;
                // icon_type 0 reloads the icon from the intent; any other type takes it from the
                // cache for this item.
                if (shortcutInfo.icon_type != 0) {
                    replaceBitmap = LauncherApplication.getIconCache().getIcon(shortcutInfo);
                } else {
                    replaceBitmap = LauncherApplication.getIconCache().getIconByIntent(shortcutInfo.intent);
                }

                // The drawable is scaled to the display density. setCompoundDrawables needs
                // explicit bounds, so the intrinsic size is set before the drawable goes on top of
                // the text.
                BitmapDrawable d = new BitmapDrawable(replaceBitmap);
                DisplayMetrics dm = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                d.setTargetDensity(dm);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                tv.setCompoundDrawables(null, d, null, null);
                shortcutInfo.setIcon(replaceBitmap);
            }
        }
    }
    
    void lockAllApps() {
    }

    void unlockAllApps() {
    }
   
}
