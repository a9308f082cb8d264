package com.go.launcherpad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Toast;
import com.go.component.OnGuideOverListener;
import com.go.component.QuickActionMenu;
import com.go.component.ScreenIndicator;
import com.go.component.actionbar.ActionBar;
import com.go.component.actionbar.ActionBarView;
import com.go.component.folder.FolderFrameLayout;
import com.go.component.folder.FolderIcon;
import com.go.data.FolderInfo;
import com.go.data.ShortcutInfo;
import com.go.framework.Callbacks;
import com.go.framework.IDataOperator;
import com.go.framework.IMessageHandler;
import com.go.framework.LauncherApplication;
import com.go.framework.OnSettingChangeListener;
import com.go.framework.RecentApps;
import com.go.launcherpad.appdrawer.AppDrawer;
import com.go.launcherpad.appdrawer.external.AppDrawerFactory;
import com.go.launcherpad.appdrawer.external.IAppDrawerManager;
import com.go.launcherpad.appdrawer.external.RunningAppContainer;
import com.go.launcherpad.deletezone.DeleteZone;
import com.go.launcherpad.diy.themescan.ThemeManagerActivity;
import com.go.launcherpad.dock.DockLayout;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.folderhandler.FolderEditDialog;
import com.go.launcherpad.folderhandler.OnFolderEditListener;
import com.go.launcherpad.gesture.diy.DiyGestureLayout;
import com.go.launcherpad.hideapp.HideAppDialog;
import com.go.launcherpad.menu.PopupMenuBar;
import com.go.launcherpad.notification.NotificationControler;
import com.go.launcherpad.notification.NotificationLayout;
import com.go.launcherpad.pref.GestureSetInfo;
import com.go.launcherpad.pref.LauncherPref;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.launcherpad.setting.SettingActivity;
import com.go.launcherpad.settings.MainSettingHeaders;
import com.go.launcherpad.workspace.InterruptibleInOutAnimator;
import com.go.launcherpad.workspace.Workspace;
import com.go.launcherpad.workspace.WorkspaceEditor;
import com.go.utils.AppUtils;
import com.go.utils.CompatibleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Main launcher activity. It launches apps, shows dialogs and folders, and acts as a message
 * handler that turns numeric message ids into UI actions.
 */
