package com.go.launcherpad;

import android.app.Activity;
import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.View;
import com.go.component.CellLayout;
import com.go.component.OnGuideOverListener;
import com.go.component.ScreenIndicator;
import com.go.component.actionbar.ActionBar;
import com.go.component.actionbar.ActionBarView;
import com.go.component.folder.Folder;
import com.go.component.folder.FolderFrameLayout;
import com.go.component.toast.CustomToast;
import com.go.data.FolderInfo;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.framework.Callbacks;
import com.go.framework.IDataOperator;
import com.go.framework.IMessageHandler;
import com.go.framework.LauncherApplication;
import com.go.framework.OnSettingChangeListener;
import com.go.launcherpad.appdrawer.AppDrawer;
import com.go.launcherpad.appdrawer.RunningAppBar;
import com.go.launcherpad.appdrawer.external.AppDrawerFactory;
import com.go.launcherpad.appdrawer.external.IAppDrawerManager;
import com.go.launcherpad.appdrawer.external.RunningAppContainer;
import com.go.launcherpad.deletezone.DeleteZone;
import com.go.launcherpad.dock.DockLayout;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.folderhandler.FolderEditDialog;
import com.go.launcherpad.gesture.diy.DiyGestureLayout;
import com.go.launcherpad.gowidget.GoWidgetManager;
import com.go.launcherpad.imagepreview.ChangeIconPreviewLayout;
import com.go.launcherpad.menu.PopupMenuBar;
import com.go.launcherpad.notification.NotificationControler;
import com.go.launcherpad.notification.NotificationLayout;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.launcherpad.preview.SensePreviewFrame;
import com.go.launcherpad.productFeatureUpdate.FeatureAndUpdateLayout;
import com.go.launcherpad.workspace.WidgetResizer;
import com.go.launcherpad.workspace.Workspace;
import com.go.launcherpad.workspace.WorkspaceEditor;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Default launcher application.
 */
public final class Launcher extends Activity implements ILauncher, View.OnClickListener,
        View.OnLongClickListener, Callbacks, OnSettingChangeListener, ActionBar.OnActionListener,
        OnGuideOverListener, IMessageHandler

