package com.go.launcherpad;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import com.go.component.CellLayout;
import com.go.component.OnGuideOverListener;
import com.go.component.QuickActionMenu;
import com.go.component.ScreenIndicator;
import com.go.component.actionbar.ActionBar;
import com.go.component.actionbar.ActionBarView;
import com.go.data.ItemInfo;
import com.go.framework.Callbacks;
import com.go.framework.IMessageHandler;
import com.go.framework.IScreenModel;
import com.go.framework.LauncherApplication;
import com.go.framework.OnSettingChangeListener;
import com.go.launcherpad.appdrawer.AppDrawer;
import com.go.launcherpad.deletezone.DeleteZone;
import com.go.launcherpad.gowidget.GoWidgetBaseInfo;
import com.go.launcherpad.gowidget.GoWidgetManager;
import com.go.launcherpad.gowidget.IGoWidgetModel;
import com.go.launcherpad.gowidget.InnerWidgetInfo;
import com.go.launcherpad.menu.PopupMenuBar;
import com.go.launcherpad.workspace.Workspace;
import com.go.launcherpad.workspace.WorkspaceEditor;

/**
 * The launcher activity, hosting the workspace, app drawer, menus and widgets, and receiving their
 * clicks, settings changes and messages.
 */
public final class Launcher extends Activity implements ILauncher,
        View.OnClickListener, View.OnLongClickListener, Callbacks,
        OnSettingChangeListener, ActionBar.OnActionListener, OnGuideOverListener,
        IMessageHandler {
    private WorkspaceEditor mWorkspaceEditer;
    private GoWidgetManager mGoWidgetManager;

    public Workspace mWorkspace;
    private LauncherAppWidgetHost mAppWidgetHost;
    private ActionBarView mActionBar;
    private PopupMenuBar mPopupMenuBar;
    private QuickActionMenu mQuickActionMenu;
    private ScreenIndicator mScreenIndicator;
    private ScreenIndicator mDeleteZoneIndicator;
    private DeleteZone mDeleteZone;
    private AppDrawer mAppDrawer;
    private Bundle mSavedState;
    private Bundle mSavedInstanceState;
    /**
     * Set when an activity is started for a result; closeSystemDialogs clears it.
     */
    private boolean mWaitingForResult;
    /**
     * Holds the target screen and cell of a pending add between starting a picker and handling its
     * result.
     */
    private final CellLayout.CellInfo mAddItemCellInfo = new CellLayout.CellInfo();
    /**
     * Scratch cell pair reused by completeAddGoWidget for the free-cell search.
     */
    private final int[] mCellCoordinates = new int[2];
    // Whether applying the theme has finished.
    private boolean mIsFinishedApplyingTheme = false;
    private boolean mIsNeedReUpdateShortcuts = false;

    private ItemInfo mActionItemInfo;

    private String mFolderNameChange = new String();
    private String mFolderNameChangeSwitch = new String();


    /**
     * Registers a go widget from the picker's result bundle and places it on a workspace screen.
     * Returns false for null data, a missing screen, a failed model add, no free cell, or a failed
     * view creation.
     */
    private boolean completeAddGoWidget(Bundle data) {
        if (data == null) {
            return false;
        }

        boolean result = false;
        GoWidgetBaseInfo widgetInfo = new GoWidgetBaseInfo();
        // -1 means no screen was requested; the current screen is used instead.
        final int screen = data.getInt("gowidget_add_screen", -1);
        widgetInfo.widgetId = data.getInt("gowidget_Id");

        widgetInfo.mType = data.getInt("gowidget_type");
        widgetInfo.mLayout = data.getString("gowidget_layout");
        widgetInfo.mTheme = data.getString("gowidget_theme");
        widgetInfo.mThemeId = data.getInt("gowidget_themeid", -1);
        // 桌面进行默认原型标示： 0
        widgetInfo.mPrototype = data.getInt("gowidget_prototype", 0);
        int minSpanX = data.getInt("gowidget_default_culumn", 1);
        int minSpanY = data.getInt("gowidget_default_row", 1);

        // 获取底层提供的 gowidget model
        final IGoWidgetModel goWidgetModel = LauncherApplication.getDataOperator()
                .getGoWidgetModel();

        AppWidgetProviderInfo appWidgetProviderInfo = (AppWidgetProviderInfo) data
                .getParcelable("gowidget_provider");
        // These stay 0 when no provider info is given, leaving the span calculation to the default
        // column and row counts.
        int minWidth =0 ;
        int minHeight =0 ;
        if (appWidgetProviderInfo != null) {
            minWidth = appWidgetProviderInfo.minWidth;
            minHeight = appWidgetProviderInfo.minHeight;

            // 获取原始包名
            if (appWidgetProviderInfo.provider != null) {
                widgetInfo.mPackage = appWidgetProviderInfo.provider.getPackageName();
            }

            // 配置类需要进行设置
            if (appWidgetProviderInfo.configure != null) {
                widgetInfo.mClassName = appWidgetProviderInfo.configure.getClassName();
            }


            /*
            *  注意 解决通过动态获取的  代表原型桌面  及桌面类型的 gowidget
            */
            InnerWidgetInfo wInfo = goWidgetModel.getInnerWidgetInfo(widgetInfo.mPackage);

            // A matching inner widget overrides both the package and the prototype read from the
            // bundle above.
            if (wInfo != null) {
                // 包名
                widgetInfo.mPackage = wInfo.mInflatePkg;
                // 原型
                widgetInfo.mPrototype = wInfo.mPrototype;
            }

        }

        // 添加新的  go widget model(资源及基本信息)
        boolean adde = goWidgetModel.addWidget(widgetInfo, true);

        int addScreen = screen;
        if(addScreen == -1) {
            addScreen = mWorkspace.getCurrentScreen();
        }

        CellLayout cellLayout = (CellLayout) mWorkspace.getChildAt(addScreen);
        // getChildAt returns null for an index outside the workspace's children, so a stale or bad
        // screen number ends here.
        if (cellLayout == null || !adde) {
            return false;
        }

        int[] spans = CellLayout.rectToCellForGoWidget(minWidth, minHeight, this, minSpanX, minSpanY);
        int countX = spans[0];
        int countY = spans[1];

        // Coordinates supplied by the caller skip the free-space search and are used exactly as
        // given.
        int[] xy = data.getIntArray("gowidget_cell_xy");
        if (xy == null) {
            // Shares the reusable mCellCoordinates array; the chosen cell is copied into
            // launcherAppWidgetInfo below before anything else can reuse it.
            xy = mCellCoordinates;
            // 查看当前屏幕是否有空间，无空间则提示
            boolean findCell = mWorkspace.estimateDropCell(0, 0, countX, countY, null,
                    cellLayout, xy);

            if (!findCell) {
                showNoRoomToast();
                // No room: undo the model registration made above.
                goWidgetModel.removeWidgetById(widgetInfo.widgetId);
                return false;
            }
        }

        int widgetId = widgetInfo.widgetId;
        View gowidget = mGoWidgetManager.createView(widgetId);
        if (gowidget != null) {
            LauncherAppWidgetInfo launcherAppWidgetInfo = new LauncherAppWidgetInfo(
                    widgetId);
            // set the info value
            gowidget.setTag(launcherAppWidgetInfo);
            mWorkspace.addInScreen(gowidget, addScreen, xy[0], xy[1], countX,
                    countY, false);
            launcherAppWidgetInfo.cellX = xy[0];
            launcherAppWidgetInfo.cellY = xy[1];
            launcherAppWidgetInfo.spanX = countX;
            launcherAppWidgetInfo.spanY = countY;

            // start the widget
            mGoWidgetManager.startWidget(widgetId, data);

            // add to db
            IScreenModel screenModel = LauncherApplication
                    .getDataOperator().getScreenModel();
            // Without a screen model the view stays on screen but is not stored, and the method
            // still reports success.
            if (screenModel != null) {
                screenModel.addItem(launcherAppWidgetInfo, addScreen,
                        launcherAppWidgetInfo.cellX, launcherAppWidgetInfo.cellY);
            }

            result = true;
        }

        // Only reached as false when createView returned no view.
        if (!result) {
            //  inflate 失败 --> 移除 gowidget 资源及基本信息
            goWidgetModel.removeWidgetById(widgetInfo.widgetId);
            return false;
        }


        return true;
    }

    /**
     * Asks the system to pick an app widget for the given screen. The id is allocated before the
     * picker starts, and request code 9 identifies this pick when the result returns.
     */
    private void showAddSystemWidget(final int screen) {
        // Records the target screen so the result handler knows where to place the widget.
        this.mAddItemCellInfo.screen = screen;
        this.mAddItemCellInfo.valid = true;
        mWaitingForResult = true;
        int appWidgetId = this.mAppWidgetHost.allocateAppWidgetId();
        Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        this.startActivityForResult(pickIntent, 9);
    }

    /**
     * Closes panels and the known dialogs and drops any pending result wait.
     */
    void closeSystemDialogs() {
        getWindow().closeAllPanels();

        // the dialogs may not be showing, so failures are ignored
        try {
            dismissDialog(1);
        } catch (Exception e) {
        }
        try {
            dismissDialog(2);
        } catch (Exception e) {
        }
        try {
            dismissDialog(6);
        } catch (Exception e) {
        }
        try {
            dismissDialog(7);
        } catch (Exception e) {
        }
        try {
            dismissDialog(8);
        } catch (Exception e) {
        }

        // Cleared whether or not any dialog was actually open.
        mWaitingForResult = false;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            closeSystemDialogs();
            // True only when FLAG_ACTIVITY_BROUGHT_TO_FRONT is absent, meaning the intent reached
            // an activity that was already in front rather than one brought forward from behind
            // another task.
            final boolean isHomeKey = (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
            // Read before the close calls below, because closing the drawer would change this
            // answer and the two animation choices depend on it.
            final boolean isAppDrawerVisible = this.isViewVisible(R.id.appdrawer);
            final boolean needScrollToDefaultScreen = !this.mWorkspace.isDefaultScreenShowing();
            if (needScrollToDefaultScreen) {
                // Animated only for a home press with the drawer hidden.
                this.mWorkspace.moveToDefaultScreen(isHomeKey && !isAppDrawerVisible);
                closeFolder(false);
            }
            close(R.id.widget_resizer, false);
            close(R.id.workspace_editor, false);
            close(R.id.folderEditDialog, false);
            close(R.id.screenlayout, false);
            close(R.id.hideAppDialog, false);
            // The drawer animates closed only when it was open and the intent came from a home
            // press.
            close(R.id.appdrawer, isHomeKey && isAppDrawerVisible);
            close(R.id.diyGesture, false);

            // Close the soft keyboard if it's showing.
            View v = getWindow().peekDecorView();
            if (v != null && v.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }

        final int item = intent.getIntExtra("notify", 0);
        // A "notify" extra of 101 toggles the popup menu; without the extra the value is 0 and
        // nothing happens.
        if (item == 101) {
            // The menu is not toggled while the drawer, editor or screen layout covers the
            // workspace.
            if (isViewVisible(R.id.appdrawer) || isViewVisible(R.id.workspace_editor) || isViewVisible(R.id.screenlayout)) {
                return;
            }

            // Looked up lazily; if the layout has no such view the menu cannot be shown.
            if (mPopupMenuBar == null) {
                mPopupMenuBar = (PopupMenuBar) findViewById(R.id.popupmenu);
            }
            if (mPopupMenuBar == null) {
                return;
            }
            if (mPopupMenuBar.isShowing()) {
                mPopupMenuBar.dismiss();
            } else {
                showMenu();
            }
        }

        // Runs for every new intent, unless one of the early returns above was taken.
        if (mQuickActionMenu != null && mQuickActionMenu.isShowing()) {
            mQuickActionMenu.dismiss();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        Log.d("Launcher", "onRestoreInstanceState savedInstanceState = " + state);
        mSavedInstanceState = state;
        if (mSavedInstanceState != null && mActionItemInfo == null
                && mSavedInstanceState.getLong("workspace.action_item_info_id") > 0) {
            mActionItemInfo = new ItemInfo() {
            };
            mActionItemInfo.index = mSavedInstanceState.getInt("workspace.action_item_info_index");
            mActionItemInfo.id = mSavedInstanceState.getLong("workspace.action_item_info_id");
            mActionItemInfo.refId = mSavedInstanceState.getLong("workspace.action_item_info_refid");
            mActionItemInfo.itemType = mSavedInstanceState.getInt("workspace.action_item_info_itemtype");
            mActionItemInfo.screenId = mSavedInstanceState.getLong("workspace.action_item_info_screenid");
            mActionItemInfo.cellX = mSavedInstanceState.getInt("workspace.action_item_info_cellx");
            mActionItemInfo.cellY = mSavedInstanceState.getInt("workspace.action_item_info_celly");
            mActionItemInfo.spanX = mSavedInstanceState.getInt("workspace.action_item_info_spanx");
            mActionItemInfo.spanY = mSavedInstanceState.getInt("workspace.action_item_info_spany");
            mActionItemInfo.widgetId = mSavedInstanceState.getInt("workspace.action_item_info_widgetid");
            mActionItemInfo.intentString = mSavedInstanceState.getString("workspace.action_item_info_intentstring");
            mActionItemInfo.title = mSavedInstanceState.getString("workspace.action_item_info_title");
            mActionItemInfo.icon = mSavedInstanceState.getByteArray("workspace.action_item_info_icon");
            mActionItemInfo.icon_custom = mSavedInstanceState.getByteArray("workspace.action_item_info_icon_custom");
            mActionItemInfo.icon_type = mSavedInstanceState.getInt("workspace.action_item_info_icontype");
            mActionItemInfo.icon_package = mSavedInstanceState.getString("workspace.action_item_info_iconpackage");
            mActionItemInfo.icon_path = mSavedInstanceState.getString("workspace.action_item_info_ICONPATH");
        }

        if (mSavedInstanceState != null) {
            // Becomes null when the bundle has no folder name key.
            mFolderNameChangeSwitch = mSavedInstanceState.getString("launcher.folder_name");
        }

        if (mSavedInstanceState != null) {
            // Defaults to true, so a bundle without the key treats the theme as already applied.
            mIsFinishedApplyingTheme = mSavedInstanceState.getBoolean("IsFinishedApplyingTheme", true);
        }

        if (mSavedInstanceState != null) {
            mIsNeedReUpdateShortcuts = mSavedInstanceState.getBoolean("IsNeedReUpdateShortcuts", true);
        }

        // Reapplies theme icons and colors; all these views must already exist when state is
        // restored.
        if (mSavedInstanceState != null) {
            mDeleteZone.changeThemeIconAndColor();
            mActionBar.setItemDividers();
            mWorkspaceEditer.setTextViewDrawableAndColor();
            mScreenIndicator.setFoucsIcon();
            mDeleteZoneIndicator.setFoucsIcon();
            mWorkspaceEditer.getScreenIndicator().setFoucsIcon();
        }
    }

    /**
     * Copies selected keys from mSavedState into outState; nothing is written when mSavedState is
     * null, and keys that belong to a hidden view are copied only while that view's flag is true.
     */
    private void saveStateCreateBundle(Bundle outState) {
        Log.d("Launcher", "saveStateCreateBundle mSavedState = " + mSavedState);
        // save launcher's state
        if (mSavedState != null) {
            // 标示已完成saved state的保存
            outState.putBoolean("launcher.restore_from_save_state", true);
            // 当前处于哪一屏
            int currentScreen = mSavedState.getInt("launcher.current_screen", -1);
            outState.putInt("launcher.current_screen", currentScreen);
            // 当前用户创建的文件夹
            long[] usrFolderIds = mSavedState.getLongArray("launcher.user_folder");
            outState.putLongArray("launcher.user_folder", usrFolderIds);
            // AppDrawer
            if (mAppDrawer != null) {
                // Drawer keys are copied only while a drawer exists.
                int showViewIndex = mSavedState.getInt("launcher.app_drawer_tab", 0);
                outState.putInt("launcher.app_drawer_tab", showViewIndex);
                long penddingFolderId = mSavedState.getLong("launcher.app_drawer_pendding_folder_id", -1);
                outState.putLong("launcher.app_drawer_pendding_folder_id", penddingFolderId);

                // 过滤应用到的 记忆屏ID
                int allAppForLoadCurrentScreen = mSavedState.getInt("launcher.app_drawer_all_apps_current_screen", 0);
                outState.putInt("launcher.app_drawer_all_apps_current_screen", allAppForLoadCurrentScreen);

                // 过滤应用的记忆点击项
                int allAppLoadActionStatus = mSavedState.getInt("launcher.app_drawer_all_apps_action_status", 0);
                outState.putInt("launcher.app_drawer_all_apps_action_status", allAppLoadActionStatus);

                int gowidgetForLoadCurrentScreen = mSavedState.getInt("launcher.app_drawer_gowidget_current_screen", 0);
                outState.putInt("launcher.app_drawer_gowidget_current_screen", gowidgetForLoadCurrentScreen);

                int gowidgetForLoadActionStatus = mSavedState.getInt("launcher.app_drawer_gowidget_action_status", 0);
                outState.putInt("launcher.app_drawer_gowidget_action_status", gowidgetForLoadActionStatus);

                //记忆正在运行中屏幕
                int runningAppForLoadCurrentScreen = mSavedState.getInt("launcher.app_drawer_running_apps_current_screen", 0);
                outState.putInt("launcher.app_drawer_running_apps_current_screen", runningAppForLoadCurrentScreen);
                //记忆正在运行中点击项
                int runningAppForLoadActionStatus = mSavedState.getInt("launcher.app_drawer_running_apps_action_status", 0);
                outState.putInt("launcher.app_drawer_running_apps_action_status", runningAppForLoadActionStatus);
            }
            // AppDrawer Visible
            boolean isAppDrawerVisible = mSavedState.getBoolean("launcher.app_drawer_visible", false);
            outState.putBoolean("launcher.app_drawer_visible", isAppDrawerVisible);
            // WorkSpaceEdior Visible
            boolean isWorkspaceEditorVisible = mSavedState.getBoolean("launcher.workspace_editor_visible",
                    false);
            outState.putBoolean("launcher.workspace_editor_visible", isWorkspaceEditorVisible);
            if (isWorkspaceEditorVisible) {
                // 记录workspaceeditor处于哪一个页(每页代表 item 的 一个分类)
                int workspaceEditorSelectedBar = mSavedState.getInt("launcher.workspace_editor_selected_bar");
                outState.putInt("launcher.workspace_editor_selected_bar", workspaceEditorSelectedBar);
                // 记录workspaceeditor 的类型
                int workspaceEditType = mSavedState.getInt("launcher.workspace_editor_edit_type");
                outState.putInt("launcher.workspace_editor_edit_type", workspaceEditType);
                // Only this edit type carries an extra index, defaulting to 1.
                if (workspaceEditType == 6) {
                    // gowidget 原型
                    int indexGoWidget = mSavedState.getInt("launcher.workspace_editor_gowidget_info_index", 1);
                    outState.putInt("launcher.workspace_editor_gowidget_info_index", indexGoWidget);
                }
            }
            boolean isScreenPriviewShow = mSavedState.getBoolean("launcher.screen_priview_visible", false);
            outState.putBoolean("launcher.screen_priview_visible", isScreenPriviewShow);
            if (isScreenPriviewShow) {
                // 当前屏幕
                int screenPriviewCurrentPage = mSavedState.getInt("launcher.screen_priview_current_page", 0);
                outState.putInt("launcher.screen_priview_current_page", screenPriviewCurrentPage);
                // screenPriview的删除index
                int delScreenIndex = mSavedState.getInt("launcher.screen_del_index", -1);
                outState.putInt("launcher.screen_del_index", delScreenIndex);
            }
            // add appwidget
            int addWidgetId = mSavedState.getInt("launcher.add_id", -1);
            outState.putInt("launcher.add_id", addWidgetId);
            // pendding add rules && addItemCellInfo
            boolean isPenddingAddItemRequest = mSavedState.getBoolean("launcher.pending_add_item", false);
            // The flag is written only when true; a missing key is read back as no pending add.
            if (isPenddingAddItemRequest) {
                // 是否处于添加请求
                outState.putBoolean("launcher.pending_add_item", isPenddingAddItemRequest);
                // 在哪个屏幕进行的
                int addScreen = mSavedState.getInt("launcher.add_screen", -1);
                outState.putInt("launcher.add_screen", addScreen);
                // 在那里进行的
                CellLayout.CellInfo cellInfo = mAddItemCellInfo;
                cellInfo.valid = true;
                cellInfo.screen = addScreen;
                cellInfo.cellX = mSavedState.getInt("launcher.add_cellX");
                outState.putInt("launcher.add_cellX", cellInfo.cellX);
                cellInfo.cellY = mSavedState.getInt("launcher.add_cellY");
                outState.putInt("launcher.add_cellY", cellInfo.cellY);
            }
            boolean isRenameFolder = mSavedState.getBoolean("launcher.rename_folder", false);
            outState.putBoolean("launcher.rename_folder", isRenameFolder);
            if (isRenameFolder) {
                // 重命名时哪一个Fodler
                long renameFolderId = mSavedState.getLong("launcher.rename_folder_id");
                outState.putLong("launcher.rename_folder_id", renameFolderId);
            }
            // EDIT FOLDER
            boolean isEditFolderWorkSpace = mSavedState.getBoolean("launcher.folder_edit_workspace_visible",
                    false);
            outState.putBoolean("launcher.folder_edit_workspace_visible", isEditFolderWorkSpace);
            boolean isEditFolderAppDrawer = mSavedState.getBoolean("launcher.folder_edit_workspace_visible",
                    false);
            outState.putBoolean("launcher.folder_edit_workspace_visible", isEditFolderAppDrawer);
            if (isEditFolderWorkSpace || isEditFolderAppDrawer) {
                // open type
                int editFolderOpenType = mSavedState.getInt("launcher.edit_folder_open_type");
                outState.putInt("launcher.edit_folder_open_type", editFolderOpenType);
                // folder icon type
                int editFolderIconType = mSavedState.getInt("launcher.edit_foldericon_type");
                outState.putInt("launcher.edit_foldericon_type", editFolderIconType);
                // folder info
                long editFolderInfoId = mSavedState.getLong("launcher.edit_folderinfo_id");
                outState.putLong("launcher.edit_folderinfo_id", editFolderInfoId);
            }

            // back to save state , folder name editFolderNameView request focus
            boolean isEditFolderNameViewRequestFocus = mSavedState.getBoolean("launcher.folder_name_is_in_edit_state");
            outState.putBoolean("launcher.folder_name_is_in_edit_state", isEditFolderNameViewRequestFocus);
            // Taken from the live field rather than mSavedState; it is read back into
            // mFolderNameChangeSwitch on restore.
            outState.putString("launcher.folder_name", mFolderNameChange);

            // Workspace Menu Options
            boolean isLauncherMenuVisible = mSavedState.getBoolean("launcher.workspace_menu_visible",
                    false);
            outState.putBoolean("launcher.workspace_menu_visible", isLauncherMenuVisible);

            // the appdrawer order menu visible
            boolean isAppDrawerSortMenuVisible = mSavedState
                    .getBoolean("launcher.app_drawer_sort_menu_visible", false);
            outState.putBoolean("launcher.app_drawer_sort_menu_visible", isAppDrawerSortMenuVisible);

            // the appdrawer more menu visible
            boolean mIsAppDrawerMoreMenuVisible = mSavedState
                    .getBoolean("launcher.app_drawer_more_menu_visible", false);
            outState.putBoolean("launcher.app_drawer_more_menu_visible", mIsAppDrawerMoreMenuVisible);

            // the external running app view visible
            boolean isExternalRunningAppvisible = mSavedState
                    .getBoolean("launcher.external_running_app_view_visible", false);
            outState.putBoolean("launcher.external_running_app_view_visible", isExternalRunningAppvisible);
        }
    }
}
