package com.go.launcherpad;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.go.component.BubbleTextView;
import com.go.component.CellLayout;
import com.go.component.FastBitmapDrawable;
import com.go.component.OnGuideOverListener;
import com.go.component.ScreenIndicator;
import com.go.component.actionbar.ActionBar;
import com.go.component.actionbar.ActionBarView;
import com.go.component.folder.FolderFrameLayout;
import com.go.component.folder.FolderIcon;
import com.go.component.toast.CustomToast;
import com.go.data.FolderInfo;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.Callbacks;
import com.go.framework.IDataOperator;
import com.go.framework.IMessageHandler;
import com.go.framework.IScreenModel;
import com.go.framework.IconCache;
import com.go.framework.LauncherApplication;
import com.go.framework.OnSettingChangeListener;
import com.go.launcherpad.appdrawer.AppDrawer;
import com.go.launcherpad.appdrawer.RunningAppBar;
import com.go.launcherpad.appdrawer.external.AppDrawerFactory;
import com.go.launcherpad.data.theme.ThemeFactory;
import com.go.launcherpad.deletezone.DeleteZone;
import com.go.launcherpad.dock.DockLayout;
import com.go.launcherpad.dock.DockServiceImpl;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.folderhandler.FolderEditDialog;
import com.go.launcherpad.gesture.diy.DiyGestureLayout;
import com.go.launcherpad.hideapp.HideAppDialog;
import com.go.launcherpad.imagepreview.ChangeIconPreviewLayout;
import com.go.launcherpad.menu.PopupMenuBar;
import com.go.launcherpad.notification.NotificationLayout;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.launcherpad.preview.SensePreviewFrame;
import com.go.launcherpad.productFeatureUpdate.FeatureAndUpdateLayout;
import com.go.launcherpad.workspace.WidgetResizer;
import com.go.launcherpad.workspace.Workspace;
import com.go.launcherpad.workspace.WorkspaceEditor;
import com.go.utils.Machine;

import java.util.ArrayList;
import java.util.HashMap;