public final class Launcher extends Activity implements ILauncher, View.OnClickListener, View.OnLongClickListener,
        Callbacks, OnSettingChangeListener, ActionBar.OnActionListener, OnGuideOverListener, IMessageHandler {
    private ActionBarView mActionBar;
    private RunningAppContainer mAppContainer;
    private AppDrawer mAppDrawer;
    private DeleteZone mDeleteZone;
    private ScreenIndicator mDeleteZoneIndicator;
    private DiyGestureLayout mDiyGesture;
    private DockLayout mDockLayout;
    private DragController mDragController;
    private FolderEditDialog mFolderEditDialog;
    private int mFolderEditOpenType;
    private FolderFrameLayout mFolderFrameLayout;
    private HideAppDialog mHideAppDialog;
    private IDataOperator mModel;
    private NotificationControler mNotificationControler;
    private NotificationLayout mNotificationLayout;
    private PopupMenuBar mPopupMenuBar;
    private ProgressDialog mProgressDialog;
    private QuickActionMenu mQuickActionMenu;
    private ScreenIndicator mScreenIndicator;
    private InterruptibleInOutAnimator mSlideDownAnimator;
    public Workspace mWorkspace;
    private WorkspaceEditor mWorkspaceEditer;
    private boolean mIsFinishedApplyingTheme = false;
    private boolean mIsNeedReUpdateShortcuts = false;
    private SettingScreenInfo mSettingScreenInfo = null;
    private boolean mEnterSetting = false;
    private boolean mAnimationBack = false;
    private boolean mIsOpenFolderNameEdt = false;
    /**
     * Message 310 replaces this with the string in args[0].
     */
    private String mFolderNameChange = new String();

    @Override
    public void startActivitySafely(Intent intent, Object tag) {
        // Each launched activity starts in its own task rather than on top of the launcher's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The launch is handed to the recent-apps tracker before startActivity, so it is handed
        // over even when the launch then fails.
        RecentApps recentApps = LauncherApplication.getRecentApps();
        recentApps.handleLaunchApp(intent);
        try {
            startActivity(intent);
            // The notification controller is told about the launch only if startActivity returned
            // without throwing.
            LauncherApplication.getInstance().getNotificationControler().invokeApp(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.d("Launcher", "Unable to launch. tag=" + tag + " intent=" + intent, e);
        } catch (SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.d("Launcher", "Launcher does not have the" +
                    " permission to launch " + intent +
                    ". Make sure to create a MAIN intent-filter for the corresponding activity " +
                    "or use the exported attribute for this activity. "
                    + "tag="+ tag + " intent=" + intent, e);
        } catch (Exception e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.d("Launcher", "Unable to launch. tag=" + tag + " intent=" + intent, e);
        }
    }

    @Override
    public void startActivityForResultSafely(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.d("Launcher", "Launcher does not have the" +
                    " permission to launch " + intent +
                    ". Make sure to create a MAIN intent-filter for the corresponding activity "
                    + "or use the exported attribute for this activity.", e);
        }
    }

    @Override
    public void showDialog(int id, Object param) {
        Log.i("Launcher", "----------show dialog");
        switch (id) {
            case 2:
                showRenameDialog((FolderInfo) param);
                break;
            case 4:
                // For id 4, param must be a Long. The pending folder id is stored on the app
                // drawer before the dialog is created.
                mAppDrawer.setPenddingFolderId((Long) param);
                showDialog(4);
                break;
            case 5:
                showDialog(5);
                break;
            case 6:
                showDialog(6);
                break;
            case 7:
                showDialog(7);
                break;
            case 8:
            	showDialog(id);
            	break;
            default:
                break;
        }
    }

    @Override
    public void closeDialog(int id) {
        // Dialog 6 also clears the folder-name-edit flag. removeDialog drops the dialog, so the
        // next show builds it again.
        if (id == 6 && mIsOpenFolderNameEdt) {
            mIsOpenFolderNameEdt = false;
        }
        removeDialog(id);
    }

    @Override
    public void closeFolder(boolean isAnimation) {
        if (mFolderFrameLayout != null) {
            // closeFolder and cancelFolder differ only in the first argument, false here and true
            // in cancelFolder.
            mFolderFrameLayout.closeFolder(false, isAnimation);
        }
    }

    @Override
    public void cancelFolder(boolean isAnimation) {
        if (mFolderFrameLayout != null) {
            mFolderFrameLayout.closeFolder(true, isAnimation);
        }
    }
    
    
    @Override
    public void openFolderEdit(OnFolderEditListener listener, FolderIcon folderIcon, int openType, boolean isAnimator) {
        // The open type is recorded and any open folder is closed, with animation, even when no
        // edit dialog exists.
        mFolderEditOpenType = openType;
        closeFolder(true);
        if (mFolderEditDialog != null) {
            List<ShortcutInfo> hideAllAppList = null;
            // The app list depends on what is showing: the post-processed drawer order while the
            // app drawer is visible, otherwise the list without hidden apps.
            if (isViewVisible(R.id.appdrawer)) {
                hideAllAppList = AppDrawerFactory.getService().getPostprocessedAppInfoListByOrder(0, "DESC");
            } else {
                hideAllAppList = AppDrawerFactory.getService().getAppInfoListExHide(0, "DESC");
            }
            // The editor opens only if there is at least one app to pick or the folder already has
            // contents. Otherwise the user gets a toast.
            if ((hideAllAppList != null && hideAllAppList.size() != 0)
                    || (folderIcon != null && folderIcon.getContentsSize() != 0)) {
                mFolderEditDialog.showFolderEdit(listener, folderIcon, hideAllAppList, isAnimator);
            } else {
                Toast.makeText(getContext(), R.string.no_for_creating_folders_icon,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }



    @Override
    public boolean cancelFolderEdit() {
        boolean isShow = false;
        if (mFolderEditDialog != null && mFolderEditDialog.isShowing()) {
            mFolderEditDialog.cancel();
            isShow = true;
        }
        return isShow;
    }

    @Override
    public void openHideApp() {
        if (mHideAppDialog != null) {
            List<ShortcutInfo> allAppList = AppDrawerFactory.getService().getAllAppInfoListByOrder(0, "DESC");
            ArrayList<ShortcutInfo> visibleAppList = new ArrayList<ShortcutInfo>();
            ArrayList<ShortcutInfo> hiddenAppList = new ArrayList<ShortcutInfo>();
            // Entries with isHide set go into the first list passed to showHideApp, and the rest
            // go into the second.
            int l = allAppList.size();
            for (int i = 0; i < l; i++) {
                ShortcutInfo tempInfo = allAppList.get(i);
                if (allAppList.get(i).isHide) {
                    visibleAppList.add(tempInfo);
                } else {
                    hiddenAppList.add(tempInfo);
                }
            }
            mHideAppDialog.showHideApp(visibleAppList, hiddenAppList, true);
        }
    }

    @Override
    public boolean cancelHideApp() {
        boolean isShow = false;
        if (mHideAppDialog != null && mHideAppDialog.isShowing()) {
            mHideAppDialog.cancel();
            isShow = true;
        }
        return isShow;
    }

    @Override
    public void saveHideAppList(ArrayList<ShortcutInfo> visibleList,
            ArrayList<ShortcutInfo> hiddenList) {
        int i = 0;
        for (i = 0; i < visibleList.size(); i++) {
            mModel.removeHideApp(visibleList.get(i).intent);
        }

        for (i = 0; i < hiddenList.size(); i++) {
            mModel.addHideApp(hiddenList.get(i).intent);
        }

        if (mAppDrawer != null) {
            mAppDrawer.removeApps(hiddenList, false);
            mAppDrawer.addApps(visibleList, true);
        }
        if (mDiyGesture!=null) {
			mDiyGesture.refreshAppContent();
		}
    }
    
    @Override
    public void hideDock(boolean isAnimation, boolean isSave) {
        if (mDockLayout != null) {
            mDockLayout.hide(isAnimation);
            // A hidden dock also stops receiving drag events, and showDock registers it again.
            // isSave persists the state through the dock setting.
            mDragController.removeDragListener(mDockLayout);
            if (isSave) {
                updateHideDock(true);
            }
        }
    }

    @Override
    public void showDock(boolean isAnimation, boolean isSave) {
        if (mDockLayout != null) {
            mDockLayout.show(isAnimation);
            mDragController.addDragListener(mDockLayout);
            if (isSave) {
                updateHideDock(false);
            }
        }
    }
    
    private void updateHideDock(boolean isHide) {
        LauncherPref launcherPref = LauncherApplication.getSettings();
        SettingScreenInfo.getInstance(launcherPref).setHideDock(isHide, true);
    }

    @Override
    public void onFolderClose(int openType, boolean isInEdit) {
        // 设置workspace中的焦点
        View view = mWorkspace.getChildAt(mWorkspace.getCurrentScreen());
        if (view != null) {
            view.requestFocus();
        }
        mAppDrawer.onFolderClose(openType, isInEdit);
        // 根据设置属性确定是否显示标题
        if (mSettingScreenInfo != null) {
            // The label mode is applied again from settings after the folder closes.
            mWorkspace.setIconTitleMode(mSettingScreenInfo.getShowLabels());
        }
    }  

    @Override
    public void vibrate() {
        // FLAG_IGNORE_VIEW_SETTING makes the feedback fire even when haptic feedback is disabled
        // on the workspace view.
        mWorkspace.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
    }

    @Override
    public void setLauncher(ILauncher launcher) {

    }

    @Override
    public long getMessageHandlerId() {
        return 0;
    }

    @Override
    public boolean handleMessage(Object who, int msgId, int sourceId, Object... args) {
        switch (msgId) {
            case 100:
                Bundle config = (Bundle) args[0];
                return completeAddGoWidget(config);
            case 101:
                showAddSystemWidget(mWorkspace.getCurrentScreen());
                return false;
            case 201:
                changeWallpaper(args);
                return false;
            case 300:
                // Ids 300, 311 to 315 and 329 to 332 close the DIY gesture layout if it is showing
                // after they act.
                LauncherApplication.sendMessage(R.id.dock, this, 2005, 0);
                if (mDiyGesture.getVisibility() == View.VISIBLE) {
                    mDiyGesture.close();
                }
                if (!isViewVisible(R.id.screenlayout)) {
                    show(R.id.screenlayout, true);
                }
                return false;
            case 301:
                // The do/while(false) only scopes the local variable. 301 and 302 use the
                // two-finger setting, 303 and 304 the more-finger setting. The first of each pair
                // passes 0 and the second passes 1.
                do {
                    GestureSetInfo gestureSetInfo = GestureSetInfo.getInstance(LauncherApplication
                            .getSettings());
                    if (gestureSetInfo != null) {
                        int action = gestureSetInfo.getTwoFinger();
                        handleGestureBySetting(action, 0, sourceId, args);
                    }
                } while (false);
                return false;
            case 302:
                do {
                    GestureSetInfo gestureSetInfo = GestureSetInfo.getInstance(LauncherApplication
                            .getSettings());
                    if (gestureSetInfo != null) {
                        int action = gestureSetInfo.getTwoFinger();
                        handleGestureBySetting(action, 1, sourceId, args);
                    }
                } while (false);
                return false;
            case 303:
                do {
                    GestureSetInfo gestureSetInfo = GestureSetInfo.getInstance(LauncherApplication
                            .getSettings());
                    if (gestureSetInfo != null) {
                        int action = gestureSetInfo.getMoreFingerHandle();
                        handleGestureBySetting(action, 0, sourceId, args);
                    }
                } while (false);
                return false;
            case 304:
                do {
                    GestureSetInfo gestureSetInfo = GestureSetInfo.getInstance(LauncherApplication
                            .getSettings());
                    if (gestureSetInfo != null) {
                        int action = gestureSetInfo.getMoreFingerHandle();
                        handleGestureBySetting(action, 1, sourceId, args);
                    }
                } while (false);
                return false;
            case 305:
                IAppDrawerManager manager = AppDrawerFactory.getManager();
                if (manager != null && manager.isShowing(R.id.appdrawer_external_running_app)) {
                    // mAnimationBack is set whenever the running-app container is showing. The
                    // container is closed only when the slide-down animator exists.
                    mAnimationBack = true;
                    if (mSlideDownAnimator != null) {
                        mSlideDownAnimator.animateOut();
                        manager.close(R.id.appdrawer_external_running_app);
                    }

                }
                return false;
            case 306:
                do {
                    GestureSetInfo gestureSetInfo = GestureSetInfo.getInstance(LauncherApplication
                            .getSettings());
                    if (gestureSetInfo != null) {
                        int action = gestureSetInfo.getSingleFinger();
                        // Single-finger gestures are ignored while the workspace is still
                        // scrolling.
                        if (!mWorkspace.isFinishScroll()) {
                            return false;
                        }
                        handleGestureBySetting(action, 0, sourceId, args);
                    }
                } while (false);
                return false;
            case 307:
                do {
                    GestureSetInfo gestureSetInfo = GestureSetInfo.getInstance(LauncherApplication
                            .getSettings());
                    if (gestureSetInfo != null) {
                        int action = gestureSetInfo.getSingleFinger();
                        if (!mWorkspace.isFinishScroll()) {
                            return false;
                        }
                        handleGestureBySetting(action, 1, sourceId, args);
                    }
                } while (false);
                return false;
            case 308:
                if (mQuickActionMenu != null && mQuickActionMenu.isShowing()) {
                    mQuickActionMenu.dismiss();
                }
                return false;
            case 309:
                showNotification(101, true);
                return false;
            case 310:
            	mFolderNameChange = (String) args[0];
            	return false;
            case 311:
                if (args[0] != null && (args[0] instanceof Intent)) {
                    Intent intent = (Intent) args[0];
                    startActivitySafely(intent, intent);
                }
                if (mDiyGesture.getVisibility() == View.VISIBLE) {
                    mDiyGesture.close();
                }
                return false;
            case 312:
                if (isViewVisible(R.id.workspace_editor)) {
                    close(R.id.workspace_editor, false);
                }
                mWorkspace.snapToScreen(mWorkspace.getDefaultScreen());
                if (mDiyGesture.getVisibility() == View.VISIBLE) {
                    mDiyGesture.close();
                }
                return false;

            case 313:
                mEnterSetting = true;
                if (CompatibleUtils.NEEDS_COMPATIBLE) {
                    startActivity(new Intent(this, SettingActivity.class));
                } else {
                    Intent settingActivity = new Intent(this, MainSettingHeaders.class);
                    startActivity(settingActivity);
                }
                if (mDiyGesture.getVisibility() == View.VISIBLE) {
                    mDiyGesture.close();
                }
                return false;
            case 314:
                LauncherApplication.sendMessage(R.id.dock, this, 2005, 0);

                if (isViewVisible(R.id.workspace_editor)) {
                    close(R.id.workspace_editor, false);
                }
                if (!isViewVisible(R.id.appdrawer)) {
                    show(R.id.appdrawer, true);
                }
                if (mDiyGesture.getVisibility() == View.VISIBLE) {
                    mDiyGesture.close();
                }
                return false;
            case 315:
                if (isViewVisible(R.id.workspace_editor)) {
                    close(R.id.workspace_editor, false);
                }

                IAppDrawerManager appDrawerManager = AppDrawerFactory.getManager();
                if (appDrawerManager != null
                        && !appDrawerManager.isShowing(R.id.appdrawer_external_running_app)) {
                    // The running-app container is shown only if it is not already showing. The
                    // workspace draw state becomes 3 before the slide-down animation.
                    appDrawerManager.show(R.id.appdrawer_external_running_app);
                    mWorkspace.setDrawState(3);
                    if (mSlideDownAnimator != null) {
                        mSlideDownAnimator.animateIn();
                    }
                }
                if (mDiyGesture.getVisibility() == View.VISIBLE) {
                    mDiyGesture.close();
                }
                return false;
            case 316:
                do {
                    GestureSetInfo gestureSetInfo = GestureSetInfo.getInstance(LauncherApplication
                            .getSettings());
                    if (gestureSetInfo != null) {
                        int action = gestureSetInfo.getDoubleClickHandle();
                        // 防止双击滚动屏幕中  进行双击操作
                        if (!mWorkspace.isFinishScroll()) {
                            mWorkspace.snapToScreen(getCurrentScreen());
                            return false;
                        }
                        
                        handleGestureBySetting(action, 2, sourceId, args);
                        mWorkspace.snapToScreen(getCurrentScreen());
                    }
                } while (false);
                return false;
                
            case 317 :
                // This applies only on the plain workspace with the action bar turned off in
                // settings. The bottom margin is the page padding, or 0 when the dock is hidden.
                if (isViewVisible(R.id.workspace) && !isViewVisible(R.id.workspace_editor) && mSettingScreenInfo != null && !mSettingScreenInfo.isActionBarVisible()) {
                    int bottomMargin = getResources().getDimensionPixelSize(R.dimen.workspace_page_bottom_padding);
                    if (isHideDock()) {
                        mDockLayout.hide(false);
                        bottomMargin = 0;
                    }
                    if (mSettingScreenInfo != null && !mSettingScreenInfo.isActionBarVisible()) {
                        mActionBar.setVisibility(View.GONE);
                    }
                    mWorkspace.changeAllChildSize(0, bottomMargin);
                }
                return false;
                
            case 318 :
                // An empty workspace during a theme change marks the shortcuts for a later update.
                if (mWorkspace.getChildCount() == 0) {
                    mIsNeedReUpdateShortcuts = true;
                }
                // This refreshes every themed element after a theme is applied: action bar, menu,
                // indicators, kill button and delete zone.
                setupActionBar();
                showMenu();
                mPopupMenuBar.dismiss();
                mDeleteZoneIndicator.setThemeIcon();
                mScreenIndicator.setFoucsIcon();
                mDeleteZoneIndicator.setFoucsIcon();
                mWorkspaceEditer.getScreenIndicator().setThemeIcon();
                if (mAppContainer != null) {
                    mAppContainer.getIndicator().setThemeIcon();
                    updateKillBtnIcon(mAppContainer.getKillBtn());
                }
                mDeleteZone.changeThemeIconAndColor();
                mActionBar.setItemDividers();
                break;
                
            case 321:
                // 320 opens the progress dialog when theme application starts. 321 closes it and
                // marks the theme as applied, even if no dialog was created.
                if(mProgressDialog!= null){
                    mProgressDialog.dismiss();
                }
                mIsFinishedApplyingTheme = true;
               break;   
            case 320:
                String textString = this.getResources().getString(
                        R.string.start_apply_theme);
                mProgressDialog = ProgressDialog.show(this, null, textString, true);
               break; 
               
            case 323:
                if (mNotificationLayout != null) {
                    // The notification panel opens only when the notification package is
                    // installed. Otherwise the controller starts its download.
                    if (AppUtils.isAppExist(getContext(), "com.sytadex.golauncherex.notification")) {
                        mNotificationLayout.show();
                    } else {
                    	mNotificationControler.downloadNotificationApp(getContext());
                    }
                }
                break;
            case 324:
            case 325:
                // 324 and 325 are handled the same way, and only while the notification panel is
                // visible.
                if (mNotificationLayout != null) {
                    if (mNotificationLayout.getVisibility() == View.VISIBLE) {
                        mNotificationLayout.afterNativeAppLoginError();
                    }
                }
                break;
            case 326:
            	// The stop-accessibility notice is shown only when isAccessibilityFirstRun returns
            	// false. The more-apps list is cleared in every case.
            	boolean isSettingLaunch = mNotificationControler.isAccessibilityFirstRun();
            	if (!isSettingLaunch) {
            		showNotificationStopAccessibility();
    			}
            	mNotificationControler.clearMoreApps();
            	break;
            case 328:
            	onExit(true);
            	break;
            case 329 :{
            	if (mDiyGesture.getVisibility() == View.VISIBLE) {
            		mDiyGesture.close();
            	}
            	Intent intent = new Intent();
            	intent.setClass(this, ThemeManagerActivity.class);
            	startActivity(intent);

            	break;
            }
            case 330: {
                if (mDiyGesture.getVisibility() == View.VISIBLE) {
                    mDiyGesture.close();
                }
                // -1 is passed as the desired page.
                int desiredPage = -1;
                setDockProperty(desiredPage);
                break;
            }
            case 331: {
                if (mDiyGesture.getVisibility() == View.VISIBLE) {
                    mDiyGesture.close();
                }
                setScreenOrientationProperty();
                break;
            }
            case 332: {
                if (isViewVisible(R.id.workspace_editor)) {
                    close(R.id.workspace_editor, false);
                }
                if (mDiyGesture.getVisibility() == View.VISIBLE) {
                    mDiyGesture.close();
                }
                int desiredPage = -1;
                setActionBarProperty(desiredPage);
                break;
            }
            case 333: {
            	// The DIY gesture layout is shown only if it is not already visible.
            	if (mDiyGesture.getVisibility()!=View.VISIBLE) {
            		mDiyGesture.show();
				}
            	break;
            }
            default:
                break;

        }
        return false;
    }
}