{

    private IDataOperator mModel;

    private AppWidgetManager mAppWidgetManager;
    private GoWidgetManager mGoWidgetManager;

    private ActionBarView mActionBar;
    public Workspace mWorkspace;
    private WorkspaceEditor mWorkspaceEditer;
    private DeleteZone mDeleteZone;
    private RunningAppBar mRunningAppBar;
    private AppDrawer mAppDrawer;
    private DockLayout mDockLayout;

    private FolderFrameLayout mFolderFrameLayout;
    private FolderEditDialog mFolderEditDialog;

    private ScreenIndicator mScreenIndicator;
    private ScreenIndicator mDeleteZoneIndicator;
    private SensePreviewFrame mSenseFrame;
    private WidgetResizer mWidgetResizer;
    private ChangeIconPreviewLayout mChangeIconPreviewLayout;

    private FeatureAndUpdateLayout mFeatureAndUpdateLayout;

    private NotificationLayout mNotificationLayout;
    private NotificationControler mNotificationControler;

    private boolean mIsFinishedApplyingTheme = false;
    private boolean mIsNeedReUpdateShortcuts = false;
    private boolean mIsOpenFolderNameEdt = false;
    private String mFolderNameChange = new String();

    private CustomToast mCustomToast;

    private PopupMenuBar mPopupMenuBar;

    private FolderInfo mFolderInfo;

    private final CellLayout.CellInfo mAddItemCellInfo = new CellLayout.CellInfo();

    /**
     * Set by startActivityForResult for non-negative request codes. It gates saving the pending
     * add-item cell and the folder being renamed.
     */
    private boolean mWaitingForResult;

    /**
     * Starts true, so a save before loading ends takes the reduced path in onSaveInstanceState.
     */
    private boolean mWorkspaceLoading = true;

    private LauncherAppWidgetHost mAppWidgetHost;

    private DiyGestureLayout mDiyGesture;

    private DragLayer mDragLayer;
    private DragController mDragController;

    private ItemInfo mActionItemInfo;
    private SettingScreenInfo mSettingScreenInfo = null;
    private boolean mEnterSetting = false;

    private Locale mCurLocale = null;
    private int mFolderEditOpenType; //编辑文件夹打开的位置方式

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        Log.i("Launcher", "----------onSaveInstanceState");
        Log.d("Launcher", "onSaveInstanceState mEnterSetting = " + mEnterSetting
                + " mWorkspaceLoading = " + mWorkspaceLoading);
        // Nothing is saved while the settings screen is entered, so the bundle stays empty for
        // this pass.
        if (mEnterSetting) {
            return;
        }
        // While the workspace is still loading, only the bundle built by saveStateCreateBundle is
        // written, and none of the per-view state below is saved.
        if (mWorkspaceLoading) {
            saveStateCreateBundle(outState);
        } else {
            outState.putBoolean("launcher.restore_from_save_state", true);

            // 保存当前所在的屏幕
            outState.putInt("launcher.current_screen", mWorkspace.getCurrentScreen());

            outState.putBoolean("IsFinishedApplyingTheme", mIsFinishedApplyingTheme);

            // 保存已经打开的文件夹
            ArrayList<Folder> openFolder = mWorkspace.getOpenFolders();
            // Only folder ids are saved. With no open folders the key is left out entirely.
            if (openFolder.size() > 0) {
                long[] userFolder = new long[openFolder.size()];
                for (int i = 0; i < userFolder.length; i++) {
                    FolderInfo folderInfo = openFolder.get(i).getInfo();
                    userFolder[i] = folderInfo.id;
                }
                outState.putLongArray("launcher.user_folder", userFolder);
            }

            // 保存Diy手势面板
            if (isViewVisible(R.id.diyGesture)) {
                outState.putBoolean("launcher.diy_gesture", true);
                mDiyGesture.saveInstanceState(outState);
            }

            // 保存切换图标面板
            if (isViewVisible(R.id.changeIconPreview)) {
                outState.putBoolean("change_icon_preview_visible", true);
                mChangeIconPreviewLayout.saveInstanceState(outState);
            }

            // 保存消息中心视图
            if (isViewVisible(R.id.notificationLayout)) {
                outState.putBoolean("launcher.notification", true);
                mNotificationLayout.saveInstanceState(outState);
            }

            if (isViewVisible(R.id.featureAndUpdateLayout)) {
                outState.putBoolean("launcher.feature_and_update", true);
                mFeatureAndUpdateLayout.saveInstanceState(outState);
            }

            if (isViewVisible(R.id.appdrawer)) {
                outState.putBoolean("launcher.app_drawer_visible", true);
                mAppDrawer.saveInstanceState(outState);
            }

            if (isViewVisible(R.id.workspace_editor)) {
                outState.putBoolean("launcher.workspace_editor_visible", true);
                Log.d("Launcher", "onSaveInstanceState WORKSPACE_EDITOR_VISIBLE = true");
                mWorkspaceEditer.saveInstanceState(outState);
            }

            // The add position is saved only for a valid cell while a result is still awaited.
            // Otherwise a restore would add an item to a stale cell.
            if (mAddItemCellInfo != null && mAddItemCellInfo.valid && mWaitingForResult) {
                final CellLayout.CellInfo addItemCellInfo = mAddItemCellInfo;
                outState.putBoolean("launcher.pending_add_item", true);
                outState.putInt("launcher.add_screen", addItemCellInfo.screen);
                outState.putInt("launcher.add_cellX", addItemCellInfo.cellX);
                outState.putInt("launcher.add_cellY", addItemCellInfo.cellY);
            }

            // 保存将要重命名的文件夹信息
            if (mFolderInfo != null && mWaitingForResult) {
                outState.putBoolean("launcher.rename_folder", true);
                outState.putLong("launcher.rename_folder_id", mFolderInfo.id);
            }

            if (isViewVisible(R.id.screenlayout)) {
                // The preview page is saved under its own key, in addition to whatever the preview
                // frame saves itself.
                outState.putInt("launcher.screen_priview_current_page", mSenseFrame.getCurrentPage());
                outState.putBoolean("launcher.screen_priview_visible", true);
                mSenseFrame.onSaveInstanceState(outState);
            }

            // 保存Workspace弹出菜单
            if (isViewVisible(R.id.menuGridview)) {
                outState.putBoolean("launcher.workspace_menu_visible", true);
            }

            // 保存AppDrawer弹出菜单
            if (isViewVisible(R.id.menuListView)) {
                // Only menu types 1 and 2 write the sort and more flags. Any other type leaves
                // both keys absent.
                if (mAppDrawer.getMenuType() == 1) {
                    outState.putBoolean("launcher.app_drawer_sort_menu_visible", true);
                    outState.putBoolean("launcher.app_drawer_more_menu_visible", false);
                } else if (mAppDrawer.getMenuType() == 2) {
                    outState.putBoolean("launcher.app_drawer_sort_menu_visible", false);
                    outState.putBoolean("launcher.app_drawer_more_menu_visible", true);
                }
            }

            // 保存文件夹编辑框
            if (isViewVisible(R.id.folderEditDialog)) {
                // 处理是来自抽屉还是来自桌面
                if (mAppDrawer != null && mAppDrawer.isVisible()) {
                    // 保存编辑文件夹的来源页面
                    outState.putBoolean("launcher.folder_edit_workspace_visible", false);
                    outState.putBoolean("launcher.folder_edit_appdrawer_visible", true);
                } else {
                    // 保存编辑文件夹的来源页面
                    outState.putBoolean("launcher.folder_edit_workspace_visible", true);
                    outState.putBoolean("launcher.folder_edit_appdrawer_visible", false);
                }
                // 保存文件夹编辑框的打开方式
                outState.putInt("launcher.edit_folder_open_type", mFolderEditOpenType);
                // 保存正在编辑的文件夹信息
                outState.putLong("launcher.edit_folderinfo_id", mFolderEditDialog.getFolderInfoId());
                // 保存正在编辑文件夹的图标类型信息
                outState.putInt("launcher.edit_foldericon_type", mFolderEditDialog.getFolderIconType());
                // 保存文件夹名字
                outState.putString("launcher.folder_name", mFolderNameChange);
                outState.putBoolean("launcher.folder_name_is_in_edit_state", mIsOpenFolderNameEdt);
            }

            // 保存隐藏应用的编辑框
            if (isViewVisible(R.id.hideAppDialog)) {
                outState.putBoolean("launcher.hide_app_visible", true);
            }

            // 保存 Folder open
            if (isFolderOpen()) {
                FolderInfo folderInfo = mFolderFrameLayout.getFolderInfo();
                if (folderInfo != null) {
                    outState.putLong("launcher.folder_open_info_id", folderInfo.id);
                    outState.putInt("launcher.folder_open_where",
                            mFolderFrameLayout.getWhereOpen());
                    outState.putBoolean("launcher.folder_open_is_in_edit_state",
                            mFolderFrameLayout.isInEditState());
                    // These two keys are also written by the folder edit dialog branch. When both
                    // apply, they hold the same field values, so this write replaces them
                    // unchanged.
                    outState.putString("launcher.folder_name", mFolderNameChange);
                    outState.putBoolean("launcher.folder_name_is_in_edit_state", mIsOpenFolderNameEdt);
                }
            }
            if (mDockLayout != null) {
                mDockLayout.onSaveInstanceState(outState);
            }

            IAppDrawerManager lManager = AppDrawerFactory.getManager();
            // The visibility flag is written as false only when a manager exists. With no manager,
            // the key is absent.
            if (lManager != null) {
                if (lManager.isShowing(R.id.appdrawer_external_running_app)) {
                    outState.putBoolean("launcher.external_running_app_view_visible", true);
                    RunningAppContainer container = (RunningAppContainer) lManager
                            .getComponent(R.id.appdrawer_external_running_app);
                    container.saveInstanceState(outState);
                } else {
                    outState.putBoolean("launcher.external_running_app_view_visible", false);
                }
            }

            if (mActionItemInfo != null) {
                // 记录当前点击ItemInfo的各个属性
                outState.putInt("workspace.action_item_info_index", mActionItemInfo.index);
                outState.putLong("workspace.action_item_info_id", mActionItemInfo.id);
                outState.putLong("workspace.action_item_info_refid", mActionItemInfo.refId);
                outState.putInt("workspace.action_item_info_itemtype", mActionItemInfo.itemType);
                outState.putLong("workspace.action_item_info_screenid", mActionItemInfo.screenId);
                outState.putInt("workspace.action_item_info_cellx", mActionItemInfo.cellX);
                outState.putInt("workspace.action_item_info_celly", mActionItemInfo.cellY);
                outState.putInt("workspace.action_item_info_spanx", mActionItemInfo.spanX);
                outState.putInt("workspace.action_item_info_spany", mActionItemInfo.spanY);
                outState.putInt("workspace.action_item_info_widgetid", mActionItemInfo.widgetId);
                outState.putString("workspace.action_item_info_intentstring",
                        mActionItemInfo.intentString);
                String title = null;
                // A shortcut's title is converted with toString, and a null title is saved as
                // null. Other items store their title field directly.
                if (mActionItemInfo instanceof ShortcutInfo) {
                    ShortcutInfo temp = (ShortcutInfo) mActionItemInfo;
                    if (temp.title != null) {
                        title = temp.title.toString();
                    }
                } else {
                    title = ((ItemInfo) mActionItemInfo).title;
                }
                outState.putString("workspace.action_item_info_title", title);
                outState.putByteArray("workspace.action_item_info_icon", mActionItemInfo.icon);
                outState.putByteArray("workspace.action_item_info_icon_custom",
                        mActionItemInfo.icon_custom);
                outState.putInt("workspace.action_item_info_icontype", mActionItemInfo.icon_type);
                outState.putString("workspace.action_item_info_iconpackage",
                        mActionItemInfo.icon_package);
                outState.putString("workspace.action_item_info_ICONPATH", mActionItemInfo.icon_path);
            }
            outState.putBoolean("IsNeedReUpdateShortcuts", mIsNeedReUpdateShortcuts);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Other components are told the launcher stopped; the matching broadcast is sent from
        // onStart.
        sendBroadcast(new Intent("com.jiubang.intent.action.LAUNCHER_STOP"));
    }

    @Override
    public void onStart() {
        super.onStart();
        sendBroadcast(new Intent("com.jiubang.intent.action.LAUNCHER_ONSTART"));
    }

    /**
     * Detect whether the locale has been changed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig != null) {
            Locale curLocal = newConfig.locale;
            String curLang = curLocal.getLanguage();
            String curCoun = curLocal.getCountry();

            // The first configuration change after the locale is known is the earliest point that
            // can trigger an exit. While mCurLocale is null, no comparison is made and nothing
            // happens.
            if (mCurLocale != null) {
                String oldLang = mCurLocale.getLanguage();
                String oldCoun = mCurLocale.getCountry();

                // Only language and country are compared; a change in either one exits the
                // launcher through onExit(true).
                if (!oldLang.equals(curLang) || !oldCoun.equals(curCoun)) {

                    onExit(true);

                }
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.d("Launcher", "onDestroy");

        // The platform teardown runs first. After that, the loader is stopped and desktop items,
        // observers and receivers are released before the views are cleaned.
        super.onDestroy();
        mNotificationControler = null;

        TextKeyListener.getInstance().release();
        mModel.stopLoader();
        unbindDesktopItems();
        unregisterContentObservers();
        unregisterCustomReceiver();

        // 停止所有的动画
        cancelAllAnimation();

        // Each component below is cleaned, if present, and then nulled. This keeps a second
        // destroy, or a late callback that checks for null, from touching released views.
        mAppWidgetManager = null;

        if (mGoWidgetManager != null) {
            mGoWidgetManager.stopListening();
            mGoWidgetManager.cleanup();
            mGoWidgetManager = null;
        }
        if (mAppWidgetHost != null) {
            mAppWidgetHost.cleanup();
            mAppWidgetHost = null;
        }
        mFolderInfo = null;

        if (mActionBar != null) {
            mActionBar.cleanup();
            mActionBar = null;
        }
        if (mWorkspace != null) {
            mWorkspace.unregisterProvider();
            mWorkspace.cleanup();
            mWorkspace = null;
        }
        if (mDeleteZone != null) {
            mDeleteZone.cleanup();
            mDeleteZone = null;
        }
        if (mRunningAppBar != null) {
            mRunningAppBar.cleanup();
            mRunningAppBar = null;
        }
        if (mAppDrawer != null) {
            mAppDrawer.cleanup();
            mAppDrawer = null;
        }
        if (mWorkspaceEditer != null) {
            mWorkspaceEditer.cleanup();
            mWorkspaceEditer = null;
        }
        if (mDockLayout != null) {
            mDockLayout.cleanup();
            mDockLayout = null;
        }
        if (mFolderFrameLayout != null) {
            mFolderFrameLayout.cleanup();
            mFolderFrameLayout = null;
        }
        if (mFolderEditDialog != null) {
            mFolderEditDialog.cleanup();
            mFolderEditDialog = null;
        }
        if (mPopupMenuBar != null) {
            mPopupMenuBar.cleanup();
            mPopupMenuBar = null;
        }

        if (mCustomToast != null) {
            mCustomToast.cleanup();
            mCustomToast = null;
        }

        if (mWidgetResizer != null) {
            mWidgetResizer.cleanup();
            mWidgetResizer = null;
        }

        if (mSenseFrame != null) {
            mSenseFrame.cleanup();
            mSenseFrame = null;
        }

        if (mScreenIndicator != null) {
            mScreenIndicator.cleanup();
            mScreenIndicator = null;
        }

        if (mDeleteZoneIndicator != null) {
            mDeleteZoneIndicator.cleanup();
            mDeleteZoneIndicator = null;
        }
        if (mDiyGesture != null) {
            mDiyGesture.cleanup();
            // The gesture panel is closed after its cleanup, not before.
            mDiyGesture.close();
            mDiyGesture = null;
        }
        if (mNotificationLayout != null) {
            mNotificationLayout.cleanup();
            mNotificationLayout.close();
            mNotificationLayout = null;
        }

        if (mDragLayer != null) {
            mDragLayer.cleanup();
            mDragLayer = null;
        }

        if (mDragController != null) {
            mDragController.cleanup();
            mDragController = null;
        }
        // The application singleton drops its references to this activity last, after every view
        // is released.
        AppDrawerFactory.destoryManager();
        LauncherApplication.getInstance().setCallbacks(null);
        LauncherApplication.getInstance().setLauncher(null);

        // All registered message handlers are cleared, not just this activity's.
        LauncherApplication.clearAllMessageHandler();
    }

    /**
     * Only a non-negative request code marks the launcher as waiting, matching the platform rule
     * that a negative code returns no result. This flag later decides whether a pending add or a
     * folder rename is saved.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (requestCode >= 0) {
            mWaitingForResult = true;
        }
        super.startActivityForResult(intent, requestCode);
        LauncherApplication.getInstance().getNotificationControler()
                .invokeApp(intent);
    }

    @Override
    public void startSearch(String initialQuery, boolean selectInitialQuery,
                            Bundle appSearchData, boolean globalSearch) {
        // close the app drawer
        close(R.id.appdrawer, true);

        // With no query given, any text typed on the launcher becomes the query and is then
        // cleared, so it is used only once.
        if (initialQuery == null) {
            // Use any text typed in the launcher as the initial query
            initialQuery = getTypedText();
            clearTypedText();
        }
        // A default bundle tags the search source as the launcher. A bundle passed in by the
        // caller is left as it is.
        if (appSearchData == null) {
            appSearchData = new Bundle();
            appSearchData.putString("source", "launcher-search");
        }

        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchManager.startSearch(initialQuery, selectInitialQuery, getComponentName(),
                appSearchData, globalSearch);
    }

    private void startVoiceSearch() {
        Intent intent = new Intent("android.speech.action.WEB_SEARCH");
        // The voice search starts in a new task and is kept out of recents.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivitySafely(intent, "startVoiceSearch");
    }

    /**
     * ActionBar action click events handler.
     */
    @Override
    public void onActionClick(int index) {
        // The resizer is closed before the animation check, so it closes even when the rest of the
        // action is skipped.
        if (isViewVisible(R.id.widget_resizer)) {
            close(R.id.widget_resizer, false);
        }
        // 如果正在做动画 屏蔽一些操作
        if (isAnimating()) {
            return;
        }
        switch (index) {
            // left searchbox
            case 0:
                onSearchRequested();
                break;
            // Voice action
            case 1:
                startVoiceSearch();
                break;
            // app drawer
            case 2:
                if (!isViewVisible(R.id.appdrawer)) {
                    show(R.id.appdrawer, true);
                }
                break;
            // desktop
            case 3:
                // 判断当前是否为加锁屏
                if (mSettingScreenInfo.isLockScreen()) {
                    LauncherApplication.sendMessage(0, this, 309, 0);
                } else {
                    enterWorkspaceWithAnimation();
                }

                break;
            // menu button
            case 4:
                // The popup menu view is looked up lazily on first use. If the lookup returns
                // null, the menu button does nothing.
                if (mPopupMenuBar == null) {
                    mPopupMenuBar = ((PopupMenuBar) findViewById(R.id.popupmenu));
                }
                if (mPopupMenuBar != null) {
                    // The menu button toggles: it dismisses a showing menu, otherwise it shows it.
                    if (mPopupMenuBar.isShowing()) {
                        mPopupMenuBar.dismiss();
                    } else {
                        showMenu();
                    }
                }
                break;
            // DIY手势
            case 5:
                mDiyGesture.show();
                break;
            default:
                break;
        }

    }

    /**
     * Removes the guide view from the action bar.
     */
    @Override
    public void onGuideOverListener() {
        // The guide view is removed once the guide reports it has finished.
        mActionBar.removeGuideView();

    }

    @Override
    public void showToast(String str, int duration) {

        // After onDestroy nulls the toast, the message is dropped silently.
        if (mCustomToast != null) {
            mCustomToast.showToast(str, duration);
        }

    }

}