public final class Launcher extends Activity
        implements ILauncher, View.OnClickListener, View.OnLongClickListener, Callbacks,
                OnSettingChangeListener, ActionBar.OnActionListener, OnGuideOverListener, IMessageHandler {
    /**
     * Static, so the map outlives any single Launcher instance in the process; reOpenFolderEdit
     * looks saved folder ids up here after the activity is recreated.
     */
    private static HashMap<Long, FolderInfo> sFolders = new HashMap<Long, FolderInfo>();

    /** 全局视图 */
    private DragLayer mDragLayer;
    /** 底层视图 */
    public Workspace mWorkspace;
    /** 桌面编辑控制视图 */
    private WorkspaceEditor mWorkspaceEditer;
    /** 托拽控制 */
    private DragController mDragController;
    private ActionBarView mActionBar;
    /** 删除区视图 */
    private DeleteZone mDeleteZone;
    /** 删除区指示器 */
    private ScreenIndicator mDeleteZoneIndicator;
    /** 底层指示器 */
    private ScreenIndicator mScreenIndicator;
    /** 应用视图 */
    private AppDrawer mAppDrawer;
    private RunningAppBar mRunningAppBar;
    private DockLayout mDockLayout;
    private LayoutInflater mInflater;
    private IDataOperator mModel;
    private IconCache mIconCache;
    /** 缓存布局参数 */
    private final int[] mCellCoordinates = new int[2];
    private SettingScreenInfo mSettingScreenInfo = null;
    private HideAppDialog mHideAppDialog;
    private PopupMenuBar mPopupMenuBar;
    private CustomToast mCustomToast;
    private NotificationLayout mNotificationLayout;
    private ChangeIconPreviewLayout mChangeIconPreviewLayout;
    private FeatureAndUpdateLayout mFeatureAndUpdateLayout;
    private DiyGestureLayout mDiyGesture;
    private SensePreviewFrame mSenseFrame;

    /** 文件夹容器 */
    private FolderFrameLayout mFolderFrameLayout;
    /** 文件夹编辑对话框 */
    private FolderEditDialog mFolderEditDialog;
    private WidgetResizer mWidgetResizer;

    private AppWidgetManager mAppWidgetManager;
    private LauncherAppWidgetHost mAppWidgetHost;

    private ArrayList<ItemInfo> mDesktopItems = new ArrayList<ItemInfo>();

    /**
     * whereOpen is 0 for the workspace, 1 for the app drawer and 2 for the dock; any other value
     * finds no icon and opens nothing.
     */
    @Override
    public void reOpenFolder(long folderInfoId, int whereOpen, boolean isInEditState) {
        // Only one folder can be open at a time; a second request is ignored.
        if(isFolderOpen())//已经打开就不再打开
            return;
        FolderIcon folderIcon = null;
        Rect startRect = new Rect();
        switch (whereOpen) {
            //0代表桌面图标  1代表应用抽屉   2代表dock条里的图标
            case 0:
                if (mWorkspace != null) {
                    folderIcon = mWorkspace.getFloderIcon(folderInfoId);
                    if (folderIcon != null)
                        startRect = getLocRectInDrayLayer(folderIcon);
                }
                break;
            case 1:
                if (mAppDrawer != null) {
                    folderIcon = mAppDrawer.getFloderIcon(folderInfoId);
                    if (folderIcon != null)
                        startRect = getLocRectInDrayLayer(folderIcon);
                }
                break;
            case 2:
                if (mDockLayout != null) {
                    folderIcon = mDockLayout.getFolderIconByInfoId(folderInfoId);
                    if (folderIcon != null) {
                        startRect = getLocRectInDrayLayer(folderIcon);
                    }
                }
                break;
        }
        if (folderIcon != null)
            openFolder(folderIcon, (FolderInfo) folderIcon.getTag(), startRect, whereOpen, isInEditState, false);
    }

    public void reOpenFolderEdit(Bundle savedInstanceState, boolean isFromAppDrawerAevice) {
        // Bundle.getInt and getLong return 0 for absent keys, so a missing folder id reads as 0
        // and is treated as an edit of id 0, not as a new folder.
        int openType = savedInstanceState.getInt("launcher.edit_folder_open_type");
        int folderIconType = savedInstanceState.getInt("launcher.edit_foldericon_type");
        long folderInfoId = savedInstanceState.getLong("launcher.edit_folderinfo_id");
        FolderIcon folderIcon = null;
        int whereOpen = 0;//0代表桌面图标  1代表应用抽屉   2代表dock条里的图标  3代表领屏的图标
        // An id of -1 means a new folder: folderIcon stays null, whereOpen stays 0, and the open
        // type switch below still runs.
        if (folderInfoId == -1)//表示新建
        {
            folderIcon = null;
        } else {
            //表明是编辑，要找到自身的folderIcon
            switch (folderIconType) {
                case 0://代表桌面图标或代表应用抽屉
                {
                    UserFolderInfo folderInfo = null;
                    if (isFromAppDrawerAevice) {
                        folderInfo = AppDrawerFactory.getService().getFolderInfo(
                                folderInfoId);
                        whereOpen = 1;
                    } else {
                        // Entries looked up here are cast to UserFolderInfo, so anything stored in
                        // sFolders under such an id must be a UserFolderInfo.
                        folderInfo = (UserFolderInfo) sFolders.get(folderInfoId);
                        whereOpen = 0;
                    }
                    if (folderInfo != null) {
                        folderIcon = FolderIcon.fromXml(R.layout.folder_icon, this, mWorkspace,
                                folderInfo);
                    }
                    break;
                }
                case 1://代表dock条上上的图标
                {
                    UserFolderInfo folderInfo = (UserFolderInfo) LauncherApplication.getDataOperator().getDockModel()
                            .getFolderInfoFromDockById(folderInfoId);
                    if (folderInfo != null) {
                        folderIcon = FolderIcon.fromXmlForDock(R.layout.folder_icon, this, mDockLayout,
                                folderInfo);
                    }
                    whereOpen = 2;
                    break;
                }
                case 3://代表领屏的图标
                {
                    UserFolderInfo folderInfo = (UserFolderInfo) sFolders.get(folderInfoId);
                    break;
                }
                default:
                    break;
            }
            // For an existing folder whose info can no longer be found, nothing is reopened.
            if (folderIcon == null)
                return;
            folderIcon.setFolderIconType(folderIconType);
        }

        switch (openType) {
            case 0:
                // When no custom folder view exists yet, opening and immediately closing the
                // folder (without animation) builds that view, so the edit dialog below always
                // gets a non-null target when an icon was found.
                if (mFolderFrameLayout.mCustomUserFolder == null) {
                    if (folderIcon != null) {//如果没有打开文件夹，重建
                        int[] pos = new int[2];
                        // pos is never filled, so this is an empty rect at (0, 0); it is only a
                        // start point for a folder that is closed again straight away.
                        Rect rt = new Rect(pos[0], pos[1], pos[0], pos[1]);
                        openFolder(folderIcon, folderIcon.mInfo, rt, whereOpen, true, false);
                        closeFolder(false);
                    }
                }
                openFolderEdit(mFolderFrameLayout.mCustomUserFolder, folderIcon, openType, false);
                break;
            case 1:
                openFolderEdit(mWorkspaceEditer, folderIcon, openType, false);
                break;
            case 2:
                openFolderEdit(mAppDrawer, folderIcon, openType, false);
                break;
            default:
                break;

        }
    }

    /**
     * 恢复桌面状态
     * @param savedState    保存的状态
     */
    private void restoreState(Bundle savedState) {
        boolean restoreState = false;
        if (savedState != null) {
            restoreState = savedState.getBoolean("launcher.restore_from_save_state");
        }

        Log.d("Launcher", "restore from save state = " + restoreState
                + ", savedState = " + savedState);

        // Saved state is applied only when the bundle carries the restore flag set to true; a null
        // bundle or a missing flag falls back to the default state.
        if (!restoreState) {
            restoreDefaultState();
        } else {
            restoreInstanceState(savedState);
        }

    }

    /**
     * Must run after setupViews has looked up the delete zone, running app bar, app drawer and
     * workspace, and after mSettingScreenInfo is set.
     */
    private void setupActionBar() {
        mActionBar = (ActionBarView) findViewById(R.id.action_bar);
        mActionBar.setActionListener(this);
        mDeleteZone.setActionBar(mActionBar);
        mRunningAppBar.setActionBar(mAppDrawer.getActionBar());
        // draw indicator
        mScreenIndicator = (ScreenIndicator)mActionBar.setCustomNavigationView(R.layout.indicator);
        mWorkspace.setIndicator(mScreenIndicator);

        setScreenIndicatorMode(mSettingScreenInfo.getScreenIndicatorMode());

        if (mActionBar != null) {
            // Clears earlier actions so repeated setup does not add the theme actions twice.
            mActionBar.removeAllMenuActions();
            mActionBar.removeAllHomeViews();
        }

        addThemeMenuAction(getContext());
    }

    public void addThemeMenuAction(Context context) {
        Drawable drawable = ThemeFactory.getDrawable(context, 6,
                R.drawable.action_screen_search_normal_selector);
        // The first argument is the action id passed back to the action listener.
        mActionBar.addNaviAction(0, drawable, null);
        // The voice search action (id 1) exists only on devices with voice recognition, so
        // handlers cannot assume it is present.
        if (Machine.isSupportVoiceRecognition(this)) {
            drawable = ThemeFactory.getDrawable(context, 6,
                    R.drawable.action_screen_search_voice_selector);
            mActionBar.addNaviAction(1, drawable, null);
        }
        drawable = ThemeFactory.getDrawable(context, 6,
                R.drawable.action_screen_menu_apps_selector);
        mActionBar.addMenuAction(2, drawable, null);
        drawable = ThemeFactory.getDrawable(context, 6,
                R.drawable.action_edit_add_selector);
        mActionBar.addMenuAction(3, drawable, null);
        //手势动作
        drawable = ThemeFactory.getDrawable(context, 6,
                R.drawable.action_custom_gesture_selector);
        mActionBar.addMenuAction(5, drawable, null);
        drawable = ThemeFactory.getDrawable(context, 6,
                R.drawable.action_screen_menu_menu_selector);
        mActionBar.addMenuAction(4, drawable, null);
    }

    private void setupViews() {
        // mDragController must already exist; every drag source and drop target below shares it.
        DragController dragController = mDragController;

        mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
        DragLayer dragLayer = mDragLayer;
        dragLayer.setDragController(dragController);

        mAppDrawer = (AppDrawer) dragLayer.findViewById(R.id.appdrawer);
        mAppDrawer.setLauncher(this);
        mAppDrawer.setDragController(dragController);
        mAppDrawer.setWillNotDraw(false);
        mAppDrawer.setFocusable(false);

        mWorkspace = (Workspace) dragLayer.findViewById(R.id.workspace);
        mWorkspace.registerProvider();
        final Workspace workspace = mWorkspace;
        workspace.setHapticFeedbackEnabled(false);
        workspace.setOnLongClickListener(this);
        workspace.setDragController(dragController);
        workspace.setLauncher(this);

        mWidgetResizer = (WidgetResizer)dragLayer.findViewById(R.id.widget_resizer);
        mWidgetResizer.setLauncher(this);
        
        mDockLayout = (DockLayout) dragLayer.findViewById(R.id.dock);
        mDockLayout.setLauncher(this);
        mDockLayout.setDragController(dragController);
        mDockLayout.setDockService(new DockServiceImpl());
        mDockLayout.setLayoutParams(mDockLayout.getDockLayoutParams());

        mFolderFrameLayout = (FolderFrameLayout)dragLayer.findViewById(R.id.folderFrameLayout);
        mFolderFrameLayout.setLauncher(this);
        mFolderFrameLayout.setDragController(dragController);

        mFolderEditDialog = (FolderEditDialog)dragLayer.findViewById(R.id.folderEditDialog);
        mFolderEditDialog.setLauncher(this);
        mHideAppDialog = (HideAppDialog)dragLayer.findViewById(R.id.hideAppDialog);
        mHideAppDialog.setLauncher(this);

        //初始化弹出菜单
        mPopupMenuBar = (PopupMenuBar)findViewById(R.id.popupmenu);
        //初始化提示
        mCustomToast = (CustomToast)findViewById(R.id.myToastLayout);
        //初始自定义手势图标区域
        mDiyGesture = (DiyGestureLayout)findViewById(R.id.diyGesture);
        mDiyGesture.setLauncher(this);
        //初始化通知区域
        mNotificationLayout = (NotificationLayout)findViewById(R.id.notificationLayout);
        mNotificationLayout.setLauncher(this);
        //更换图标预览
        mChangeIconPreviewLayout = (ChangeIconPreviewLayout)findViewById(R.id.changeIconPreview);
        mChangeIconPreviewLayout.setLauncher(this);
        //版本功能升级
        mFeatureAndUpdateLayout = (FeatureAndUpdateLayout)findViewById(R.id.featureAndUpdateLayout);
        mFeatureAndUpdateLayout.setLauncher(this);

        //删除区视图
        final DeleteZone deleteZone = (DeleteZone) dragLayer.findViewById(R.id.delete_zone);
        mDeleteZone = deleteZone;
        // draw indicator
        mDeleteZoneIndicator = (ScreenIndicator)mDeleteZone.findViewById(R.id.indicator);
        workspace.setDeleteZoneIndicator(mDeleteZoneIndicator);
        deleteZone.setLauncher(this);
        deleteZone.setDragController(dragController);

        // app information bar
        final RunningAppBar appBar = (RunningAppBar) dragLayer.findViewById(R.id.app_running_app_bar);
        mRunningAppBar = appBar;
        appBar.setLauncher(this);

        //设置托拽的监听视图
        dragController.setScrollView(dragLayer);
        dragController.setDragScroller(workspace);
        dragController.setMoveTarget(workspace);

        //增加托拽放下区域
        dragController.addDropTarget(mAppDrawer.mAppGridView,R.id.appdrawer);
        // Both app drawer grids register under the same app drawer id.
        dragController.addDropTarget(mAppDrawer.mRunningAppGridView,R.id.appdrawer);
        dragController.addDropTarget(workspace, R.id.workspace);
        dragController.addDropTarget(deleteZone, R.id.delete_zone);
        dragController.addDropTarget(appBar.mAppInfo, R.id.app_info);
        dragController.addDropTarget(appBar.mAppInfoLocked, R.id.app_info_locked);
        dragController.addDropTarget(mDockLayout, R.id.dock);
        //设置托拽开始监听
        dragController.addDragListener(deleteZone);
        dragController.addDragListener(workspace);
        dragController.addDragListener(mDockLayout);


        // preview
        mSenseFrame = (SensePreviewFrame) findViewById(R.id.screenlayout);

        mWorkspaceEditer = (WorkspaceEditor) dragLayer.findViewById(R.id.workspace_editor);
        if (mWorkspaceEditer != null) {
            mWorkspaceEditer.setDragController(dragController);
            mWorkspaceEditer.setLauncher(this);
        }

        mAppDrawer.setWorkspace(workspace);

        // Called last because it uses views that are looked up above.
        setupActionBar();
    }

    private boolean isHideDock(){
        boolean isHideDock = mSettingScreenInfo.isHideDock();

        return isHideDock;
    }

    public ScreenIndicator getScreenIndicator() {
        return mScreenIndicator;
    }

    public void setActionBar(boolean isInEditor) {
        if(mDeleteZone!=null){
            if (isInEditor) {
                mWorkspace.setDeleteZoneIndicatorVisible(false);
                if (mWorkspaceEditer != null) {
                    mDeleteZone.setActionBar(mWorkspaceEditer.getActionBar());
                }
            } else {
                // In indicator mode 2 the delete zone indicator stays hidden after leaving the
                // editor.
                if (mSettingScreenInfo != null && mSettingScreenInfo.getScreenIndicatorMode() != 2) {
                    mWorkspace.setDeleteZoneIndicatorVisible(true);
                }
                mDeleteZone.setActionBar(mActionBar);
            }
            
        }
    }

    /**
     * Inflates against the current screen's cell layout so it supplies the layout params; the view
     * is not attached here.
     */
    View createShortcut(ShortcutInfo info) {
        return createShortcut(R.layout.application,
                (ViewGroup) mWorkspace.getChildAt(mWorkspace.getCurrentScreen()), info);
    }



    public View createShortcut(int layoutResId, ViewGroup parent, ShortcutInfo info) {
        BubbleTextView favorite = (BubbleTextView) mInflater.inflate(layoutResId, parent, false);
        favorite.setTag(info);
        favorite.setCompoundDrawablesWithIntrinsicBounds(null, new FastBitmapDrawable(
                info.getIcon(mIconCache)), null, null);
        // The unread badge is set up only for notified shortcuts.
        if (info.isNotified) {
            favorite.setControlIconType(6);
            favorite.setUnReadCount(info.unReadCount);
        }
        // The view observes its info, so later changes to the info reach this view.
        info.registerObserver(favorite);
        favorite.setText(info.title);
        favorite.setOnClickListener(this);
        return favorite;
    }

    void completeAddApplication(Intent data, int screen, int cellX, int cellY) {
        // mCellCoordinates is one shared two-cell buffer reused by every add path; its contents
        // are only valid until the next call that fills it.
        final int[] cellXY = mCellCoordinates;
        // Only adds the shortcut when a free cell is found; the chosen cell is then read from
        // cellXY.
        if (findSingleSlot(cellXY, screen, cellX, cellY)) {
            final ShortcutInfo info = mModel.getShortcutInfo(getPackageManager(), data, this);
            if (info != null) {
                // NEW_TASK with RESET_TASK_IF_NEEDED makes the launch bring an existing task of
                // the app to the front in a reset state, the usual behaviour of a home screen
                // launch.
                info.setActivity(data.getComponent(),
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                mWorkspace.addApplicationShortcut(info, screen, cellXY[0], cellXY[1], isWorkspaceLocked());
            } else {
                Log.d("Launcher", "Couldn't find ActivityInfo for selected application: " + data);
            }
        }
    }


    /**
     * 增加一个程序到Dock
     */
    void completeAddApplicationForDock(Intent data, int index) {
        final ShortcutInfo info = mModel.getShortcutInfo(getPackageManager(), data, this);
        // A shortcut that cannot be built, or a missing dock, is silently dropped.
        if (info != null && mDockLayout != null) {
            info.setActivity(data.getComponent(),
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mDockLayout.addSystemShortcut(info, index);
        }

    }


    /**
     * 增加一个自定义快捷方式
     */
    private void completeAddShortcut(Intent data, int screen, int cellX, int cellY) {
        ShortcutInfo info = ShortcutInfo.createFromIntent(this, data);
        final int[] cellXY = mCellCoordinates;
        if (findSingleSlot(cellXY, screen, cellX, cellY)) {
            // instanceof is false for null, so this also skips a shortcut that createFromIntent
            // could not build.
            if (info  instanceof ShortcutInfo) {
                IScreenModel model = LauncherApplication.getDataOperator().getScreenModel();
                if (model != null) {
                    model.addItem(info, screen, cellXY[0], cellXY[1]);
                }
                // Before binding finishes, the item is only stored in the model and no view is
                // added here.
                if (model != null && model.isBindFinished()) {
                    final View view = createShortcut(info);
                    mWorkspace.addInScreen(view, screen, cellXY[0], cellXY[1], 1, 1,
                            isWorkspaceLocked());
                }
            }
        }
    }

    /**
     * Add a shortcut to dock
     */
    private void completeAddShortcutForDock(Intent data, int index) {
        // A null result intent is ignored.
        if (data != null) {
            ShortcutInfo info = ShortcutInfo.createFromIntent(this, data);
            if (mDockLayout != null) {
                mDockLayout.addSystemShortcut(info, index);
            }
        }
    }

    private void completeAddAppWidget(int appWidgetId,int screen) {
        AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
        final CellLayout layout = (CellLayout) mWorkspace.getChildAt(screen);

        Log.d("Launcher", "addAppWidget screen = " + screen
                + " widgetInfo = " + appWidgetInfo
                + " at layout = " + layout);

        if (appWidgetInfo != null && layout != null) {
            // Converts the provider's minimum size in pixels into cell spans, e.g. spans[0] = 2
            // and spans[1] = 1 for a widget two cells wide and one cell high.
            final int[] spans = layout.rectToCell(appWidgetInfo.minWidth,
                    appWidgetInfo.minHeight);
            final int[] xy = mCellCoordinates;
            //寻找做空闲位置
            boolean found = layout.findNearestVacantArea(0, 0, spans[0], spans[1], xy);
            // No room: the widget id already allocated for this widget is released before
            // returning, so the host does not keep an id without a view.
            if (!found) {
                //没有空闲位置
                if (appWidgetId != -1 && mAppWidgetHost != null) {
                    mAppWidgetHost.deleteAppWidgetId(appWidgetId);
                }

                showNoRoomToast();

                Log.d("Launcher", "addAppWidget failed, no room for "
                        + spans[0] + "x" + spans[1]);

                return;
            }

            final LauncherAppWidgetInfo widgetInfo = new LauncherAppWidgetInfo(appWidgetId);
            widgetInfo.spanX = spans[0];
            widgetInfo.spanY = spans[1];

            widgetInfo.providerIntent = new Intent();
            widgetInfo.providerIntent.setComponent(appWidgetInfo.provider);

            IScreenModel model = LauncherApplication.getDataOperator().getScreenModel();
            model.addItem(widgetInfo, mWorkspace.getCurrentScreen(), xy[0], xy[1]);

            // Without a host no view is created, and the widget is only stored in the model.
            if (mAppWidgetHost != null) {
                mDesktopItems.add(widgetInfo);

                final AppWidgetHostView hostView = mAppWidgetHost.createView(this,
                        appWidgetId, appWidgetInfo);

                // Binds the view to the widget id and provider before it is tagged and placed on
                // the workspace.
                hostView.setAppWidget(appWidgetId, appWidgetInfo);
                hostView.setTag(widgetInfo);

                widgetInfo.hostView = hostView;

                // Must run after hostView is set on widgetInfo and before the view is added to the
                // workspace.
                Workspace.appwidgetReadyBroadcast(appWidgetId, widgetInfo.providerIntent.getComponent(), spans, this);

                mWorkspace.addInCurrentScreen(widgetInfo.hostView, xy[0], xy[1],
                        widgetInfo.spanX, widgetInfo.spanY, isWorkspaceLocked());

                LauncherApplication.sendMessage(R.id.workspace,this,1005,-1);
            }
        } else if (appWidgetId != -1 && mAppWidgetHost != null) {
            mAppWidgetHost.deleteAppWidgetId(appWidgetId);
        }
    }
}
