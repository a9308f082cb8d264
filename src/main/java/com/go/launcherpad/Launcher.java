package com.go.launcherpad;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import com.go.component.CellLayout;
import com.go.component.OnGuideOverListener;
import com.go.component.QuickActionMenu;
import com.go.component.ScreenIndicator;
import com.go.component.actionbar.ActionBar;
import com.go.component.actionbar.ActionBarView;
import com.go.component.folder.FolderFrameLayout;
import com.go.component.folder.FolderIcon;
import com.go.component.toast.CustomToast;
import com.go.data.ConfigInfo;
import com.go.data.FolderInfo;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.framework.Callbacks;
import com.go.framework.IDataOperator;
import com.go.framework.IMessageHandler;
import com.go.framework.IScreenModel;
import com.go.framework.IconCache;
import com.go.framework.LauncherApplication;
import com.go.framework.OnSettingChangeListener;
import com.go.graphics.HolographicOutlineHelper;
import com.go.launcherpad.appdrawer.AppDrawer;
import com.go.launcherpad.appdrawer.RunningAppBar;
import com.go.launcherpad.appdrawer.external.AppDrawerFactory;
import com.go.launcherpad.appdrawer.external.RunningAppContainer;
import com.go.launcherpad.data.theme.ThemeFactory;
import com.go.launcherpad.data.theme.ThemeManager;
import com.go.launcherpad.deletezone.DeleteZone;
import com.go.launcherpad.dock.DockLayout;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.folderhandler.FolderEditDialog;
import com.go.launcherpad.gesture.diy.DiyGestureLayout;
import com.go.launcherpad.gowidget.GoWidgetManager;
import com.go.launcherpad.gowidget.IGoWidgetModel;
import com.go.launcherpad.hideapp.HideAppDialog;
import com.go.launcherpad.imagepreview.ChangeIconPreviewLayout;
import com.go.launcherpad.menu.PopupMenuBar;
import com.go.launcherpad.notification.NotificationControler;
import com.go.launcherpad.notification.NotificationLayout;
import com.go.launcherpad.pref.LauncherPref;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.launcherpad.preview.SensePreviewFrame;
import com.go.launcherpad.productFeatureUpdate.FeatureAndUpdateLayout;
import com.go.launcherpad.wallpaper.WallpaperHelper;
import com.go.launcherpad.workspace.InterruptibleInOutAnimator;
import com.go.launcherpad.workspace.WidgetResizer;
import com.go.launcherpad.workspace.Workspace;
import com.go.launcherpad.workspace.WorkspaceEditor;
import com.go.utils.AppUtils;
import com.go.utils.CompatibleUtils;
import com.go.utils.DrawUtils;
import com.go.utils.Machine;
import com.go.utils.Utilities;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class Launcher extends Activity
		implements ILauncher, View.OnClickListener, View.OnLongClickListener, Callbacks,
		OnSettingChangeListener, ActionBar.OnActionListener, OnGuideOverListener, IMessageHandler {
	
	static final String TAG = "Launcher";
	
	public static boolean sIsBigScreen;

	private static final float SLIDE_ANIMATOR_FATOR = 1.2f;
	private static final int START_SCREEN_LOCK_VRESION = 16;

	private static final int LOCK_SCREEN = 101;
	private static final int UNLOCK_SCREEN = 102;
	private static final int LOCK_SCREEN_TIME = 5000;
	private static final int UNLOCK_SCREEN_TIME = 2000;
	private static final String NOTIFICATION = "notify";
	private static final int GESTURE_STATE_CODE_UP = 0;
	private static final int GESTURE_STATE_CODE_DOWN = 1;
	private static final int GESTURE_STATE_DOUBLE_CLICK = 2;
	private static final int REQUEST_CREATE_SHORTCUT = 1;
	private static final int REQUEST_CREATE_SHORTCUT_FOR_DOCK = 11;
	private static final int REQUEST_CREATE_APPWIDGET = 5;
	private static final int REQUEST_PICK_APPLICATION = 6;
	private static final int REQUEST_PICK_APPLICATION_FOR_DOCK = 12;
	private static final int REQUEST_PICK_SHORTCUT = 7;
	private static final int REQUEST_PICK_LIVE_FOLDER = 8;
	private static final int REQUEST_PICK_APPWIDGET = 9;
	private static final int REQUEST_PICK_WALLPAPER = 10;

	private static final int ANIMATION_DURATION = 200;
	private static final boolean DEBUG_LAODER = true;
	private static final int DURATION = 300;

	private LayoutInflater mInflater;

	private static int sScreen = 2;
	public Workspace mWorkspace;
	private IconCache mIconCache;
	
	/**
	 * This map is static, so it is shared by all Launcher instances and outlives a recreated
	 * activity.
	 */
	private static HashMap<Long, FolderInfo> sFolders = new HashMap<Long, FolderInfo>();
	private ItemInfo mActionItemInfo;

	private boolean mOnResumeNeedsLoad;

	private final CellLayout.CellInfo mAddItemCellInfo = new CellLayout.CellInfo();
	private final int[] mCellCoordinates = new int[2];
	private final int[] mTempCell = new int[2];

	private DragLayer mDragLayer;
	private DragController mDragController;
	private LauncherAppWidgetHost mAppWidgetHost;
	private AppWidgetManager mAppWidgetManager;

	private DockLayout mDockLayout;
	private ActionBarView mActionBar;
	private IDataOperator mModel;
	private DeleteZone mDeleteZone;
	private static ArrayList<PendingAddArguments> sPendingAddList = new ArrayList<PendingAddArguments>();

	private NotificationManager mNotificationManager;
	private NotificationControler mNotificationControler;
	private ProgressDialog mProgressDialog;
	private FolderEditDialog mFolderEditDialog;
	private HideAppDialog mHideAppDialog;
	private SpannableStringBuilder mDefaultKeySsb = null;

	private boolean mWaitingForResult;
	private boolean mWorkspaceLoading = true;
	private boolean mPaused = true;

	private Bundle mSavedInstanceState;

	private DiyGestureLayout mDiyGesture;
	private QuickActionMenu mQuickActionMenu;
	private PopupMenuBar mPopupMenuBar;
	private Bitmap mIconBitmap;
	private CustomToast mCustomToast;
	private WorkspaceEditor mWorkspaceEditer;
	private RunningAppContainer mAppContainer;
	
	private FolderInfo mFolderInfo;

	private boolean mIsFinishedApplyingTheme = false;
	private boolean mIsNeedReUpdateShortcuts = false;

	private ArrayList<ItemInfo> mDesktopItems = new ArrayList<ItemInfo>();
	private SettingScreenInfo mSettingScreenInfo = null;
	private boolean mEnterSetting = false;

	private Locale mCurLocale = null;

	private int mFolderEditOpenType;
	private boolean mAnimationBack = false;

	private boolean mIsFinishBindingItems = false;

	private boolean mIsNeedChangeIcon = false;

	private boolean mIsOpenFolderNameEdt = false;
	private String mFolderNameChange = new String();
	private String mFolderNameChangeSwitch = new String();

	private BroadcastReceiver mCloseSystemDialogsReceiver;

	private PendingIntent mContentIntent;

	private Notification mNotification;
	
	private ScreenIndicator mScreenIndicator;
	private ScreenIndicator mDeleteZoneIndicator;
	private RunningAppBar mRunningAppBar;

	private int mWorkspaceTopPadding = 0;
	private int mWorkspaceBottomPadding = 0;

	private Handler myHandler = new Handler();
	private SensePreviewFrame mSenseFrame;
	private AppDrawer mAppDrawer;

	private FolderFrameLayout mFolderFrameLayout;
	private boolean mIsShow = false;
	private NotificationLayout mNotificationLayout;
	private ContentObserver mWidgetObserver;
	private GoWidgetManager mGoWidgetManager;
	private GoWidgetActionReceiver mGoWidgetReceiver;
	private float mAnimatorValue;
	private boolean mOdd = false;
	private FeatureAndUpdateLayout mFeatureAndUpdateLayout;
	private Animator mDragLayerHideAnimator;
	private Animator mDragLayerShowAnimator;
	private Interpolator mInterpolator;
	private Bundle mSavedState;
	Intent mIntent = new Intent();
	private ChangeIconPreviewLayout mChangeIconPreviewLayout;
	private InterruptibleInOutAnimator mSlideDownAnimator;
	private WallpaperIntentReceiver mWallpaperReceiver;
	private WidgetResizer mWidgetResizer;

	private QuickActionMenu.onActionListener mOnActionListener = new QuickActionMenu.onActionListener() {
		@Override
		public void onActionClick(int action, Object target) {
			// The menu is dismissed before any action runs, so dialogs and previews do not open
			// behind it.
			if (mQuickActionMenu.isShowing()) {
				mQuickActionMenu.dismiss();
			}
			switch (action) {
			case 101:
				// change the icon of a shortcut or folder
				if (!mChangeIconPreviewLayout.isShown()) {
					Bitmap icon;
					if (mActionItemInfo instanceof ShortcutInfo) {
						ChangeIconPreviewLayout.sFromWhatRequester = 1;
						ShortcutInfo info = (ShortcutInfo) mActionItemInfo;
						// An icon_type of 0 means the icon is looked up by the shortcut's intent.
						// Any other type goes through the cache entry for the item itself.
						if (info.icon_type != 0) {
							icon = LauncherApplication.getIconCache().getIcon(info);
						} else {
							icon = LauncherApplication.getIconCache().getIconByIntent(info.intent);
						}
						Bitmap defaultIcon;
						// This condition reduces to "icon is null and icon_type is not 2". Only
						// then is the default rebuilt from the icon package and path or from the
						// intent. Otherwise the cached icon for the item is used as the default
						// too.
						if (info.icon == null && (info.icon != null || 2 != info.icon_type)) {
							if (info.intent == null && info.icon_type != 0 && info.icon_package != null) {
								Drawable tmp = IconCache.getDrawable(info.icon_package, info.icon_path);
								defaultIcon = Utilities.createIconBitmap(tmp, Launcher.this);
							} else {
								defaultIcon = LauncherApplication.getIconCache().getIconByIntent(info.intent);
							}
						} else {
							defaultIcon = LauncherApplication.getIconCache().getIcon(info);
						}
						mChangeIconPreviewLayout.show(info.title == null ? "" : info.title.toString(),
								icon, defaultIcon);
						// This break leaves the whole switch, so the folder branch below is
						// reached only when the item is not a ShortcutInfo.
						break;
					}
					if (mActionItemInfo instanceof FolderInfo) {
						ChangeIconPreviewLayout.sFromWhatRequester = 2;
						FolderInfo info = (FolderInfo) mActionItemInfo;
						Drawable drawable;
						if (ThemeManager.getInstance(getContext()).isCurThemeForPad()) {
							drawable = ThemeFactory.getDrawable(getContext(), 7, R.drawable.folder_icon_bg);
						} else {
							drawable = getResources().getDrawable(R.drawable.folder_icon_bg);
						}
						// The theme or resource drawable must be a BitmapDrawable. The current and
						// default icons are the same bitmap here.
						Bitmap defaultIcon = ((BitmapDrawable) drawable).getBitmap();
						icon = ((BitmapDrawable) drawable).getBitmap();
						// Unlike the shortcut branch, a null folder title is not handled here.
						mChangeIconPreviewLayout.show(info.title.toString(), icon, defaultIcon);
					}
				}
				break;
			case 102:
				showDialog(24, null);
				break;
			case 103: {
				// remove the item from the screen
				IScreenModel model = LauncherApplication.getDataOperator().getScreenModel();
				if (model != null) {
					model.deleteItem(mActionItemInfo);
				}
				// While the workspace is still loading, the view may not match the model. All apps
				// are locked and the loader is restarted instead of removing a single view.
				if (mWorkspaceLoading) {
					lockAllApps();
					mModel.startLoader(Launcher.this, false);
				} else {
					View view = mWorkspace.getViewForTag(mActionItemInfo);
					if (view != null) {
						mWorkspace.getCurrentLayout().removeView(view);
					} else {
						// If no view carries this tag, a relayout is requested so the workspace
						// redraws from its current state.
						getWorkspace().requestLayout();
					}
				}
				// Any open widget resizer is closed once the item has been removed.
				if (isViewVisible(R.id.widget_resizer)) {
					close(R.id.widget_resizer, true);
				}
				break;
			}
			case 104:
				// uninstall the application behind the shortcut
				if (mActionItemInfo instanceof ShortcutInfo) {
					ShortcutInfo appInfo = (ShortcutInfo) mActionItemInfo;
					if (appInfo != null && appInfo.componentName != null) {
						String pkg = appInfo.componentName.getPackageName();
						AppUtils.uninstallPackage(getContext(), pkg);
					}
				}
				break;
			case 105:
				// This cast assumes the action item is a LauncherAppWidgetInfo. Any other item
				// throws ClassCastException.
				mWorkspace.startResizeWidget((View) target, (LauncherAppWidgetInfo) mActionItemInfo);
				break;
			case 114:
				// open the folder in edit mode
				if (target instanceof FolderIcon) {
					FolderIcon folderIcon = (FolderIcon) target;
					mFolderInfo = (FolderInfo) folderIcon.getTag();
					int[] loc = new int[2];
					// loc is never filled, so this is an empty rectangle at 0,0. The folder is
					// opened from there, not from the icon's on-screen position.
					Rect rect = new Rect(loc[0], loc[1], loc[0], loc[1]);
					// The folder is opened and closed without animation first, and only then is
					// the edit view opened on mCustomUserFolder. Keep this order.
					openFolder(folderIcon, folderIcon.mInfo, rect, 0, true, false);
					closeFolder(false);
					openFolderEdit(mFolderFrameLayout.mCustomUserFolder, folderIcon, 0, true);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The cell coordinates and screen are copied when the object is built, so later changes to the
	 * CellInfo do not affect a pending add.
	 */
	private static class PendingAddArguments {
		@SuppressWarnings("unused")
		int mRequestCode;
		@SuppressWarnings("unused")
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate savedInstanceState=" + savedInstanceState);
		
		// The density must be reset before HolographicOutlineHelper reads DrawUtils.sDensity
		// below.
		DrawUtils.resetDensity(this);
		boolean isNotPad = Machine.isNotPad(this);
		if (isNotPad) {
			showPadForPhoneTipDialog();
		}
		sIsBigScreen = Machine.isBigScreen(this);
		HolographicOutlineHelper.resetDensity(DrawUtils.sDensity);
		LauncherApplication app = ((LauncherApplication) getApplication());
		// Registering as callbacks returns the data operator that startLoader is later called on.
		mModel = app.setCallbacks(this);
		mIconCache = LauncherApplication.getIconCache();
		mDragController = new DragController(this);

		mInflater = getLayoutInflater();
		mNotificationControler = app.getNotificationControler();
		IGoWidgetModel goWidgetModel = LauncherApplication.getDataOperator().getGoWidgetModel();
		mGoWidgetManager = new GoWidgetManager(goWidgetModel);
		mAppWidgetManager = AppWidgetManager.getInstance(this);
		mAppWidgetHost = new LauncherAppWidgetHost(this, 1024);
		// The host listens for widget updates from creation onward.
		mAppWidgetHost.startListening();
		checkForLocaleChange();
		// The layout must be inflated before setupViews runs.
		setContentView(R.layout.launcher);
		LauncherPref launcherPref = LauncherApplication.getSettings();
		mSettingScreenInfo = SettingScreenInfo.getInstance(launcherPref);
		mWorkspaceTopPadding = getResources().getDimensionPixelSize(R.dimen.workspace_page_top_padding);
		mWorkspaceBottomPadding = getResources().getDimensionPixelSize(R.dimen.workspace_page_bottom_padding);

		setupViews();

		registerContentObservers();
		// Apps stay locked from here until the loader started below delivers its results.
		lockAllApps();

		mSavedState = savedInstanceState;
		// Pending add arguments are restored before the loader starts, so they are in place when
		// binding begins.
		restorePendingAddInfo(mSavedState);

		mModel.startLoader(this, true);
		// Saved dock state wins. Without a saved state, the dock is hidden without animation if
		// the setting asks for it.
		if (mSavedState != null) {
			mDockLayout.restoreInstanceState(mSavedState, false);
		} else {
			if (isHideDock()) {
				hideDock(false, false);
			}
		}

		mDefaultKeySsb = new SpannableStringBuilder();
		// The cursor is placed at offset 0 of the still-empty buffer.
		Selection.setSelection(mDefaultKeySsb, 0);
		registCustomReceiver();

		LauncherApplication.getInstance().setLauncher(this);

		LauncherApplication.registerMessageHandler(this);
		initCurLocale();
		
		mAppContainer = (RunningAppContainer) AppDrawerFactory.getManager().getComponent(R.id.appdrawer_external_running_app);
		initSlideAnimator();

		showUpdateTip();
	}

	private void showApplyThemeDialog(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// The default of true means a bundle without this key never shows the dialog. With no
			// bundle at all, the field keeps its initial false.
			mIsFinishedApplyingTheme = savedInstanceState.getBoolean("IsFinishedApplyingTheme", true);
		}
		if (ThemeManager.getInstance(this).isApplyTheme() && !mIsFinishedApplyingTheme) {
			String startApplyTheme = getResources().getString(R.string.start_apply_theme);
			mProgressDialog = ProgressDialog.show(this, null, startApplyTheme, true);
		}
	}

	private void showUpdateTip() {
		String pkgName = getPackageName();
		int versionCode = AppUtils.getVersionCodeByPkgName(getContext(), pkgName);
		ConfigInfo configInfo = LauncherApplication.getSettings().createConfigInfo();
		int oldVersionCode = configInfo.getVersionCode();
		// The tip shows only when the installed version is newer than the stored one. For example,
		// stored 0 and installed 5 shows the first-run layout (true). Stored 3 and installed 5
		// shows the update layout (false). Equal or lower versions show nothing.
		if (oldVersionCode < versionCode) {
			ConfigInfo info = LauncherApplication.getSettings().getConfigInfo();
			// The new version is saved before showing, so each upgrade shows the tip once.
			info.setVersionCode(versionCode);
			LauncherApplication.getSettings().updateConfigInfo(info);
			if(oldVersionCode == 0) {
				mFeatureAndUpdateLayout.show(true);
			} else {
				mFeatureAndUpdateLayout.show(false);
			}
		}
	}

	private void controlViewsDrawingCacheAtShowView(final int showViewId) {
		// build or drop the views' drawing caches depending on the view being shown
		if(CompatibleUtils.NEEDS_COMPATIBLE){
			LauncherApplication.getDataOperator().runOnUiThreadIdle(new Runnable() {
	
				@Override
				public void run() {
					switch(showViewId){
					// The id 0 is handled the same way as the workspace. Ids not listed here
					// change no caches.
					case 0:
						mDockLayout.enableAndBulidDrawingCache();
						mActionBar.enableAndBulidDrawingCache();
						mDeleteZone.enableAndBulidDrawingCache();
						break;
					case R.id.workspace:
						mDockLayout.enableAndBulidDrawingCache();
						mActionBar.enableAndBulidDrawingCache();
						mDeleteZone.enableAndBulidDrawingCache();
						break;
					// Showing the app drawer drops the workspace and drawer caches and keeps only
					// the action bar cache.
					case R.id.appdrawer:
						mActionBar.enableAndBulidDrawingCache();
						mWorkspace.disableAndDestorySelfAndChildDrawingCache();
						mAppDrawer.disableAndDestorySelfAndChildDrawingCache();
						break;
					case R.id.workspace_editor:
						mWorkspaceEditer.enableAndBulidDrawingCache();
						mDockLayout.enableAndBulidDrawingCache();
						mActionBar.enableAndBulidDrawingCache();
						mDeleteZone.enableAndBulidDrawingCache();
						break;
					}				
				}		
			});
		}
	}

	private class GoWidgetActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			final Bundle extras = intent.getExtras();
			// Both actions expect a non-null action string. The focus request also expects
			// non-null extras.
			if (action.equals("com.sytadex.gowidget_action_config_finish")) {
				completeAddGoWidget(extras);
			} else if (action.equals("com.sytadex.gowidget_action_request_focus")) {
				// A missing id falls back to 0.
				int gowidgetId = extras.getInt("gowidget_Id", 0);
				GoWidgetManager.isGoWidget(gowidgetId);
			}
		}
	}
	
	private class WallpaperIntentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only wallpaper-changed broadcasts are handled, and only when NEEDS_COMPATIBLE is
			// set.
			if (CompatibleUtils.NEEDS_COMPATIBLE && intent.getAction().equals(Intent.ACTION_WALLPAPER_CHANGED)) {
				WallpaperHelper wallpaperHelper = LauncherApplication.getInstance().getWallpaperHelper();
				if (wallpaperHelper != null) {
					float maxHeight = getWindowManager().getDefaultDisplay().getHeight();
					float maxWidth = getWindowManager().getDefaultDisplay().getWidth();
					// The height is passed before the width, matching the order this call takes.
					wallpaperHelper.setBaseWallpaper(context, maxHeight, maxWidth);
				}
			}
		}
		
	}
}
