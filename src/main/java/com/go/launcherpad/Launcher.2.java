package com.go.launcherpad;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import com.go.component.CellLayout;
import com.go.component.OnGuideOverListener;
import com.go.component.actionbar.ActionBar;
import com.go.component.actionbar.ActionBarView;
import com.go.data.FolderInfo;
import com.go.framework.Callbacks;
import com.go.framework.IDataOperator;
import com.go.framework.IMessageHandler;
import com.go.framework.IconCache;
import com.go.framework.LauncherApplication;
import com.go.framework.OnSettingChangeListener;
import com.go.launcherpad.appdrawer.AppDrawer;
import com.go.launcherpad.appdrawer.external.AppDrawerFactory;
import com.go.launcherpad.appdrawer.external.IAppDrawerManager;
import com.go.launcherpad.appdrawer.external.RunningAppContainer;
import com.go.launcherpad.data.theme.ThemeFactory;
import com.go.launcherpad.data.theme.ThemeManager;
import com.go.launcherpad.deletezone.DeleteZone;
import com.go.launcherpad.dock.DockLayout;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.gesture.diy.DiyGestureLayout;
import com.go.launcherpad.imagepreview.ChangeIconPreviewLayout;
import com.go.launcherpad.notification.NotificationLayout;
import com.go.launcherpad.pref.LauncherPref;
import com.go.launcherpad.pref.LocaleConfiguration;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.launcherpad.preview.SensePreviewFrame;
import com.go.launcherpad.productFeatureUpdate.FeatureAndUpdateLayout;
import com.go.launcherpad.workspace.InterruptibleInOutAnimator;
import com.go.launcherpad.workspace.Workspace;
import com.go.launcherpad.workspace.WorkspaceEditor;
import com.go.utils.CompatibleUtils;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Main home-screen activity: hosts the workspace, dock, action bar and app drawer, and finishes
 * add-item requests that return through onActivityResult.
 */
public final class Launcher extends Activity implements ILauncher, View.OnClickListener,
        View.OnLongClickListener, Callbacks, OnSettingChangeListener, ActionBar.OnActionListener,
        OnGuideOverListener, IMessageHandler {

    /**
     * Static, so the current screen index outlives a recreated activity; it starts at 2 until
     * setScreen changes it.
     */
    private static int sScreen = 2;
    /**
     * Static folder cache, passed to the model when a folder is looked up again after recreation.
     */
    private static HashMap<Long, FolderInfo> sFolders = new HashMap<Long, FolderInfo>();
    /**
     * Adds that arrive while the workspace is locked wait here. The list is static, so it survives
     * the activity instance that queued them.
     */
    private static ArrayList<PendingAddArguments> sPendingAddList = new ArrayList<PendingAddArguments>();

    private DragLayer mDragLayer;
    public Workspace mWorkspace;
    private ActionBarView mActionBar;
    private RunningAppContainer mAppContainer;
    private DockLayout mDockLayout;
    private AppDrawer mAppDrawer;
    private WorkspaceEditor mWorkspaceEditer;
    private DeleteZone mDeleteZone;
    private DiyGestureLayout mDiyGesture;
    private SensePreviewFrame mSenseFrame;
    private DragController mDragController;
    private FeatureAndUpdateLayout mFeatureAndUpdateLayout;
    private ChangeIconPreviewLayout mChangeIconPreviewLayout;
    private NotificationLayout mNotificationLayout;
    private LauncherAppWidgetHost mAppWidgetHost;

    private IconCache mIconCache;

    private float mAnimatorValue;
    private InterruptibleInOutAnimator mSlideDownAnimator;
    private Interpolator mInterpolator;

    private FolderInfo mFolderInfo;

    private IDataOperator mModel;

    private Bitmap mIconBitmap;

    private SpannableStringBuilder mDefaultKeySsb = null;
    private boolean mWorkspaceLoading = true;
    private boolean mOnResumeNeedsLoad;
    private boolean mWaitingForResult;

    private boolean mPaused = true;

    /**
     * Copies the target cell when the result arrives, because resetAddInfo later overwrites the
     * shared mAddItemCellInfo.
     */
    private static class PendingAddArguments {
        int mRequestCode;
        Intent mIntent;
        int mCellX;
        int mCellY;
        int mScreen;
        PendingAddArguments(CellLayout.CellInfo cellInfo, int requestCode, Intent intent) {
            mRequestCode = requestCode;
            mIntent = intent;
            mCellX = cellInfo.cellX;
            mCellY = cellInfo.cellY;
            mScreen = cellInfo.screen;
        }
    }

    private SettingScreenInfo mSettingScreenInfo = null;

    private final CellLayout.CellInfo mAddItemCellInfo = new CellLayout.CellInfo();
    private Locale mCurLocale = null;
    private boolean mEnterSetting = false;
    private boolean mAnimationBack = false;
    private boolean mIsFinishBindingItems = false;
    private boolean mIsNeedChangeIcon = false;

    /**
     * Runs once the UI thread is idle, not at once. Only the app drawer and workspace editor ids
     * are handled; any other id does nothing.
     */
    private void controlViewsDrawingCacheAtCloseView(final int closeViewId) {
        // on compatible devices, drop the closed view's drawing cache and rebuild the others'
        if (CompatibleUtils.NEEDS_COMPATIBLE) {
            LauncherApplication.getDataOperator().runOnUiThreadIdle(new Runnable() {
                @Override
                public void run() {
                    switch (closeViewId) {
                        case R.id.appdrawer:
                            mAppDrawer.disableAndDestorySelfAndChildDrawingCache();
                            mDockLayout.enableAndBulidDrawingCache();
                            mActionBar.enableAndBulidDrawingCache();
                            mDeleteZone.enableAndBulidDrawingCache();
                            break;
                        case R.id.workspace_editor:
                            mWorkspaceEditer.disableAndDestorySelfAndChildDrawingCache();
                            mDockLayout.enableAndBulidDrawingCache();
                            mActionBar.enableAndBulidDrawingCache();
                            mDeleteZone.enableAndBulidDrawingCache();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * The running-app container is offset by -slideHeight so it sits just above the screen and
     * slides in with the rest. With slideHeight 200, a value of 0 puts it at -200, and a value of
     * 200 puts it at 0 while the workspace, dock and action bar move down 200.
     */
    private void initSlideAnimator() {
        final int slideHeight = getResources().getDimensionPixelSize(
                R.dimen.appdrawer_external_running_app_page_height);
        final int top = mDragLayer.getTop();
        mSlideDownAnimator = new InterruptibleInOutAnimator(300L,
                top, slideHeight);
        mSlideDownAnimator.getAnimator().addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatorValue = (Float) animation.getAnimatedValue();
                CompatibleUtils.setTranslationY(mAppContainer, mAnimatorValue - slideHeight);
                CompatibleUtils.setTranslationY(mActionBar, mAnimatorValue);
                CompatibleUtils.setTranslationY(mWorkspace, mAnimatorValue);
                CompatibleUtils.setTranslationY(mDockLayout, mAnimatorValue);
                // An exact float compare, so the reset runs only if the animation lands exactly on
                // top. It also needs mAnimationBack to be set beforehand.
                if (mAnimationBack && mAnimatorValue == top) {
                    // reset to false
                    mAnimationBack = false;
                    // set workspace draw state to normal
                    mWorkspace.setDrawState(0);
                    CompatibleUtils.unwrap(mWorkspace);
                    CompatibleUtils.unwrap(mDockLayout);
                    CompatibleUtils.unwrap(mActionBar);
                    CompatibleUtils.unwrap(mAppContainer);
                }
            }
        });
        // Applied after the listener is added, so every update uses the same decelerating curve.
        mInterpolator = new DecelerateInterpolator(1.2f);
        mSlideDownAnimator.getAnimator().setInterpolator(mInterpolator);
    }

    /**
     * Applies the themed drawable first. When the current theme counts as the default, the bundled
     * resource then replaces it, so the order of the two calls matters.
     */
    public void updateKillBtnIcon(final ImageButton btnKillAll) {
        Drawable killdrawable = ThemeFactory.getDrawable(this.getContext(), 6,
                R.drawable.action_appdrawer_kill_selector);

        btnKillAll.setImageDrawable(killdrawable);

        String curThemePackageNameString = ThemeManager.getInstance(getContext())
                .getCurThemePackage();
        if(ThemeManager.isAsDefaultThemeToDo(curThemePackageNameString)) {
            btnKillAll.setImageResource(R.drawable.action_appdrawer_kill_selector);
        }
    }

    private void initCurLocale() {
        Configuration configuration = getResources().getConfiguration();
        mCurLocale = configuration.locale;
    }

    /**
     * On the first call the stored configuration loads in the background, and onPostExecute calls
     * this method again. By then sLocaleConfiguration is non-null, so the second call takes the
     * else branch and cannot loop.
     */
    private void checkForLocaleChange() {
        // load the stored locale configuration first, then check again
        if (LauncherPref.sLocaleConfiguration == null) {
            final AsyncTask<Void, Void, LocaleConfiguration> task = new AsyncTask<Void, Void, LocaleConfiguration>() {
                @Override
                protected LocaleConfiguration doInBackground(Void... unused) {
                    LocaleConfiguration localeConfiguration = new LocaleConfiguration();
                    LocaleConfiguration.readConfiguration(Launcher.this, localeConfiguration);
                    return localeConfiguration;
                }

                @Override
                protected void onPostExecute(LocaleConfiguration result) {
                    LauncherPref.sLocaleConfiguration = result;
                    checkForLocaleChange();
                }
            };
            task.execute();
        } else {
            Configuration configuration = getResources().getConfiguration();
            final LocaleConfiguration localeConfiguration = LauncherPref.sLocaleConfiguration;
            final boolean localeChanged = localeConfiguration
                    .isChange(configuration);
            if (localeChanged) {

                // Cached icons and labels belong to the old locale, so they are flushed before
                // anything redraws.
                mIconCache.flush();

                // The write goes on its own thread so file I/O stays off the UI thread.
                final Thread t = new Thread("WriteLocaleConfiguration") {
                    @Override
                    public void run() {
                        LocaleConfiguration.writeConfiguration(Launcher.this, localeConfiguration);
                    }
                };
                t.start();
            }
        }
    }

    public static int getScreen() {
        return sScreen;
    }

    public static void setScreen(int screen) {
        sScreen = screen;
    }

    /**
     * Width is twice the short side and height is the long side, whatever the current orientation.
     * Both 800x1280 and 1280x800 give 1600x1280.
     */
    private void setWallpaperDimension() {
        WallpaperManager wpm = (WallpaperManager)getSystemService(WALLPAPER_SERVICE);
        Display display = getWindowManager().getDefaultDisplay();
        boolean isPortrait = display.getWidth() < display.getHeight();
        final int width = isPortrait ? display.getWidth() : display.getHeight();
        final int height = isPortrait ? display.getHeight() : display.getWidth();
        wpm.suggestDesiredDimensions(width * 2, height);
    }

    @Override
    protected void onActivityResult(
            final int requestCode, final int resultCode, final Intent data) {
        // Request 101 returns a picked image in the "data" extra.
        if (resultCode == RESULT_OK && requestCode == 101 && data != null) {
            Bundle extras2 = data.getExtras();
            if (extras2 != null) {
                Bitmap mBitmap = (Bitmap) extras2.get("data");
                if (mBitmap != null) {
                    int mAppIconSizePx = getContext().getResources().getDimensionPixelSize(
                            R.dimen.app_icon_size);
                    // Only the width is compared. A bitmap whose width already matches is kept as
                    // is; any other is scaled to a square of app_icon_size.
                    if (mBitmap.getWidth()!= mAppIconSizePx) {
                        mBitmap = Bitmap.createScaledBitmap((Bitmap) extras2.get("data"),
                                mAppIconSizePx, mAppIconSizePx, true);
                    }

                    // keep the image until the items are bound
                    if (mIsFinishBindingItems) {
                        mChangeIconPreviewLayout.setCustomImage(mBitmap);
                    } else {
                        // Items are not bound yet, so the bitmap is held and mIsNeedChangeIcon
                        // marks it for later use.
                        mIsNeedChangeIcon = true;
                        mIconBitmap = mBitmap;
                    }
                }
            }
        }
        // Cleared for every result, including cancels and unknown request codes.
        mWaitingForResult = false;
        // mAddItemCellInfo is final and never null, so only the valid flag matters here. A result
        // whose request code completeAdd doesn't know falls to the default case and leaves the add
        // info untouched.
        if (resultCode == Activity.RESULT_OK && mAddItemCellInfo != null
                && mAddItemCellInfo.valid) {
            // While the workspace is locked, queue the add operation.
            PendingAddArguments args = new PendingAddArguments(mAddItemCellInfo, requestCode, data);
            if (isWorkspaceLocked()) {
                sPendingAddList.add(args);
            } else {
                completeAdd(args);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // When the user cancels the operation, notify the workspace so that
            // it can clear its drop state.
            LauncherApplication.sendMessage(R.id.workspace, this,
                    1005, -1);

            // delete the allocated widget id
            if (data != null && (requestCode == 9 || requestCode == 5)) {
                // -1 means no id was sent, and nothing is deleted then. For codes 9 and 5 this
                // releases a widget id that was allocated but never placed.
                int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                if (mAppWidgetHost != null && appWidgetId != -1) {
                    mAppWidgetHost.deleteAppWidgetId(appWidgetId);
                }
            }
        }
    }

    /**
     * Each case resets the add info after it runs except 9, which resets only when
     * completePickAppWidget returns true and otherwise keeps the cell for a later result. Dock
     * codes use one coordinate as the position: 12 uses cellX and 11 uses cellY.
     */
    private void completeAdd(PendingAddArguments args) {
        boolean shouldReset = false;
        switch (args.mRequestCode) {
            case 6:
                completeAddApplication(args.mIntent, args.mScreen, args.mCellX, args.mCellY);
                shouldReset = true;
                break;
            case 7:
                processShortcut(args.mIntent, 6, 1);
                shouldReset = true;
                break;
            case 1:
                completeAddShortcut(args.mIntent, args.mScreen, args.mCellX, args.mCellY);
                shouldReset = true;
                break;
            case 5:
                int appWidgetId = args.mIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                completeAddAppWidget(appWidgetId, args.mScreen);
                shouldReset = true;
                break;
            case 9:
                shouldReset = completePickAppWidget(args.mIntent, args.mScreen);
                break;
            case 12:
                completeAddApplicationForDock(args.mIntent, args.mCellX);
                shouldReset = true;
                break;
            case 11:
                completeAddShortcutForDock(args.mIntent, args.mCellY);
                shouldReset = true;
                break;
            default:
                break;
        }
        if (shouldReset) {
            resetAddInfo();
        }
    }

    /**
     * -1 marks "no cell". With valid false, later results skip the add branch in onActivityResult.
     */
    private void resetAddInfo() {
        mAddItemCellInfo.screen = -1;
        mAddItemCellInfo.cellX = -1;
        mAddItemCellInfo.cellY = -1;
        mAddItemCellInfo.valid = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Launcher", "onResume mOnResumeNeedsLoad = " + mOnResumeNeedsLoad);

        // Runs on every resume, so a screen-direction setting changed elsewhere takes effect when
        // the user returns.
        initScreenModel();
        mPaused = false;
        mEnterSetting = false;

        // The flag is cleared after one load, so later resumes don't reload unless it is set
        // again.
        if (mOnResumeNeedsLoad) {
            mWorkspaceLoading = true;
            mModel.startLoader(this, true);
            mOnResumeNeedsLoad = false;
        }

        mAppDrawer.startRunningAppMonitor();
        mAppDrawer.refreshRunningAppGridView();

        // refresh external running app
        final IAppDrawerManager appDrawerManager = AppDrawerFactory.getManager();
        if (appDrawerManager != null
                && appDrawerManager.isShowing(R.id.appdrawer_external_running_app)) {
            final RunningAppContainer appContainer = (RunningAppContainer) appDrawerManager
                    .getComponent(R.id.appdrawer_external_running_app);
            appContainer.startRunningAppMonitor();
        }

        mWorkspace.invalidate();

        if (mSettingScreenInfo != null) {
            if (!mSettingScreenInfo.isActionBarVisible()) {
                mActionBar.setVisibility(View.GONE);
            }
        }

        LauncherApplication.getInstance().getNotificationControler().checkNotification();
    }

    /**
     * Setting codes: 3 is landscape, 2 portrait, 1 unspecified; any other value leaves the
     * orientation alone. It is requested only when it differs, because setRequestedOrientation can
     * restart the activity.
     */
    private void initScreenModel() {
        int screenModel = SettingScreenInfo.getInstance(LauncherApplication.getSettings())
                .getScreenDirection();
        if (screenModel == 3) {// landscape
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (screenModel == 2) {// portrait
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (screenModel == 1) {// unspecified
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    @Override
    protected void onPause() {
        Log.i("Launcher", "----------onPause");
        super.onPause();
        mPaused = true;
        // An unfinished drag must not outlive the pause.
        mDragController.cancelDrag();
        mAppDrawer.stopRunningAppMonitor();
        mAppDrawer.closeDialog();

        // stop running app monitor
        final IAppDrawerManager appDrawerManager = AppDrawerFactory.getManager();
        if (appDrawerManager != null
                && appDrawerManager.isShowing(R.id.appdrawer_external_running_app)) {
            final RunningAppContainer appContainer = (RunningAppContainer) appDrawerManager
                    .getComponent(R.id.appdrawer_external_running_app);
            appContainer.stopRunningAppMonitor();
        }
    }

    /**
     * Stops loading before the configuration change tears the activity down. TRUE is only a
     * marker; no state is handed over.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        mModel.stopLoader();
        mAppDrawer.surrender();
        return Boolean.TRUE;
    }

    /**
     * Whether typed keys may be taken; not while the input method is in fullscreen mode.
     */
    private boolean acceptFilter() {
        final InputMethodManager inputManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        return !inputManager.isFullscreenMode();
    }

    /**
     * Keys not handled otherwise (except enter) are typed into a buffer and start a search.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = super.onKeyDown(keyCode, event);

        if (!handled && acceptFilter() && keyCode != KeyEvent.KEYCODE_ENTER) {
            boolean gotKey = TextKeyListener.getInstance().onKeyDown(mWorkspace, mDefaultKeySsb,
                    keyCode, event);
            if (gotKey && mDefaultKeySsb != null && mDefaultKeySsb.length() > 0) {
                // something usable has been typed - start a search
                handled = onSearchRequested();
                return handled;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
            handled = true;
        }
        return handled;

    }

    private String getTypedText() {
        return mDefaultKeySsb.toString();
    }

    /**
     * Also drops spans and moves the cursor to 0, so the next typed key starts a fresh query.
     */
    private void clearTypedText() {
        mDefaultKeySsb.clear();
        mDefaultKeySsb.clearSpans();
        Selection.setSelection(mDefaultKeySsb, 0);
    }

    /**
     * Only a saved pending flag revives the cell info. A missing screen reads as -1, and missing
     * cells read as 0.
     */
    private void restorePendingAddInfo(Bundle savedState) {
        if (savedState != null) {
            final boolean isPendingAddItem = savedState.getBoolean("launcher.pending_add_item",
                    false);
            if (isPendingAddItem) {
                int screen = savedState.getInt("launcher.add_screen", -1);

                mAddItemCellInfo.valid = true;
                mAddItemCellInfo.screen = screen;
                mAddItemCellInfo.cellX = savedState.getInt("launcher.add_cellX");
                mAddItemCellInfo.cellY = savedState.getInt("launcher.add_cellY");
            }
        }
    }

    private void restoreDefaultState() {
        mWorkspace.initDefaultState();
        mAppDrawer.initDefaultState();
        mSenseFrame.initDefaultState();
    }

    /**
     * The order matters. The drawer restores its own state before it is shown; the editor is shown
     * before it restores; the preview gets its page and state before it is shown.
     */
    private void restoreInstanceState(Bundle savedState) {
        int screen = savedState.getInt("launcher.current_screen", -1);
        // -1 means nothing was saved, and the workspace keeps its own current screen.
        if (screen > -1) {
            mWorkspace.setCurrentScreen(screen);
        }

        // @see AppDrawer#restoreInstanceState()
        if (mAppDrawer != null) {
            mAppDrawer.restoreInstanceState(savedState);
        }

        final boolean isAppDrawerVisible = savedState.getBoolean(
                "launcher.app_drawer_visible", false);
        if (isAppDrawerVisible) {
            show(R.id.appdrawer, false);
        }

        boolean isDiyGesture = savedState.getBoolean("launcher.diy_gesture", false);
        if (isDiyGesture) {
            mDiyGesture.restoreInstanceState(savedState);
        }

        boolean isChangeIconViewVisible = savedState
                .getBoolean("change_icon_preview_visible", false);
        if (isChangeIconViewVisible) {
            mChangeIconPreviewLayout.restoreInstanceState(savedState);
        }

        boolean isNotificationVisible = savedState.getBoolean(
                "launcher.notification", false);
        if (isNotificationVisible) {
            mNotificationLayout.restoreInstanceState(savedState);
        }

        final boolean isFeatureAndUpdate = savedState.getBoolean("launcher.feature_and_update",false);
        if (isFeatureAndUpdate) {
            mFeatureAndUpdateLayout.restoreInstanceState(savedState);

        }
        // @see WorkspaceEditor#restoreInstanceState()
        final boolean isWorkspaceEditorVisible = savedState.getBoolean(
                "launcher.workspace_editor_visible", false);
        Log.d("Launcher", "restoreInstanceState showEditor=" + isWorkspaceEditorVisible);

        if (isWorkspaceEditorVisible) {
            show(R.id.workspace_editor, false);
            mWorkspaceEditer.restoreInstanceState(savedState);
        }
        final boolean isScreenPriviewVisible = savedState.getBoolean(
                "launcher.screen_priview_visible", false);
        if (isScreenPriviewVisible) {
            int currentPage = savedState.getInt("launcher.screen_priview_current_page", 0);
            mSenseFrame.setCurrentPage(currentPage);
            mSenseFrame.restoreInstanceState(savedState);
            show(R.id.screenlayout, false);
        }

        final boolean isRenameFolder = savedState.getBoolean("launcher.rename_folder", false);
        if (isRenameFolder) {
            final long id = savedState.getLong("launcher.rename_folder_id");
            // Uses the static sFolders, so a rename dialog can find its folder after recreation.
            mFolderInfo = mModel.getFolderById(this, sFolders, id);
        }

        final boolean isWorkspaceMenuVisible = savedState.getBoolean(
                "launcher.workspace_menu_visible", false);
        final boolean isAppDrawerMenuVisible = savedState.getBoolean(
                "launcher.app_drawer_sort_menu_visible", false);
        final boolean isAppDrawerMoreMenuVisible = savedState.getBoolean(
                "launcher.app_drawer_more_menu_visible", false);

        // when workspace editor or screen preview exists, don't restore menu dialog.
        if (!isWorkspaceEditorVisible && !isScreenPriviewVisible) {
            if (isAppDrawerVisible && mAppDrawer != null) {
                if (isAppDrawerMenuVisible) {
                    mAppDrawer.showSortMenu();
                } else if (isAppDrawerMoreMenuVisible) {
                    mAppDrawer.showMoreMenu();
                }
            } else if (!isAppDrawerVisible && isWorkspaceMenuVisible) {
                showMenu();
            }
        }

        // if external running app is visible
        final IAppDrawerManager appDrawerManager = AppDrawerFactory.getManager();
        if (appDrawerManager != null) {
            boolean visible = savedState.getBoolean(
                    "launcher.external_running_app_view_visible", false);
            if (visible) {
                appDrawerManager.show(R.id.appdrawer_external_running_app);

                final RunningAppContainer appContainer = (RunningAppContainer) appDrawerManager
                        .getComponent(R.id.appdrawer_external_running_app);
                appContainer.restoreInstanceState(savedState);

                // Draw state 3 is set before animateIn, so the slide-down starts with the
                // workspace already in that state.
                mWorkspace.setDrawState(3);
                mSlideDownAnimator.animateIn();
            }
        }
    }
}
