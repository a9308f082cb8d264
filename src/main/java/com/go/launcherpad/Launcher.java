/*
 * Runs the home-screen activity: it builds the workspace, dock, action bar, app drawer, folders,
 * editor and overlay panels, wires them to one DragController, and serves as the hub they call
 * back through ILauncher and handleMessage. onCreate registers it as the model's Callbacks and
 * starts the loader, whose bind calls fill the screens until finishBindingItems clears
 * mWorkspaceLoading and replays adds queued in sPendingAddList. Picker results pass through
 * onActivityResult into completeAdd, keyed by request code and by the cell in mAddItemCellInfo.
 * Saved state is written in onSaveInstanceState and read back in bindScreens, finishBindingItems
 * and onRestoreInstanceState.
 */
package com.go.launcherpad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent.ShortcutIconResource;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.LiveFolders;
import android.provider.Settings;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;
import com.go.component.BubbleTextView;
import com.go.component.CellLayout;
import com.go.component.FastBitmapDrawable;
import com.go.component.OnGuideOverListener;
import com.go.component.QuickActionMenu;
import com.go.component.ScreenIndicator;
import com.go.component.actionbar.ActionBar;
import com.go.component.actionbar.ActionBarView;
import com.go.component.folder.CustomUserFolder;
import com.go.component.folder.Folder;
import com.go.component.folder.FolderFrameLayout;
import com.go.component.folder.FolderIcon;
import com.go.component.folder.LiveFolderIcon;
import com.go.component.inputdialog.InputDialogBuilder;
import com.go.component.tipcomponent.UpgradeDialog;
import com.go.component.toast.CustomToast;
import com.go.data.ConfigInfo;
import com.go.data.DockItemInfo;
import com.go.data.FolderInfo;
import com.go.data.ItemInfo;
import com.go.data.LiveFolderInfo;
import com.go.data.ScreenInfo;
import com.go.data.ShortcutInfo;
import com.go.data.SystemShortcut;
import com.go.data.UserFolderInfo;
import com.go.framework.Callbacks;
import com.go.framework.IDataOperator;
import com.go.framework.IMessageHandler;
import com.go.framework.IScreenModel;
import com.go.framework.IconCache;
import com.go.framework.LauncherApplication;
import com.go.framework.LauncherProvider;
import com.go.framework.OnSettingChangeListener;
import com.go.framework.RecentApps;
import com.go.graphics.HolographicOutlineHelper;
import com.go.launcherpad.appdrawer.AppDrawer;
import com.go.launcherpad.appdrawer.AppDrawerBusiness;
import com.go.launcherpad.appdrawer.RunningAppBar;
import com.go.launcherpad.appdrawer.external.AppDrawerFactory;
import com.go.launcherpad.appdrawer.external.IAppDrawerManager;
import com.go.launcherpad.appdrawer.external.RunningAppContainer;
import com.go.launcherpad.data.theme.ThemeFactory;
import com.go.launcherpad.data.theme.ThemeManager;
import com.go.launcherpad.deletezone.DeleteZone;
import com.go.launcherpad.diy.themescan.ThemeManagerActivity;
import com.go.launcherpad.dock.DockLayout;
import com.go.launcherpad.dock.DockServiceImpl;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.folderhandler.FolderEditDialog;
import com.go.launcherpad.folderhandler.OnFolderEditListener;
import com.go.launcherpad.gesture.diy.DiyGestureLayout;
import com.go.launcherpad.gowidget.GoWidgetBaseInfo;
import com.go.launcherpad.gowidget.GoWidgetHelper;
import com.go.launcherpad.gowidget.GoWidgetManager;
import com.go.launcherpad.gowidget.IGoWidgetModel;
import com.go.launcherpad.gowidget.InnerWidgetInfo;
import com.go.launcherpad.hideapp.HideAppDialog;
import com.go.launcherpad.imagepreview.ChangeIconPreviewLayout;
import com.go.launcherpad.menu.MenuData;
import com.go.launcherpad.menu.OnMenuEventListener;
import com.go.launcherpad.menu.PopupMenuBar;
import com.go.launcherpad.notification.NotificationControler;
import com.go.launcherpad.notification.NotificationLayout;
import com.go.launcherpad.pref.GestureSetInfo;
import com.go.launcherpad.pref.LauncherPref;
import com.go.launcherpad.pref.LocaleConfiguration;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.launcherpad.preview.SensePreviewFrame;
import com.go.launcherpad.preview.SenseWorkspace;
import com.go.launcherpad.productFeatureUpdate.FeatureAndUpdateLayout;
import com.go.launcherpad.setting.SettingActivity;
import com.go.launcherpad.settings.MainSettingHeaders;
import com.go.launcherpad.wallpaper.WallpaperHelper;
import com.go.launcherpad.workspace.AddAdapter;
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
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.sytadex.util.unionprotocol.UnionProtocol;
import com.sytadex.util.unionprotocol.protocol.ResultBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Implements every callback surface the rest of the launcher uses: view clicks and long clicks,
 * the loader's Callbacks, setting changes, action bar clicks, guide completion and bus messages.
 * One instance is registered with the application in onCreate and unregistered in onDestroy.
 */
public final class Launcher extends Activity
		implements ILauncher, View.OnClickListener, View.OnLongClickListener, Callbacks,
		OnSettingChangeListener, ActionBar.OnActionListener, OnGuideOverListener, IMessageHandler {
	
	static final String TAG = "Launcher";
	
	/**
	 * Set in onCreate from the device check; it is static, so code without a Launcher reference
	 * can read it, and it holds the value of the last created instance.
	 */
	public static boolean sIsBigScreen;

	private static final float SLIDE_ANIMATOR_FATOR = 1.2f;
	private static final int START_SCREEN_LOCK_VRESION = 16;

	private static final int LOCK_SCREEN = 101;
	private static final int UNLOCK_SCREEN = 102;
	private static final int LOCK_SCREEN_TIME = 5000;
	private static final int UNLOCK_SCREEN_TIME = 2000;
	private static final String NOTIFICATION = "notify";
	/**
	 * These values match the command argument handleMessage passes to handleGestureBySetting: 0
	 * for an upward swipe, 1 for a downward swipe, 2 for a double tap.
	 */
	private static final int GESTURE_STATE_CODE_UP = 0;
	private static final int GESTURE_STATE_CODE_DOWN = 1;
	private static final int GESTURE_STATE_DOUBLE_CLICK = 2;
	/**
	 * The request codes below share their values with the literals used by onActivityResult,
	 * completeAdd and the picker starters: 9 is the widget pick, 5 its configure step, 6 and 1 the
	 * app and shortcut results, and 12 and 11 their dock variants.
	 */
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

	/**
	 * Static screen index with a default of 2, read and written only through getScreen and
	 * setScreen; getCurrentScreen falls back to the same 2 when there is no workspace.
	 */
	private static int sScreen = 2;
	public Workspace mWorkspace;
	private IconCache mIconCache;
	
	/**
	 * Maps folder id to FolderInfo for the desktop. bindFolders replaces it wholesale, and it is
	 * read when reopening folder edits, restoring a rename and applying a new folder name. It is
	 * static, so it outlives a recreated activity until the next bind.
	 */
	private static HashMap<Long, FolderInfo> sFolders = new HashMap<Long, FolderInfo>();
	/**
	 * The item that the quick action menu, the rename flow and the change-icon flow act on. It is
	 * set in showQuickActionMenu, rebuilt as a bare ItemInfo in onRestoreInstanceState, swapped
	 * for the bound view's tag in finishBindingItems, and cleared by RenameIcon's cleanup.
	 */
	private ItemInfo mActionItemInfo;

	/**
	 * Raised by setLoadOnResume when the loader binds while the activity is paused; onResume then
	 * restarts the loader and lowers the flag.
	 */
	private boolean mOnResumeNeedsLoad;

	/**
	 * Target of the add in progress. valid marks it live; screen, cellX and cellY locate it, and
	 * the dock flows reuse cellX as the dock position. resetAddInfo puts -1 in all three and
	 * clears valid.
	 */
	private final CellLayout.CellInfo mAddItemCellInfo = new CellLayout.CellInfo();
	/**
	 * Scratch output for vacant-cell searches, shared by the add methods, so its contents mean
	 * something only right after the search that filled it.
	 */
	private final int[] mCellCoordinates = new int[2];
	/**
	 * Scratch for the cell-to-pixel conversion in findSlot.
	 */
	private final int[] mTempCell = new int[2];

	private DragLayer mDragLayer;
	private DragController mDragController;
	private LauncherAppWidgetHost mAppWidgetHost;
	private AppWidgetManager mAppWidgetManager;

	private DockLayout mDockLayout;
	private ActionBarView mActionBar;
	private IDataOperator mModel;
	private DeleteZone mDeleteZone;
	/**
	 * Adds whose result arrived while the workspace was loading. finishBindingItems replays them
	 * through completeAdd and then clears the list. It is static, so entries survive recreation of
	 * the activity.
	 */
	private static ArrayList<PendingAddArguments> sPendingAddList = new ArrayList<PendingAddArguments>();

	private NotificationManager mNotificationManager;
	private NotificationControler mNotificationControler;
	/**
	 * Progress dialog shown on START_APPLY_THEME and dismissed on FINISH_APPLY_THEME.
	 */
	private ProgressDialog mProgressDialog;
	private FolderEditDialog mFolderEditDialog;
	private HideAppDialog mHideAppDialog;
	/**
	 * Buffer for keys typed on the home screen. onKeyDown fills it through TextKeyListener, and
	 * startSearch uses it as the initial query and then empties it.
	 */
	private SpannableStringBuilder mDefaultKeySsb = null;

	/**
	 * True from starting an activity for a non-negative request code, or from showing a rename or
	 * create dialog, until the result or dismissal. Together with mWorkspaceLoading it forms
	 * isWorkspaceLocked.
	 */
	private boolean mWaitingForResult;
	/**
	 * True from creation until finishBindingItems, and again whenever the loader is restarted.
	 * While it is true, adds are queued, long presses fall through, and onSaveInstanceState copies
	 * the old bundle instead of reading the views.
	 */
	private boolean mWorkspaceLoading = true;
	/**
	 * Starts true and is toggled by onResume and onPause; setLoadOnResume and the
	 * close-system-dialogs receiver read it.
	 */
	private boolean mPaused = true;

	/**
	 * Bundle received by onRestoreInstanceState. Its framework part is handed to super only in
	 * finishBindingItems, after the views it describes have been bound, and is then dropped.
	 */
	private Bundle mSavedInstanceState;

	private DiyGestureLayout mDiyGesture;
	private QuickActionMenu mQuickActionMenu;
	private PopupMenuBar mPopupMenuBar;
	/**
	 * Cropped custom icon that arrived before binding finished; finishBindingItems hands it to the
	 * change-icon preview.
	 */
	private Bitmap mIconBitmap;
	private CustomToast mCustomToast;
	private WorkspaceEditor mWorkspaceEditer;
	private RunningAppContainer mAppContainer;
	
	private FolderInfo mFolderInfo;

	/**
	 * Whether applying a theme has finished; it is saved and restored with the activity state.
	 */
	private boolean mIsFinishedApplyingTheme = false;
	/**
	 * Set by a theme change that arrives before any screen exists; finishBindingItems then asks
	 * the workspace to update its shortcuts. It is saved across recreation and defaults to true
	 * when read back.
	 */
	private boolean mIsNeedReUpdateShortcuts = false;

	/**
	 * Items bound or added while this activity lives; onDestroy unbinds each one, and removeItem
	 * takes widgets out.
	 */
	private ArrayList<ItemInfo> mDesktopItems = new ArrayList<ItemInfo>();
	private SettingScreenInfo mSettingScreenInfo = null;
	/**
	 * Set when a settings screen is started; while it is true, onSaveInstanceState writes nothing.
	 * onResume clears it.
	 */
	private boolean mEnterSetting = false;

	private Locale mCurLocale = null;

	/**
	 * Open type given to the last openFolderEdit, saved so that reOpenFolderEdit can pick the same
	 * listener after recreation.
	 */
	private int mFolderEditOpenType;
	/**
	 * Raised when the external running-app bar is closed; the slide animator's update listener
	 * uses it to restore the workspace once the slide returns to its start.
	 */
	private boolean mAnimationBack = false;

	/**
	 * False until the first finishBindingItems; a custom icon picked before then waits in
	 * mIconBitmap.
	 */
	private boolean mIsFinishBindingItems = false;

	/**
	 * Pairs with mIconBitmap: a cropped icon that arrived before binding finished is delivered to
	 * the preview at the end of finishBindingItems.
	 */
	private boolean mIsNeedChangeIcon = false;

	/**
	 * Set while one of the folder-name dialogs is prepared and saved as the name-edit flag, so the
	 * dialog can be shown again after recreation. closeDialog clears it.
	 */
	private boolean mIsOpenFolderNameEdt = false;
	/**
	 * Latest folder name typed, as reported by the rename-folder input message; both save paths
	 * write it under the folder name key.
	 */
	private String mFolderNameChange = new String();
	/**
	 * Folder name restored from the saved bundle; onPrepareDialog puts it in the name field once
	 * and then empties it.
	 */
	private String mFolderNameChangeSwitch = new String();

	private BroadcastReceiver mCloseSystemDialogsReceiver;

	private PendingIntent mContentIntent;

	private Notification mNotification;
	
	private ScreenIndicator mScreenIndicator;
	private ScreenIndicator mDeleteZoneIndicator;
	private RunningAppBar mRunningAppBar;

	private int mWorkspaceTopPadding = 0;
	private int mWorkspaceBottomPadding = 0;

	/**
	 * Handler for the delayed resets posted by showNotification. It is created with the activity,
	 * so its runnables run on that thread.
	 */
	private Handler myHandler = new Handler();
	private SensePreviewFrame mSenseFrame;
	private AppDrawer mAppDrawer;

	private FolderFrameLayout mFolderFrameLayout;
	/**
	 * Throttle for lock notices triggered from the menu; it is set when one is posted and reset 5
	 * seconds later.
	 */
	private boolean mIsShow = false;
	private NotificationLayout mNotificationLayout;
	private ContentObserver mWidgetObserver;
	private GoWidgetManager mGoWidgetManager;
	private GoWidgetActionReceiver mGoWidgetReceiver;
	/**
	 * Last value from the slide animator, used as the vertical offset of the action bar, workspace
	 * and dock.
	 */
	private float mAnimatorValue;
	/**
	 * Flips on each menu-triggered lock notice on the device branch in showNotification, which
	 * adds a trailing space to the ticker on every other call.
	 */
	private boolean mOdd = false;
	private FeatureAndUpdateLayout mFeatureAndUpdateLayout;
	private Animator mDragLayerHideAnimator;
	private Animator mDragLayerShowAnimator;
	private Interpolator mInterpolator;
	/**
	 * Bundle from onCreate. bindScreens restores from it, finishBindingItems reopens folders from
	 * it and then sets it to null, and saveStateCreateBundle copies from it while loading.
	 */
	private Bundle mSavedState;
	/**
	 * Reused for every custom-icon pick, so extras from an earlier call stay on it and are
	 * overwritten under the same keys.
	 */
	Intent mIntent = new Intent();
	private ChangeIconPreviewLayout mChangeIconPreviewLayout;
	/**
	 * Slides the external running-app container in above the action bar and pushes the other views
	 * down; it is built once in initSlideAnimator.
	 */
	private InterruptibleInOutAnimator mSlideDownAnimator;
	private WallpaperIntentReceiver mWallpaperReceiver;
	private ThemeActionReceiver mThemeReceiver;
	private WidgetResizer mWidgetResizer;

	/**
	 * Dispatches the quick action menu's choices, always against mActionItemInfo, which
	 * showQuickActionMenu set before the menu appeared. The codes are the ones showQuickActionMenu
	 * adds for each item type.
	 */
	private QuickActionMenu.onActionListener mOnActionListener = new QuickActionMenu.onActionListener() {
		@Override
		public void onActionClick(int action, Object target) {
			// Each action first dismisses the menu if it is still showing.
			if (mQuickActionMenu.isShowing()) {
				mQuickActionMenu.dismiss();
			}
			switch (action) {
			case 101:
				// change the icon of a shortcut or folder
				if (!mChangeIconPreviewLayout.isShown()) {
					// Skipped while the preview is already on screen. The requester flag is set to
					// 1 in the shortcut branch and to 2 in the folder branch, before the preview
					// is shown.
					Bitmap icon;
					if (mActionItemInfo instanceof ShortcutInfo) {
						ChangeIconPreviewLayout.sFromWhatRequester = 1;
						ShortcutInfo info = (ShortcutInfo) mActionItemInfo;
						// The current icon: with icon_type 0 it comes from the icon cache by the
						// item's intent; any other type asks the cache with the item itself.
						if (info.icon_type != 0) {
							icon = LauncherApplication.getIconCache().getIcon(info);
						} else {
							icon = LauncherApplication.getIconCache().getIconByIntent(info.intent);
						}
						Bitmap defaultIcon;
						// The default image. This condition reduces to "no stored icon and
						// icon_type other than 2". In that case, a launcher-action shortcut (no
						// intent, a non-zero type and an icon package) loads its named drawable
						// from that package, and everything else falls back to the intent's icon.
						// Otherwise the cache resolves the image from the item.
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
						// A null title is shown as an empty string.
						mChangeIconPreviewLayout.show(info.title == null ? "" : info.title.toString(),
								icon, defaultIcon);
						// Leaves the switch, so the folder branch below never runs for a shortcut.
						break;
					}
					// Folders use the folder background bitmap as both the current and the default
					// image.
					if (mActionItemInfo instanceof FolderInfo) {
						ChangeIconPreviewLayout.sFromWhatRequester = 2;
						FolderInfo info = (FolderInfo) mActionItemInfo;
						Drawable drawable;
						// The background comes from the current theme when that theme targets this
						// device type, otherwise from the bundled resource.
						if (ThemeManager.getInstance(getContext()).isCurThemeForPad()) {
							drawable = ThemeFactory.getDrawable(getContext(), 7, R.drawable.folder_icon_bg);
						} else {
							drawable = getResources().getDrawable(R.drawable.folder_icon_bg);
						}
						// The drawable must be a BitmapDrawable, or the cast throws
						// ClassCastException.
						Bitmap defaultIcon = ((BitmapDrawable) drawable).getBitmap();
						icon = ((BitmapDrawable) drawable).getBitmap();
						mChangeIconPreviewLayout.show(info.title.toString(), icon, defaultIcon);
					}
				}
				break;
			case 102:
				// With a null second argument, Java picks the more specific showDialog(int,
				// Bundle) from Activity rather than this class's showDialog(int, Object). The
				// rename dialog is therefore built by onCreateDialog and filled by
				// onPrepareDialog.
				showDialog(IDialogId.DIALOG_RENAME_ICON, null);
				break;
			case 103: {
				// remove the item from the screen
				IScreenModel model = LauncherApplication.getDataOperator().getScreenModel();
				// The model deletes the item first, then the screen is updated. While loading, the
				// loader is restarted so it rebinds without the item. Otherwise the item's view is
				// removed from the current screen, or, if it is not found there, the workspace
				// only requests a layout.
				if (model != null) {
					model.deleteItem(mActionItemInfo);
				}
				if (mWorkspaceLoading) {
					lockAllApps();
					mModel.startLoader(Launcher.this, false);
				} else {
					View view = mWorkspace.getViewForTag(mActionItemInfo);
					if (view != null) {
						mWorkspace.getCurrentLayout().removeView(view);
					} else {
						getWorkspace().requestLayout();
					}
				}
				// The resizer is closed after a delete.
				if (isViewVisible(R.id.widget_resizer)) {
					close(R.id.widget_resizer, true);
				}
				break;
			}
			case 104:
				// uninstall the application behind the shortcut
				if (mActionItemInfo instanceof ShortcutInfo) {
					// Only a shortcut with a component can be uninstalled; the menu offers this
					// code only for non-system apps whose class name is not empty.
					ShortcutInfo appInfo = (ShortcutInfo) mActionItemInfo;
					if (appInfo != null && appInfo.componentName != null) {
						String pkg = appInfo.componentName.getPackageName();
						AppUtils.uninstallPackage(getContext(), pkg);
					}
				}
				break;
			case 105:
				// The menu offers 105 only for LauncherAppWidgetInfo items, so the cast holds;
				// target is the widget's view.
				mWorkspace.startResizeWidget((View) target, (LauncherAppWidgetInfo) mActionItemInfo);
				break;
			case 114:
				// open the folder in edit mode
				if (target instanceof FolderIcon) {
					// The folder is opened without animation and closed at once, so that the
					// folder frame has built its mCustomUserFolder before it is handed to
					// openFolderEdit as the listener. loc stays zeros, so the start rect is empty
					// at the origin.
					FolderIcon folderIcon = (FolderIcon) target;
					mFolderInfo = (FolderInfo) folderIcon.getTag();
					int[] loc = new int[2];
					Rect rect = new Rect(loc[0], loc[1], loc[0], loc[1]);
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
	 * Snapshot of one add request. The cell fields are copied from mAddItemCellInfo, so a
	 * resetAddInfo after queueing does not change a queued entry; the intent is kept by reference.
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
	
	/**
	 * The order matters here. Densities are set before any view is inflated, the model callbacks
	 * are registered before the loader starts, the settings are read before setupViews because the
	 * action bar setup reads them, and the pending add cell is restored before binding can replay
	 * adds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate savedInstanceState=" + savedInstanceState);
		
		// DrawUtils density is reset first because the outline helper below is given
		// DrawUtils.sDensity.
		DrawUtils.resetDensity(this);
		boolean isNotPad = Machine.isNotPad(this);
		// On devices that are not tablets, a non-cancelable tip dialog is shown; both of its
		// buttons call onExit(false).
		if (isNotPad) {
			showPadForPhoneTipDialog();
		}
		sIsBigScreen = Machine.isBigScreen(this);
		HolographicOutlineHelper.resetDensity(DrawUtils.sDensity);
		LauncherApplication app = ((LauncherApplication) getApplication());
		// setCallbacks registers this activity with the application and returns the data model
		// used for loading, app lists and hidden apps.
		mModel = app.setCallbacks(this);
		mIconCache = LauncherApplication.getIconCache();
		mDragController = new DragController(this);

		mInflater = getLayoutInflater();
		mNotificationControler = app.getNotificationControler();
		IGoWidgetModel goWidgetModel = LauncherApplication.getDataOperator().getGoWidgetModel();
		mGoWidgetManager = new GoWidgetManager(goWidgetModel);
		mAppWidgetManager = AppWidgetManager.getInstance(this);
		// The host id 1024 identifies this launcher's widget host. Listening starts before
		// binding, and onAppWidgetReset starts it again when the reset URI changes.
		mAppWidgetHost = new LauncherAppWidgetHost(this, 1024);
		mAppWidgetHost.startListening();
		// Runs before the content view is set. When the stored locale configuration is not cached
		// yet, the check finishes asynchronously.
		checkForLocaleChange();
		setContentView(R.layout.launcher);
		LauncherPref launcherPref = LauncherApplication.getSettings();
		// Read from the store: a new process would otherwise start with the defaults.
		mSettingScreenInfo = launcherPref.createSettingScreenInfo();
		mWorkspaceTopPadding = getResources().getDimensionPixelSize(R.dimen.workspace_page_top_padding);
		mWorkspaceBottomPadding = getResources().getDimensionPixelSize(R.dimen.workspace_page_bottom_padding);

		// Finds and wires every view; mSettingScreenInfo must already be set.
		setupViews();

		registerContentObservers();
		lockAllApps();

		mSavedState = savedInstanceState;
		// Re-arms mAddItemCellInfo from the bundle when a picker result was pending at save time,
		// so a result arriving after recreation still finds a valid target.
		restorePendingAddInfo(mSavedState);

		// Starts the asynchronous load. The bind callbacks follow, and bindScreens applies the
		// saved state.
		mModel.startLoader(this, true);
		// A recreated activity takes the dock state from the bundle; a fresh one hides the dock
		// only when the setting says so.
		if (mSavedState != null) {
			mDockLayout.restoreInstanceState(mSavedState, false);
		} else {
			if (isHideDock()) {
				hideDock(false, false);
			}
		}

		// Empty typed-key buffer with the cursor at 0, ready for onKeyDown.
		mDefaultKeySsb = new SpannableStringBuilder();
		Selection.setSelection(mDefaultKeySsb, 0);
		registCustomReceiver();

		// Makes this instance reachable from the application and from the message bus under
		// IViewId.MAIN; onDestroy unregisters both.
		LauncherApplication.getInstance().setLauncher(this);

		LauncherApplication.registerMessageHandler(this);
		initCurLocale();
		
		// The running-app container is fetched before initSlideAnimator, whose update listener
		// translates it.
		mAppContainer = (RunningAppContainer) AppDrawerFactory.getManager().getComponent(R.id.appdrawer_external_running_app);
		initSlideAnimator();

		// Runs last because it may show a layout found in setupViews.
		showUpdateTip();
	}

	private void showApplyThemeDialog(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mIsFinishedApplyingTheme = savedInstanceState.getBoolean("IsFinishedApplyingTheme", true);
		}
		if (ThemeManager.getInstance(this).isApplyTheme() && !mIsFinishedApplyingTheme) {
			String startApplyTheme = getResources().getString(R.string.start_apply_theme);
			mProgressDialog = ProgressDialog.show(this, null, startApplyTheme, true);
		}
	}

	/**
	 * Shows the feature layout once per upgrade. The installed version code is compared with the
	 * stored one, and when it is larger the stored code is updated first. A stored 0 shows the
	 * layout with true; any other older code shows it with false; an equal or newer code shows
	 * nothing. Example: stored 10, installed 12 stores 12 and calls show(false).
	 */
	private void showUpdateTip() {
		String pkgName = getPackageName();
		int versionCode = AppUtils.getVersionCodeByPkgName(getContext(), pkgName);
		ConfigInfo configInfo = LauncherApplication.getSettings().createConfigInfo();
		int oldVersionCode = configInfo.getVersionCode();
		if (oldVersionCode < versionCode) {
			ConfigInfo info = LauncherApplication.getSettings().getConfigInfo();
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
     * Builds the 300 ms in/out animator between the drag layer's top and the running-app page
     * height. Each frame moves the container to value minus height, and the action bar, workspace
     * and dock to value. With height 200 and top 0, the container moves from -200 to 0 while the
     * rest is pushed down by 200.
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
                // Exact float compare: the reset runs only on a frame where the value equals top
                // while mAnimationBack is set. It returns the workspace to draw state 0 and
                // unwraps the four views.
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
        // Deceleration factor 1.2, shared by both directions.
        mInterpolator = new DecelerateInterpolator(1.2f);
        mSlideDownAnimator.getAnimator().setInterpolator(mInterpolator);
    }

    /**
     * Applies the kill button image from the current theme, then replaces it with the bundled
     * selector when the current theme package is to be treated as the default theme.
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

    /**
     * Records the locale at creation; onConfigurationChanged compares against it.
     */
    private void initCurLocale() {
        Configuration configuration = getResources().getConfiguration();
        mCurLocale = configuration.locale;
    }

    /**
     * Two-phase check. With no cached configuration, the stored one is read on a background task,
     * and onPostExecute caches it and calls this method again, which now takes the compare branch.
     * On a change, the icon cache is flushed and the configuration is written on a separate
     * thread.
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

                mIconCache.flush();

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

    /**
     * Accessors for the static screen index; they do not touch the workspace.
     */
    public static int getScreen() {
        return sScreen;
    }

    public static void setScreen(int screen) {
        sScreen = screen;
    }

    private void setWallpaperDimension() {
        WallpaperManager wpm = (WallpaperManager)getSystemService(WALLPAPER_SERVICE);
        Display display = getWindowManager().getDefaultDisplay();
        boolean isPortrait = display.getWidth() < display.getHeight();
        final int width = isPortrait ? display.getWidth() : display.getHeight();
        final int height = isPortrait ? display.getHeight() : display.getWidth();
        wpm.suggestDesiredDimensions(width * 2, height);
    }

    /**
     * Two separate paths share this callback. Request 101 carries a cropped bitmap for the
     * change-icon flow. Then any successful result with a valid add cell becomes a
     * PendingAddArguments and is either queued or completed. A cancel clears the workspace drop
     * cache and frees a widget id allocated for codes 9 or 5.
     */
    @Override
    protected void onActivityResult(
            final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == RESULT_OK && requestCode == 101 && data != null) {
            Bundle extras2 = data.getExtras();
            if (extras2 != null) {
                // The crop activity returns the image under the data extra; a missing extra leaves
                // the icon unchanged.
                Bitmap mBitmap = (Bitmap) extras2.get("data");
                if (mBitmap != null) {
                    int mAppIconSizePx = getContext().getResources().getDimensionPixelSize(
                            R.dimen.app_icon_size);
                    // Only the width is compared, and the image is scaled to a square of the icon
                    // size. For example, a 96 px result with a 72 px icon size becomes 72 by 72.
                    if (mBitmap.getWidth()!= mAppIconSizePx) {
                        mBitmap = Bitmap.createScaledBitmap((Bitmap) extras2.get("data"),
                                mAppIconSizePx, mAppIconSizePx, true);
                    }

                    // keep the image until the items are bound
                    if (mIsFinishBindingItems) {
                        mChangeIconPreviewLayout.setCustomImage(mBitmap);
                    } else {
                        mIsNeedChangeIcon = true;
                        mIconBitmap = mBitmap;
                    }
                }
            }
        }
        // Cleared before the lock check, so from here on only mWorkspaceLoading can make the add
        // wait in sPendingAddList.
        mWaitingForResult = false;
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
                    IMessageId.WORKSPACE_CLEAR_VACANT_CACHE, -1);

            // delete the allocated widget id
            if (data != null && (requestCode == 9 || requestCode == 5)) {
                // The pick and configure results carry the allocated id; -1 means there is none to
                // free.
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
     * codes 12 and 11 use cellX as the position.
     */
    private void completeAdd(PendingAddArguments args) {
        boolean shouldReset = false;
        switch (args.mRequestCode) {
            case 6:
                completeAddApplication(args.mIntent, args.mScreen, args.mCellX, args.mCellY);
                shouldReset = true;
                break;
            case 7:
                // Code 7 adds nothing itself: processShortcut starts either the app picker (result
                // 6) or the chosen shortcut creator (result 1).
                processShortcut(args.mIntent, 6, 1);
                shouldReset = true;
                break;
            case 1:
                completeAddShortcut(args.mIntent, args.mScreen, args.mCellX, args.mCellY);
                shouldReset = true;
                break;
            case 5:
                // The configure step returns the same widget id that the pick allocated.
                int appWidgetId = args.mIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                completeAddAppWidget(appWidgetId, args.mScreen);
                shouldReset = true;
                break;
            case 9:
                shouldReset = completePickAppWidget(args.mIntent, args.mScreen);
                break;
            case 12:
                // Dock results place the item at the dock index carried in cellX; screen and cellY
                // are not used.
                completeAddApplicationForDock(args.mIntent, args.mCellX);
                shouldReset = true;
                break;
            case 11:
                completeAddShortcutForDock(args.mIntent, args.mCellX);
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
     * Returns the add target to its idle state: -1 for the cell and screen and valid set to false,
     * so later results find no valid target.
     */
    private void resetAddInfo() {
        mAddItemCellInfo.screen = -1;
        mAddItemCellInfo.cellX = -1;
        mAddItemCellInfo.cellY = -1;
        mAddItemCellInfo.valid = false;
    }

    /**
     * Resume order: apply the orientation setting, mark the activity as not paused, reload if
     * binds arrived while paused, restart the running-app monitors for the drawer and a showing
     * external bar, redraw, then hide the action bar again if the setting hides it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Launcher", "onResume mOnResumeNeedsLoad = " + mOnResumeNeedsLoad);

        initScreenModel();
        mPaused = false;
        mEnterSetting = false;

        // Reload requested by setLoadOnResume. mWorkspaceLoading is raised first, so adds and
        // saves behave as they do during the first load.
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

        // Notification state is checked again each time the home screen resumes.
        LauncherApplication.getInstance().getNotificationControler().checkNotification();
    }

    /**
     * Maps the stored direction to a requested orientation: 3 landscape, 2 portrait, 1
     * unspecified. It requests the orientation only when it differs from the current request;
     * other values change nothing.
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

    /**
     * Marks the activity paused so later binds schedule a reload, ends any drag, and stops the
     * running-app monitors that onResume started.
     */
    @Override
    protected void onPause() {
        Log.i("Launcher", "----------onPause");
        super.onPause();
        mPaused = true;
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
     * Stops the loader and lets the drawer give up its state before a configuration change; the
     * TRUE it returns is only a marker.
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
            // TextKeyListener edits mDefaultKeySsb for the key. Once anything is in the buffer,
            // the search starts and its result is returned at once, skipping the menu check.
            boolean gotKey = TextKeyListener.getInstance().onKeyDown(mWorkspace, mDefaultKeySsb,
                    keyCode, event);
            if (gotKey && mDefaultKeySsb != null && mDefaultKeySsb.length() > 0) {
                // something usable has been typed - start a search
                handled = onSearchRequested();
                return handled;
            }
        }

        // A long press of the menu key is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
            handled = true;
        }
        return handled;

    }

    private String getTypedText() {
        return mDefaultKeySsb.toString();
    }

    /**
     * Empties the buffer, drops its spans and puts the cursor back at 0, so the next typed key
     * starts a fresh query.
     */
    private void clearTypedText() {
        mDefaultKeySsb.clear();
        mDefaultKeySsb.clearSpans();
        Selection.setSelection(mDefaultKeySsb, 0);
    }

    /**
     * Reads the keys onSaveInstanceState writes for a pending add; missing cells default to 0 and
     * a missing screen to -1.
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

    /**
     * Used when there is no saved state: the workspace, drawer and preview go back to their
     * defaults.
     */
    private void restoreDefaultState() {
        mWorkspace.initDefaultState();
        mAppDrawer.initDefaultState();
        mSenseFrame.initDefaultState();
    }

    /**
     * Rebuilds the visible state from the bundle in a fixed order: current screen, drawer state
     * before the drawer is shown, overlay panels, editor, preview (page set before showing), the
     * folder awaiting rename, menus, and finally the external running-app bar. Every show here is
     * without animation.
     */
    private void restoreInstanceState(Bundle savedState) {
        // -1 means no screen was saved, which keeps the default screen.
        int screen = savedState.getInt("launcher.current_screen", -1);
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
            // The folder is looked up again by id, so the rename dialog works on the freshly
            // loaded instance.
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

                // Same pairing as the message that shows the external running-app bar: workspace
                // draw state 3, then the slide in.
                mWorkspace.setDrawState(3);
                mSlideDownAnimator.animateIn();
            }
        }
    }

    /**
     * Reopens a saved folder after binding. It does nothing when a folder is already open, finds
     * the icon by folder id in the workspace, drawer or dock according to whereOpen, and opens the
     * folder from the icon's rect in the drag layer. When no icon is found, nothing is opened.
     */
    @Override
    public void reOpenFolder(long folderInfoId, int whereOpen, boolean isInEditState) {
        if(isFolderOpen())//已经打开就不再打开
            return;
        FolderIcon folderIcon = null;
        // Stays empty when the icon is missing.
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

    /**
     * Rebuilds the folder-edit dialog from saved keys. A folder id of -1 means a new folder and
     * uses no icon. Otherwise the icon is rebuilt from the drawer service, sFolders or the dock
     * model according to the icon type, and the method returns when none is found. The open type
     * then selects the listener: 0 the folder frame's user folder, 1 the editor, 2 the drawer.
     */
    public void reOpenFolderEdit(Bundle savedInstanceState, boolean isFromAppDrawerAevice) {
        int openType = savedInstanceState.getInt("launcher.edit_folder_open_type");
        int folderIconType = savedInstanceState.getInt("launcher.edit_foldericon_type");
        long folderInfoId = savedInstanceState.getLong("launcher.edit_folderinfo_id");
        FolderIcon folderIcon = null;
        int whereOpen = 0;//0代表桌面图标  1代表应用抽屉   2代表dock条里的图标  3代表领屏的图标
        if (folderInfoId == -1)//表示新建
        {
            folderIcon = null;
        } else {
            //表明是编辑，要找到自身的folderIcon
            switch (folderIconType) {
                case 0://代表桌面图标或代表应用抽屉
                {
                    UserFolderInfo folderInfo = null;
                    // For type 0 the caller decides the source: the drawer's service when the
                    // drawer was visible, otherwise the static folder map.
                    if (isFromAppDrawerAevice) {
                        folderInfo = AppDrawerFactory.getService().getFolderInfo(
                                folderInfoId);
                        whereOpen = 1;
                    } else {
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
            if (folderIcon == null)
                return;
            folderIcon.setFolderIconType(folderIconType);
        }

        switch (openType) {
            case 0:
                // Type 0 needs the folder frame's user folder as listener. When it does not exist
                // yet, the folder is opened and closed without animation to create it.
                if (mFolderFrameLayout.mCustomUserFolder == null) {
                    if (folderIcon != null) {//如果没有打开文件夹，重建
                        int[] pos = new int[2];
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
            // Both branches of onSaveInstanceState write this flag whenever they write anything,
            // so its absence, or a null bundle, means a fresh start.
            restoreState = savedState.getBoolean("launcher.restore_from_save_state");
        }

        Log.d("Launcher", "restore from save state = " + restoreState
                + ", savedState = " + savedState);

        if (!restoreState) {
            restoreDefaultState();
        } else {
            // the home page and the looping are read again; the saved page is shown
            mWorkspace.initDefaultState();
            restoreInstanceState(savedState);
        }

    }

    /**
     * Called from setupViews and again on a theme change. It removes all menu and home actions
     * before adding the themed ones again, so a repeat call does not duplicate them.
     */
    private void setupActionBar() {
        mActionBar = (ActionBarView) findViewById(R.id.action_bar);
        mActionBar.setActionListener(this);
        mDeleteZone.setActionBar(mActionBar);
        mRunningAppBar.setActionBar(mAppDrawer.getActionBar());
        // draw indicator
        mScreenIndicator = (ScreenIndicator)mActionBar.setCustomNavigationView(R.layout.indicator);
        // The indicator is the action bar's custom navigation view and is also handed to the
        // workspace.
        mWorkspace.setIndicator(mScreenIndicator);

        setScreenIndicatorMode(mSettingScreenInfo.getScreenIndicatorMode());

        if (mActionBar != null) {
            mActionBar.removeAllMenuActions();
            mActionBar.removeAllHomeViews();
        }

        addThemeMenuAction(getContext());
    }

    /**
     * Adds the action bar buttons with themed images. The indexes are the ones onActionClick
     * switches on: 0 search, 1 voice search (only when voice recognition is supported), 2 app
     * drawer, 3 workspace editor, 5 gesture panel, 4 menu.
     */
    public void addThemeMenuAction(Context context) {
        Drawable drawable = ThemeFactory.getDrawable(context, 6,
                R.drawable.action_screen_search_normal_selector);
        mActionBar.addNaviAction(0, drawable, null);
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

    /**
     * Finds each view and wires it to the single DragController: the drag layer scrolls, the
     * workspace is scroller and move target, each drop area is registered under its view id, and
     * the delete zone, workspace and dock listen to drags. show and close later swap the delete
     * zone's listener for the drawer's while the drawer is visible.
     */
    private void setupViews() {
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
        // Paired with unregisterProvider in onDestroy.
        mWorkspace.registerProvider();
        final Workspace workspace = mWorkspace;
        // View haptics are off, yet long presses still vibrate because they pass
        // FLAG_IGNORE_VIEW_SETTING.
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
        // The delete zone's own indicator is handed to the workspace, which toggles it.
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

        // setupActionBar runs last because it reads the delete zone, running-app bar, drawer and
        // workspace set above.
        mAppDrawer.setWorkspace(workspace);

        setupActionBar();
    }

    /**
     * Reads the hide-dock setting on each call, so it follows changes saved by updateHideDock.
     */
    private boolean isHideDock(){
        boolean isHideDock = mSettingScreenInfo.isHideDock();

        return isHideDock;
    }

    public ScreenIndicator getScreenIndicator() {
        return mScreenIndicator;
    }

    /**
     * Points the delete zone at the bar it should take over. Inside the editor it uses the
     * editor's bar and hides the delete-zone indicator; outside it uses the main bar and shows the
     * indicator unless the indicator mode is 2.
     */
    public void setActionBar(boolean isInEditor) {
        if(mDeleteZone!=null){
            if (isInEditor) {
                mWorkspace.setDeleteZoneIndicatorVisible(false);
                if (mWorkspaceEditer != null) {
                    mDeleteZone.setActionBar(mWorkspaceEditer.getActionBar());
                }
            } else {
                if (mSettingScreenInfo != null && mSettingScreenInfo.getScreenIndicatorMode() != 2) {
                    mWorkspace.setDeleteZoneIndicatorVisible(true);
                }
                mDeleteZone.setActionBar(mActionBar);
            }
            
        }
    }

    /**
     * Uses the current screen as the inflation parent, which only supplies layout params; the view
     * is not attached.
     */
    View createShortcut(ShortcutInfo info) {
        return createShortcut(R.layout.application,
                (ViewGroup) mWorkspace.getChildAt(mWorkspace.getCurrentScreen()), info);
    }

    /**
     * Inflates a BubbleTextView without attaching it, tags it with the item, draws the cached icon
     * above the title, and registers the view as the item's observer so later changes to the item
     * reach it. Notified items also get control icon 6 and their unread count. Clicks come back to
     * onClick.
     */
    public View createShortcut(int layoutResId, ViewGroup parent, ShortcutInfo info) {
        BubbleTextView favorite = (BubbleTextView) mInflater.inflate(layoutResId, parent, false);
        favorite.setTag(info);
        favorite.setCompoundDrawablesWithIntrinsicBounds(null, new FastBitmapDrawable(
                info.getIcon(mIconCache)), null, null);
        if (info.isNotified) {
            favorite.setControlIconType(6);
            favorite.setUnReadCount(info.unReadCount);
        }
        info.registerObserver(favorite);
        favorite.setText(info.title);
        favorite.setOnClickListener(this);
        return favorite;
    }

    /**
     * Looks for a free 1x1 cell nearest the requested one; when there is none, nothing is added.
     * The shortcut info comes from the model by intent and gets the new-task and reset-if-needed
     * flags before the workspace adds it under the current lock state.
     */
    void completeAddApplication(Intent data, int screen, int cellX, int cellY) {
        final int[] cellXY = mCellCoordinates;
        if (findSingleSlot(cellXY, screen, cellX, cellY)) {
            final ShortcutInfo info = mModel.getShortcutInfo(getPackageManager(), data, this);
            if (info != null) {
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
        // A null info or a missing dock adds nothing; index is the dock position that was saved in
        // cellX.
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
        // Adds a shortcut built from the creator's result into the nearest free cell. The model
        // stores it first, and a view is created only once the model reports binding finished.
        ShortcutInfo info = ShortcutInfo.createFromIntent(this, data);
        final int[] cellXY = mCellCoordinates;
        if (findSingleSlot(cellXY, screen, cellX, cellY)) {
            // instanceof is false for null, so this also skips a shortcut that createFromIntent
            // did not build.
            if (info  instanceof ShortcutInfo) {
                IScreenModel model = LauncherApplication.getDataOperator().getScreenModel();
                if (model != null) {
                    model.addItem(info, screen, cellXY[0], cellXY[1]);
                }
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
        // A null result intent adds nothing.
        if (data != null) {
            ShortcutInfo info = ShortcutInfo.createFromIntent(this, data);
            if (mDockLayout != null) {
                mDockLayout.addSystemShortcut(info, index);
            }
        }
    }

    /**
     * Turns an allocated widget id into a desktop widget. Spans come from the provider's minimum
     * size, and the first vacant area is searched from cell 0,0. On failure the id is freed and a
     * no-room toast shown. On success the item is stored, a host view is built and tagged, a ready
     * broadcast is sent, and the view is added. Missing provider info or a missing screen also
     * frees the id.
     */
    private void completeAddAppWidget(int appWidgetId,int screen) {
        AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
        final CellLayout layout = (CellLayout) mWorkspace.getChildAt(screen);

        Log.d("Launcher", "addAppWidget screen = " + screen
                + " widgetInfo = " + appWidgetInfo
                + " at layout = " + layout);

        if (appWidgetInfo != null && layout != null) {
            // rectToCell converts the minimum pixel size into cell spans for this layout.
            final int[] spans = layout.rectToCell(appWidgetInfo.minWidth,
                    appWidgetInfo.minHeight);
            final int[] xy = mCellCoordinates;
            //寻找做空闲位置
            boolean found = layout.findNearestVacantArea(0, 0, spans[0], spans[1], xy);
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
            model.addItem(widgetInfo, screen, xy[0], xy[1]);

            if (mAppWidgetHost != null) {
                mDesktopItems.add(widgetInfo);

                final AppWidgetHostView hostView = mAppWidgetHost.createView(this,
                        appWidgetId, appWidgetInfo);

                hostView.setAppWidget(appWidgetId, appWidgetInfo);
                hostView.setTag(widgetInfo);

                widgetInfo.hostView = hostView;

                // Announces the widget's id, provider and spans.
                Workspace.appwidgetReadyBroadcast(appWidgetId, widgetInfo.providerIntent.getComponent(), spans, this);

                mWorkspace.addInScreen(widgetInfo.hostView, screen, xy[0], xy[1],
                        widgetInfo.spanX, widgetInfo.spanY, isWorkspaceLocked());

                // Asks the workspace to clear its cached vacant cells now that the area is taken.
                LauncherApplication.sendMessage(R.id.workspace,this,IMessageId.WORKSPACE_CLEAR_VACANT_CACHE,-1);
            }
        } else if (appWidgetId != -1 && mAppWidgetHost != null) {
            mAppWidgetHost.deleteAppWidgetId(appWidgetId);
        }
    }

    /**
     * Adds a GoWidget described by a bundle; missing keys fall back to defaults (screen -1, theme
     * id -1, prototype 0, spans 1). The widget is registered with the model first, and the later
     * failures (no room, no view) remove it again by id. It returns true only when the view was
     * added and stored.
     */
    private boolean completeAddGoWidget(Bundle data) {
        if (data == null) {
            return false;
        }

        boolean result = false;
        GoWidgetBaseInfo widgetInfo = new GoWidgetBaseInfo();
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
        int minWidth =0 ;
        int minHeight =0 ;
        // A provider overrides the pixel size, the package and the configure class; an inner
        // widget entry for that package then replaces the package and prototype.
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
        // -1 means the current screen.
        if(addScreen == -1) {
            addScreen = mWorkspace.getCurrentScreen();
        }

        CellLayout cellLayout = (CellLayout) mWorkspace.getChildAt(addScreen);
        if (cellLayout == null || !adde) {
            return false;
        }

        // Spans come from the pixel size together with the bundle's column and row counts.
        int[] spans = CellLayout.rectToCellForGoWidget(minWidth, minHeight, this, minSpanX, minSpanY);
        int countX = spans[0];
        int countY = spans[1];

        // A caller may fix the cell; otherwise the workspace estimates a drop cell for the spans
        // on the chosen screen.
        int[] xy = data.getIntArray("gowidget_cell_xy");
        if (xy == null) {
            xy = mCellCoordinates;
            // 查看当前屏幕是否有空间，无空间则提示
            boolean findCell = mWorkspace.estimateDropCell(0, 0, countX, countY, null,
                    cellLayout, xy);

            if (!findCell) {
                showNoRoomToast();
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
            // The view is added unlocked. The cell and spans are stored on the item afterwards,
            // then the widget is started with the same bundle and saved to the screen model.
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
            if (screenModel != null) {
                screenModel.addItem(launcherAppWidgetInfo, addScreen,
                        launcherAppWidgetInfo.cellX, launcherAppWidgetInfo.cellY);
            }

            result = true;
        }

        if (!result) {
            //  inflate 失败 --> 移除 gowidget 资源及基本信息
            goWidgetModel.removeWidgetById(widgetInfo.widgetId);
            return false;
        }


        return true;
    }

    /**
     * Starts the system widget picker for the given screen. The add target is marked valid, the
     * workspace locks while waiting, and a fresh widget id goes with request 9, which
     * onActivityResult frees if the pick is cancelled.
     */
    private void showAddSystemWidget(final int screen) {
        this.mAddItemCellInfo.screen = screen;
        this.mAddItemCellInfo.valid = true;
        mWaitingForResult = true;
        int appWidgetId = this.mAppWidgetHost.allocateAppWidgetId();
        Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        this.startActivityForResult(pickIntent, 9);
    }

    /**
     * Dismisses the known dialogs and closes panels, then clears the waiting flag so the workspace
     * unlocks.
     */
    void closeAllSystemDialogs() {
        getWindow().closeAllPanels();

        // the dialogs may not be showing, so failures are ignored
        try {
            dismissDialog(IDialogId.DIALOG_CREATE_SHORTCUT);
        } catch (Exception e) {
        }
        try {
            dismissDialog(IDialogId.DIALOG_RENAME_FOLDER);
        } catch (Exception e) {
        }
        try {
            dismissDialog(IDialogId.DIALOG_EDIT_FOLDER_NAME);
        } catch (Exception e) {
        }
        try {
            dismissDialog(IDialogId.DIALOG_FOLDER_NAME);
        } catch (Exception e) {
        }
        try {
            dismissDialog(IDialogId.DIALOG_DELETE_SCREEN_TIP);
        } catch (Exception e) {
        }

        // Without this reset, a dialog closed here would leave isWorkspaceLocked true.
        mWaitingForResult = false;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Handles the home intent and the tap on the lock notification. A home intent closes
        // dialogs, panels, the editor, the preview and the drawer, and hides the soft keyboard. A
        // notify extra of 101 toggles the menu unless the drawer, editor or preview is showing. A
        // quick action menu is always dismissed.
        super.onNewIntent(intent);

        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            closeAllSystemDialogs();
            // isHomeKey is true when FLAG_ACTIVITY_BROUGHT_TO_FRONT is not set. Only then do the
            // default-screen move (with the drawer hidden) and the drawer close animate.
            final boolean isHomeKey = (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
            final boolean isAppDrawerVisible = this.isViewVisible(R.id.appdrawer);
            final boolean needScrollToDefaultScreen = !this.mWorkspace.isDefaultScreenShowing();
            if (needScrollToDefaultScreen) {
                this.mWorkspace.moveToDefaultScreen(isHomeKey && !isAppDrawerVisible);
                closeFolder(false);
            }
            close(R.id.widget_resizer, false);
            close(R.id.workspace_editor, false);
            close(R.id.folderEditDialog, false);
            close(R.id.screenlayout, false);
            close(R.id.hideAppDialog, false);
            close(R.id.appdrawer, isHomeKey && isAppDrawerVisible);
            close(R.id.diyGesture, false);

            // Close the soft keyboard if it's showing.
            View v = getWindow().peekDecorView();
            if (v != null && v.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }

        // showNotification's pending intent puts 101 under this key.
        final int item = intent.getIntExtra("notify", 0);
        if (item == 101) {
            if (isViewVisible(R.id.appdrawer) || isViewVisible(R.id.workspace_editor) || isViewVisible(R.id.screenlayout)) {
                return;
            }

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

        if (mQuickActionMenu != null && mQuickActionMenu.isShowing()) {
            mQuickActionMenu.dismiss();
        }
    }

    /**
     * Defers most of the restore: the bundle is kept and given to super only at the end of
     * finishBindingItems, once the views exist. The action item is rebuilt from its saved fields
     * when its id is positive, and the folder name, theme flags and themed icons are refreshed.
     */
    @Override
    protected void onRestoreInstanceState(Bundle state) {
        Log.d("Launcher", "onRestoreInstanceState savedInstanceState = " + state);
        mSavedInstanceState = state;
        if (mSavedInstanceState != null && mActionItemInfo == null
                && mSavedInstanceState.getLong("workspace.action_item_info_id") > 0) {
            // An anonymous ItemInfo carries only the saved fields. It is neither a ShortcutInfo
            // nor a FolderInfo until finishBindingItems swaps in the tag of the view at the same
            // cell.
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
            mFolderNameChangeSwitch = mSavedInstanceState.getString("launcher.folder_name");
        }

        if (mSavedInstanceState != null) {
            mIsFinishedApplyingTheme = mSavedInstanceState.getBoolean("IsFinishedApplyingTheme", true);
        }

        if (mSavedInstanceState != null) {
            mIsNeedReUpdateShortcuts = mSavedInstanceState.getBoolean("IsNeedReUpdateShortcuts", true);
        }

        // Applies themed icons and colors again to the delete zone, the action bar dividers, the
        // editor and the three indicators.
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
     * Used when the activity must save while the loader is still binding. The views are not ready,
     * so each value is copied from the bundle received in onCreate into the new one; nothing is
     * written when that bundle is null. The pending add cell is also put back into
     * mAddItemCellInfo.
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
                // Edit type 6 also carries the selected GoWidget index, which defaults to 1.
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
            boolean isEditFolderAppDrawer = mSavedState.getBoolean("launcher.folder_edit_appdrawer_visible",
                    false);
            outState.putBoolean("launcher.folder_edit_appdrawer_visible", isEditFolderAppDrawer);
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
            // The folder name comes from the latest typed value, not from the old bundle.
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

    /**
     * Saves nothing while a settings screen is open. During loading the old bundle is carried
     * over. Otherwise each visible component writes a flag and its own state, and the open folder,
     * pending add, rename target and action item are written under their keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        Log.i("Launcher", "----------onSaveInstanceState");
        Log.d("Launcher", "onSaveInstanceState mEnterSetting = " + mEnterSetting
                + " mWorkspaceLoading = " + mWorkspaceLoading);
        // Returning here leaves the bundle without the restore flag, so the next creation starts
        // from the default state.
        if (mEnterSetting) {
            return;
        }
        if (mWorkspaceLoading) {
            saveStateCreateBundle(outState);
        } else {
            outState.putBoolean("launcher.restore_from_save_state", true);

            // 保存当前所在的屏幕
            outState.putInt("launcher.current_screen", mWorkspace.getCurrentScreen());

            outState.putBoolean("IsFinishedApplyingTheme", mIsFinishedApplyingTheme);

            // 保存已经打开的文件夹
            ArrayList<Folder> openFolder = mWorkspace.getOpenFolders();
            // Saves the ids of the workspace's open folders as a long array.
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

            // A pending add is saved only while a result is awaited; restorePendingAddInfo reads
            // the same keys.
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
                // Drawer menu type 1 is the sort menu and 2 the more menu; other types save
                // nothing.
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
                // Saves the open folder's id, where it was opened and its edit state;
                // finishBindingItems and restoreAppDrawerFolderStatus read them back.
                FolderInfo folderInfo = mFolderFrameLayout.getFolderInfo();
                if (folderInfo != null) {
                    outState.putLong("launcher.folder_open_info_id", folderInfo.id);
                    outState.putInt("launcher.folder_open_where",
                            mFolderFrameLayout.getWhereOpen());
                    outState.putBoolean("launcher.folder_open_is_in_edit_state",
                            mFolderFrameLayout.isInEditState());
                    outState.putString("launcher.folder_name", mFolderNameChange);
                    outState.putBoolean("launcher.folder_name_is_in_edit_state", mIsOpenFolderNameEdt);
                }
            }
            // The dock writes its own keys; onCreate hands the bundle back to the dock's
            // restoreInstanceState.
            if (mDockLayout != null) {
                mDockLayout.onSaveInstanceState(outState);
            }

            // The external bar's visibility is written even when it is false.
            IAppDrawerManager lManager = AppDrawerFactory.getManager();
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
                // ShortcutInfo keeps its title as a CharSequence, so it is converted; a null title
                // is saved as null.
                String title = null;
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

    /**
     * Broadcasts a fixed stop action each time the activity stops; onStart sends the matching
     * start action.
     */
    @Override
    public void onStop() {
        super.onStop();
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
        // Compares language and country with the locale recorded in onCreate. Any difference calls
        // onExit(true), which does not finish the activity but calls LauncherApplication.exit().
        // For example, en_US to en_GB differs only in country and still triggers it.
        super.onConfigurationChanged(newConfig);
        if (newConfig != null) {
            Locale curLocal = newConfig.locale;
            String curLang = curLocal.getLanguage();
            String curCoun = curLocal.getCountry();

            if (mCurLocale != null) {
                String oldLang = mCurLocale.getLanguage();
                String oldCoun = mCurLocale.getCountry();

                if (!oldLang.equals(curLang) || !oldCoun.equals(curCoun)) {

                    onExit(true);

                }
            }
        }
    }

    /**
     * Tears down in order: stop the loader, unbind items, unregister observers and receivers,
     * cancel animations, then call cleanup on each component and null its field. Last, it drops
     * the application's references to this activity and clears all message handlers.
     */
    @Override
    public void onDestroy() {
        Log.d("Launcher", "onDestroy");

        super.onDestroy();
        mNotificationControler = null;

        TextKeyListener.getInstance().release();
        mModel.stopLoader();
        unbindDesktopItems();
        unregisterContentObservers();
        unregisterCustomReceiver();

        // 停止所有的动画
        cancelAllAnimation();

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
        AppDrawerFactory.destoryManager();
        LauncherApplication.getInstance().setCallbacks(null);
        LauncherApplication.getInstance().setLauncher(null);

        LauncherApplication.clearAllMessageHandler();
    }

    /**
     * Every result request made by this activity passes through here. A non-negative code raises
     * mWaitingForResult, which locks the workspace until onActivityResult. The notification
     * controller is told about the started intent.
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

    /**
     * Closes the drawer, uses and clears the typed keys when no query is given, tags the search
     * source, and hands the search to SearchManager with this component.
     */
    @Override
    public void startSearch(String initialQuery, boolean selectInitialQuery,
                            Bundle appSearchData, boolean globalSearch) {
        // close the app drawer
        close(R.id.appdrawer, true);

        if (initialQuery == null) {
            // Use any text typed in the launcher as the initial query
            initialQuery = getTypedText();
            clearTypedText();
        }
        if (appSearchData == null) {
            appSearchData = new Bundle();
            appSearchData.putString("source", "launcher-search");
        }

        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchManager.startSearch(initialQuery, selectInitialQuery, getComponentName(),
                appSearchData, globalSearch);
    }

    /**
     * Starts web search by voice in a new task that is kept out of recents.
     */
    private void startVoiceSearch() {
        Intent intent = new Intent("android.speech.action.WEB_SEARCH");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivitySafely(intent, "startVoiceSearch");
    }

    /**
     * ActionBar action click events handler.
     */
    @Override
    public void onActionClick(int index) {
        // Clicks on the action bar buttons, using the indexes addThemeMenuAction assigned. An open
        // resizer is closed first, and clicks are ignored while the editor fade runs.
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
                    // In lock-screen mode the editor cannot be entered; the bus message posts the
                    // lock notice instead.
                    LauncherApplication.sendMessage(IViewId.MAIN, this, IMessageId.LAUNCHER_LOCK_SCREEN_TOAST, 0);
                } else {
                    enterWorkspaceWithAnimation();
                }

                break;
            // menu button
            case 4:
                // The popup menu view is looked up on first use and then toggled.
                if (mPopupMenuBar == null) {
                    mPopupMenuBar = ((PopupMenuBar) findViewById(R.id.popupmenu));
                }
                if (mPopupMenuBar != null) {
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
        mActionBar.removeGuideView();

    }

    @Override
    public void showToast(String str, int duration) {

        if (mCustomToast != null) {
            mCustomToast.showToast(str, duration);
        }

    }

	/**
	 * Builds and shows the main popup menu. The listener maps a position to an id through
	 * MenuData.sMenuID and dismisses the menu after any valid selection. The icon ids are themed;
	 * in lock-screen mode the lock icon at index 5 becomes the unlock icon and setMenuData picks
	 * the other string array.
	 */
	private void showMenu() {
		OnMenuEventListener listener = new OnMenuEventListener() {

			@Override
			public void onMenuItemSelected(int intemIndex) {
				// Positions outside MenuData.sMenuID are ignored and leave the menu open.
				if (intemIndex >= 0 && intemIndex < MenuData.sMenuID.length) {
					switch (MenuData.sMenuID[intemIndex]) {
					case 0: {
						if (CompatibleUtils.NEEDS_COMPATIBLE) {
							startActivity(new Intent(Launcher.this, SettingActivity.class));
						} else {
							Intent intent = new Intent(Launcher.this, MainSettingHeaders.class);
							startActivity(intent);
						}
						// Set so that onSaveInstanceState skips saving while the settings screen
						// is up.
						mEnterSetting = true;
					}
						break;
					case 1: {
						show(R.id.screenlayout, false);
					}
						break;
					case 2: {
						Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						startActivity(intent);
					}
						break;
					case 3: {
						Intent intent = new Intent();
						intent.setClass(Launcher.this, ThemeManagerActivity.class);
						Launcher.this.startActivity(intent);
					}
						break;
					case 4: {
						LauncherUtil.startFeedbackIntent(Launcher.this);
					}
						break;
					case 5: {
						// Locking asks first through a dialog; unlocking happens at once and posts
						// the unlock notice.
						if (!mSettingScreenInfo.isLockScreen()) {
							showDialog(IDialogId.DIALOG_LOCK_SCREEN_TIP);
						} else {
							mSettingScreenInfo.setLockScreen(false, true);
							showNotification(102, false);
						}
					}
						break;
					case 6: {
						if (mNotificationLayout != null) {
							if (AppUtils.isAppExist(getContext(), "com.sytadex.golauncherex.notification")) {
								mNotificationLayout.show();
							} else {
								mNotificationControler.downloadNotificationApp(getContext());
							}
						}
					}
						break;
					}

					mPopupMenuBar.dismiss();
				}
			}
		};

		int[] themeDrawableId = { ThemeFactory.getResourceId(getContext(), 6,
				R.drawable.menuitem_preference),
				ThemeFactory.getResourceId(getContext(), 6,
						R.drawable.menuitem_syssetting),
				ThemeFactory.getResourceId(getContext(), 6,
						R.drawable.menuitem_screenedit),
				ThemeFactory.getResourceId(getContext(), 6, R.drawable.menuitem_theme),
				ThemeFactory.getResourceId(getContext(), 6, R.drawable.menuitem_fb),
				ThemeFactory.getResourceId(getContext(), 6,
						R.drawable.menuitem_lockscreen),
				ThemeFactory.getResourceId(getContext(), 6,
						R.drawable.menuitem_notification) };

		int menuThemeUnLockImg = ThemeFactory.getResourceId(getContext(),
				6, R.drawable.menuitem_unlockscreen);

		if (!mSettingScreenInfo.isLockScreen()) {
			setMenuData(mSettingScreenInfo.isLockScreen(), listener, themeDrawableId, 0);
		} else {
			themeDrawableId[5] = menuThemeUnLockImg;
			setMenuData(mSettingScreenInfo.isLockScreen(), listener, themeDrawableId, 0);
		}
		mPopupMenuBar.setMenuType(0);
		// Placed at the top right of the workspace, offset down by the action bar's height.
		int menubarTop = mActionBar.getHeight();
		mPopupMenuBar.showAtPosition(mWorkspace, Gravity.RIGHT | Gravity.TOP, 0, menubarTop);
	}

	/**
	 * mode is the lock-screen state. Each state uses its own string array, with the same title,
	 * layout and icons.
	 */
	public void setMenuData(boolean mode, OnMenuEventListener listener, int[] themeImgId, int menuBarStyle) {
		if (!mode) {
			String[] menuScreen = getResources().getStringArray(R.array.screen_menu_lock_screen);

			mPopupMenuBar.setMenuData(getResources().getString(R.string.menu_title_setting), listener,
					R.layout.menu_layout, menuScreen, themeImgId, menuBarStyle);
		} else {
			String[] menuScreen = getResources().getStringArray(R.array.screen_menu_unlock_screen);

			mPopupMenuBar.setMenuData(getResources().getString(R.string.menu_title_setting), listener,
					R.layout.menu_layout, menuScreen, themeImgId, menuBarStyle);
		}

	}

	/**
	 * Finds the popup menu view on first use.
	 */
	public PopupMenuBar getPopupMenuBar() {
		if (mPopupMenuBar == null) {
			mPopupMenuBar = (PopupMenuBar) findViewById(R.id.popupmenu);
		}
		return mPopupMenuBar;
	}

	public boolean isShowMenu() {
		return mPopupMenuBar != null && mPopupMenuBar.isShowing();
	}

	/**
	 * Posts the lock notice for type 101, or the unlock notice for any other type. Both use the
	 * lock icon's resource id as notification id, so one replaces the other. Tapping opens this
	 * activity single-top with notify 101, which onNewIntent handles. The lock notice resets a
	 * 5-second throttle; the unlock notice cancels all of this app's notifications after 2
	 * seconds.
	 */
	private void showNotification(int type, boolean fromMenu) {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}

		String tickerText = "";
		String contentText = "";
		int layout_id = 0;
		String contentTitle;
		if (type == 101) {
			// Menu-triggered notices are throttled: while mIsShow is set, a new one returns at
			// once. Calls not from the menu skip this and leave the ticker empty.
			if (fromMenu) {
				if (mIsShow) {
					return;
				}
				// On SDK 16 or on the compatible path, the ticker alternates between the title and
				// the title plus a space.
				final String version = Build.VERSION.SDK;
				final int ver = Integer.parseInt(version);
				if (CompatibleUtils.NEEDS_COMPATIBLE || ver == 16) {
					if (mOdd) {
						tickerText = getContext().getString(R.string.lockScreenNotificationTitle);
						mOdd = false;
					} else {
						tickerText = getContext().getString(R.string.lockScreenNotificationTitle) + " ";
						mOdd = true;
					}
				} else {
					tickerText = getContext().getString(R.string.lockScreenNotificationTitle);
				}
				mIsShow = true;
			}
			layout_id = R.drawable.menuitem_lockscreen;
			contentTitle = getContext().getString(R.string.lockScreenNotificationTitle);
			contentText = getContext().getString(R.string.lockScreenNotificationContent);
			// The pending intent is built once and reused. showNotificationStopAccessibility sets
			// it to null after its own use, so the next call here builds it again.
			if (mContentIntent == null) {
				Intent notificationIntent = new Intent(this, getClass());
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				notificationIntent.putExtra("notify", 101);
				mContentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			}
			mNotification = new Notification(layout_id, tickerText, System.currentTimeMillis());
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotification.setLatestEventInfo(this, contentTitle, contentText, mContentIntent);

			mNotificationManager.notify(R.drawable.menuitem_lockscreen, mNotification);
			myHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mIsShow = false;
				}
			}, 5000);
		} else {
			mNotificationManager.cancel(R.drawable.menuitem_lockscreen);
			layout_id = R.drawable.menuitem_unlockscreen;
			tickerText = contentTitle = getContext().getString(R.string.unlockScreenNotificationTitle);
			if (mContentIntent == null) {
				Intent notificationIntent = new Intent(this, getClass());
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				notificationIntent.putExtra("notify", 101);
				mContentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			}
			mNotification = new Notification(layout_id, tickerText, System.currentTimeMillis());
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotification.setLatestEventInfo(this, contentTitle, contentText, mContentIntent);
			mNotificationManager.notify(R.drawable.menuitem_lockscreen, mNotification);
			myHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mNotificationManager.cancelAll();
				}
			}, 2000);
		}
	}

	@Override
	public boolean onSearchRequested() {
		startSearch(null, false, null, true);
		return true;
	}

	/**
	 * Locked while loading, or while waiting for an activity result or a dialog.
	 */
	public boolean isWorkspaceLocked() {
		return mWorkspaceLoading || mWaitingForResult;
	}

	/**
	 * Widgets with a configure activity start it with code 5 and return false, so the add cell
	 * stays valid for that second result. Others are added at once, and true lets completeAdd
	 * reset the target.
	 */
	private boolean completePickAppWidget(Intent data, int screen) {
		boolean result = false;
		int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		AppWidgetProviderInfo appWidget = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
		if (appWidget.configure != null) {
			Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
			intent.setComponent(appWidget.configure);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			startActivityForResultSafely(intent, 5);

		} else {
			completeAddAppWidget(appWidgetId, screen);
			result = true;
		}
		return result;
	}

	/**
	 * Starts the create-shortcut flow for a SystemShortcut item: its activity becomes the intent
	 * component, its screen and cell become the add target, and results 6 or 1 complete it.
	 */
	private void processShortcut(final SystemShortcut shortcut) {
		if (shortcut != null) {
			Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
			ComponentName componentName = new ComponentName(shortcut.mInfo.activityInfo.packageName,
					shortcut.mInfo.activityInfo.name);
			intent.setComponent(componentName);
			mAddItemCellInfo.valid = true;
			mAddItemCellInfo.screen = shortcut.index;
			mAddItemCellInfo.cellX = shortcut.cellX;
			mAddItemCellInfo.cellY = shortcut.cellY;
			processShortcut(intent, 6, 1);
		}
	}

	/**
	 * pickShortcut lists an extra entry named like the applications group. When that entry is
	 * chosen, an app picker over launcher activities starts with requestCodeApplication; any other
	 * choice is the creator intent itself and starts with requestCodeShortcut.
	 */
	private void processShortcut(Intent intent, int requestCodeApplication, int requestCodeShortcut) {
		String applicationName = getResources().getString(R.string.group_applications);
		String shortcutName = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
		if ((applicationName != null) && (applicationName.equals(shortcutName))) {
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
			pickIntent.putExtra(Intent.EXTRA_INTENT, mainIntent);
			pickIntent.putExtra(Intent.EXTRA_TITLE, getText(R.string.title_select_application));
			startActivityForResultSafely(pickIntent, requestCodeApplication);
		} else {
			startActivityForResultSafely(intent, requestCodeShortcut);
		}
	}

	/**
	 * Dock variant: cellX carries the dock position, and codes 12 and 11 route the results to the
	 * dock methods in completeAdd.
	 */
	@Override
	public void processShortcutForDock(Intent intent, int target) {
		mAddItemCellInfo.valid = true;
		mAddItemCellInfo.cellX = target;
		processShortcut(intent, 12, 11);
	}

	void removeFolder(FolderInfo folder) {
		sFolders.remove(folder.id);
	}

	/**
	 * Searches for a free 1x1 cell nearest (x, y) on the given screen; returns false when that
	 * screen does not exist or has no free cell.
	 */
	private boolean findSingleSlot(int[] xy, int screen, int x, int y) {
		boolean found;

		final CellLayout layout = (CellLayout) mWorkspace.getChildAt(screen);
		found = layout != null ? findSlot(xy, layout, x, y, 1, 1) : false;

		return found;
	}

	/**
	 * Converts the cell to its center point and asks the layout for the nearest vacant area of the
	 * given spans, writing the found cell into xy.
	 */
	private boolean findSlot(int[] xy, CellLayout layout, int cellX, int cellY, int spanX, int spanY) {
		boolean found = false;
		if (layout != null) {
			int[] pt = mTempCell;
			layout.cellToRealCenterPoint(cellX, cellY, pt);
			found = layout.findNearestVacantArea(pt[0], pt[1], spanX, spanY, xy);
		}
		return found;
	}

	/**
	 * Closes the drawer and opens a chooser over wallpaper pickers as request 10; launch failures
	 * show a toast.
	 */
	private void startWallpaper() {
		close(R.id.appdrawer, true);

		final Intent pickWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);
		Intent chooser = Intent.createChooser(pickWallpaper, getText(R.string.chooser_wallpaper));
		try {
			startActivityForResult(chooser, 10);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
			Log.d("Launcher", "Launcher does not have the permission to launch " + chooser + ". "
					+ "Make sure to create a MAIN intent-filter for the corresponding activity "
					+ "or use the exported attribute for this activity. " + "tag= intent=" + chooser, e);
		}
	}

	/**
	 * Registers four receivers: system dialog closing, the GoWidget configure and focus actions,
	 * wallpaper change, and the theme apply action. unregisterCustomReceiver removes each one and
	 * nulls its field, so a second call skips them.
	 */
	private void registCustomReceiver() {
		mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mCloseSystemDialogsReceiver, filter);

		mGoWidgetReceiver = new GoWidgetActionReceiver();
		IntentFilter gofilter = new IntentFilter("com.sytadex.gowidget_action_config_finish");
		gofilter.addAction("com.sytadex.gowidget_action_request_focus");
		registerReceiver(mGoWidgetReceiver, gofilter);

		mWallpaperReceiver = new WallpaperIntentReceiver();
		IntentFilter wallpaperfilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(mWallpaperReceiver, wallpaperfilter);

		mThemeReceiver = new ThemeActionReceiver();
		registerReceiver(mThemeReceiver, new IntentFilter("com.sytadex.go.launcher.MyThemes.mythemeaction"));
	}

	private void unregisterCustomReceiver() {
		if (mCloseSystemDialogsReceiver != null) {
			unregisterReceiver(mCloseSystemDialogsReceiver);
			mCloseSystemDialogsReceiver = null;
		}

		if (mGoWidgetReceiver != null) {
			unregisterReceiver(mGoWidgetReceiver);
			mGoWidgetReceiver = null;
		}

		if (mWallpaperReceiver != null) {
			unregisterReceiver(mWallpaperReceiver);
			mWallpaperReceiver = null;
		}

		if (mThemeReceiver != null) {
			unregisterReceiver(mThemeReceiver);
			mThemeReceiver = null;
		}
	}

	/**
	 * Subscribes this activity to setting changes and watches the widget reset URI with
	 * descendants included.
	 */
	private void registerContentObservers() {
		LauncherApplication.getSettings().registerObserver(this);
		mWidgetObserver = new AppWidgetResetObserver();
		final ContentResolver resolver = getContentResolver();
		resolver.registerContentObserver(LauncherProvider.CONTENT_APPWIDGET_RESET_URI, true, mWidgetObserver);
	}

	private void unregisterContentObservers() {
		LauncherApplication.getSettings().unregisterObserver(this);

		if (mWidgetObserver != null) {
			getContentResolver().unregisterContentObserver(mWidgetObserver);
			mWidgetObserver = null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/** Closes the topmost open component when the back key is pressed	*/
	public void onBackPressed() {
		// For aborting the pop menu
		if(mPopupMenuBar != null && mPopupMenuBar.isShowing()) {
			mPopupMenuBar.onBackKeyPressed();
			return;
		}

		// A showing folder-edit or hide-app dialog takes the back key alone. Because of the
		// short-circuit, cancelHideApp runs only when no folder edit was showing.
		if( cancelFolderEdit() || cancelHideApp() ) {

		}
		else {
			// Otherwise every open overlay panel is closed. Then the drawer, the resizer or
			// editor, the preview, the open folder and the external running-app bar each get the
			// key in turn.
			if(isViewVisible(R.id.diyGesture)) {
				mDiyGesture.close();
			}
			if(isViewVisible(R.id.notificationLayout)) {
				mNotificationLayout.close();
			}
			if (isViewVisible(R.id.featureAndUpdateLayout)) {
				mFeatureAndUpdateLayout.close();
			}
			if(isViewVisible(R.id.changeIconPreview)){
				mChangeIconPreviewLayout.close();
			}

			// an open folder inside the app drawer consumes the back key first
			if(isViewVisible(R.id.appdrawer)){
				if(mFolderFrameLayout !=  null && mFolderFrameLayout.onBackKeyPressed()){
					return;
				}
				mAppDrawer.onBackKeyPressed();
			}

			// The resizer takes precedence over the editor; an open folder inside the editor
			// closes and consumes the key.
			if(isViewVisible(R.id.widget_resizer)) {
				mWidgetResizer.cancelResize();
			}
			//the workspace editor listen to a back pressed
			else if(isViewVisible(R.id.workspace_editor)) {
				if(isFolderOpen()) {
					closeFolder(true);
					return;
				}
				mWorkspaceEditer.onBackKeyPressed();
			}

			if( mSenseFrame.getVisibility() == View.VISIBLE)
			{
				mSenseFrame.onBackKeyPressed();
			}


			// close the opened folder
			closeFolder(true);
			IAppDrawerManager appDrawerManager = AppDrawerFactory.getManager();
			if (appDrawerManager != null && appDrawerManager.isShowing(R.id.appdrawer_external_running_app)) {
				RunningAppContainer runningAppContainer = (RunningAppContainer) appDrawerManager.getComponent(R.id.appdrawer_external_running_app);
				// The container handles the key first. When it does not, the bar slides out and is
				// closed, and mAnimationBack lets the animator restore the workspace at the end.
				boolean handled = runningAppContainer.onBackKeyPressed();
				if (!handled) {
					mAnimationBack = true;
					if (mSlideDownAnimator != null) {
						mSlideDownAnimator.animateOut();
						appDrawerManager.close(R.id.appdrawer_external_running_app);
					}
				}
			}
		}
	}

    /**
     * Reset notifications from the provider restart widget listening.
     */
    private void onAppWidgetReset() {
        mAppWidgetHost.startListening();
    }

    /**
     * Unbinds every item bound during this activity's life.
     */
    private void unbindDesktopItems() {
        for (ItemInfo item: mDesktopItems) {
           item.unbind();
        }
    }

	/** Indicates the event that a view has been clicked	*/
	public void onClick(View v) {
		// Retrieve the associated tag
		Object tag = v.getTag();

		// Shortcuts without an intent are dispatched as launcher actions; other shortcuts start
		// their intent, and folders open.
		if( tag instanceof ShortcutInfo ) {
			final ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
			// shortcuts without an intent are launcher actions identified by their drawable
			if(shortcutInfo.intent == null && shortcutInfo.icon_type != 0 && shortcutInfo.icon_package !=null ) {
				// The drawable is looked up by name in the item's package. An unknown name gives
				// 0, which goShortcutResponse maps to no action.
				int drawable = getResources().getIdentifier(shortcutInfo.icon_path, "drawable", shortcutInfo.icon_package);
				goShortcutResponse(drawable);

			}
			else {
				Intent intent = shortcutInfo.intent;
				// Sets the source bounds to have the animation start from
				int[] pos = new int[2];
				v.getLocationOnScreen(pos);
				// The source bounds are the view's rect on screen, given to the started activity
				// as the origin of its launch.
				intent.setSourceBounds(new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight()));
				startActivitySafely(intent, tag);
			}
		} else if (tag instanceof FolderInfo) {
				Rect rect = getLocRectInDrayLayer(v);
				FolderIcon folderIcon = (FolderIcon)v;
				// A FolderInfo tag implies the clicked view is a FolderIcon. It is opened with
				// type 0, with the tag's info (a live folder icon holds no user folder info).
				openFolder(folderIcon, (FolderInfo) tag, rect, 0, false, true);
		}
		else if(isViewVisible(R.id.workspace_editor) && tag instanceof CellLayout.CellInfo) {
			// addScreen makes each screen layout click back here, so a click whose tag is a
			// CellInfo closes the editor.
			close(R.id.workspace_editor, true);
		}
	}

	/**
	 * Maps the launcher-action drawables to bus message ids and handles them directly with source
	 * -1; unknown drawables do nothing.
	 */
	@Override
	public void goShortcutResponse(int drawable){
		int goShortcutId = -1;
		switch(drawable) {
		case R.drawable.custom_gesture_shortcut_preview_screen:
			goShortcutId = IMessageId.LAUNCHER_GESTURE_PINCH_IN;
			break;
		case R.drawable.custom_gesture_shortcut_workspace:
			goShortcutId = IMessageId.SHOW_MAIN_SCREEN;
			break;
		case R.drawable.custom_gesture_shortcut_setting:
			goShortcutId = IMessageId.SHOW_GOLAUNCHER_SETTING;
			break;
		case R.drawable.cutsom_gesture_shortcut_app:
			goShortcutId = IMessageId.SHOW_APPDRAWER;
			break;
		case R.drawable.custom_gesture_shortcut_app_running:
			goShortcutId = IMessageId.SHOW_EXTERNAL_RUNNING_APP_VIEW;
			break;
		case R.drawable.custom_gesture_shortcut_theme:
			goShortcutId = IMessageId.SHOW_THEME;
			break;
		case R.drawable.custom_gesture_shortcut_restart:
			goShortcutId = IMessageId.LAUNCHER_RESTART;
			break;
		case R.drawable.custom_gesture_shortcut_dock:
			goShortcutId = IMessageId.SHOW_OR_HIDE_DOCK;
			break;
		case R.drawable.custom_gesture_shortcut_screen_orientation:
			goShortcutId = IMessageId.LOCK_OR_UNLOCK_SCREEN;
			break;
		case R.drawable.custom_gesture_shortcut_diy_gesture:
			goShortcutId = IMessageId.SHOW_DIY_GESTURE;
			break;
		case R.drawable.custom_gesture_shortcut_action_bar:
			goShortcutId = IMessageId.SHOW_OR_HIDE_ACTION_BAR;
			break;
		default:
			break;
		}
		if(goShortcutId != -1){
			handleMessage(this, goShortcutId, -1, null);
		}
	}

	/**
	 * Ignored while another folder is open.
	 */
	@Override
	public void openFolder(FolderIcon folderIcon, FolderInfo info, Rect loc, int openType, boolean createDeleteFlag, boolean handleAnimator) {

		if( !isFolderOpen() ) {
			if(mFolderFrameLayout != null)
				mFolderFrameLayout.showFolder(folderIcon, info, loc, openType, createDeleteFlag, handleAnimator);
		}

	}

	/**
	 * A folder counts as open when the frame's open type is not 0.
	 */
	@Override
	public boolean isFolderOpen() {
		boolean rt = false;
		if( mFolderFrameLayout != null ) {
			rt = mFolderFrameLayout.getOpenFolderType() != 0;
		}
		return rt;
	}

    @Override
	public boolean isFinishBindingItems() {
		return mIsFinishBindingItems;
	}

    /**
     * Returns false while locked so the press falls through; in lock-screen mode it posts the lock
     * notice. Otherwise the press is resolved to the screen's CellInfo. On empty space it enters
     * the editor; on an item it starts a drag and shows the quick action menu unless the editor is
     * up.
     */
    public boolean onLongClick(View v) {
		// Long presses are not consumed while the workspace is locked
		if(isWorkspaceLocked()) {
			return false;
		}

		if( mSettingScreenInfo.isLockScreen() ) {
			LauncherApplication.sendMessage(IViewId.MAIN, this, IMessageId.LAUNCHER_LOCK_SCREEN_TOAST, 0);
			return true;
		}

		// We might get a long press event from other views such as folder widget
		// and in this situation we want to pass it along to the parent view
		// which is the workspace cell.
		if(!(v instanceof CellLayout)) {
			// A press on a child view is resolved through its parent, whose tag is expected to be
			// the CellInfo.
			v = (View)v.getParent();
		}

		CellLayout.CellInfo cellInfo = (CellLayout.CellInfo) v.getTag();
		if(cellInfo == null) {
			return true;
		}

		if( mWorkspace.allowLongPress() ) {
			// 1. If the user long press on the empty space of the cell layout
			//	  Launcher will be set to be ready for entering the editing mode
			// 2. Otherwise, if the user long press on the icon in one of the cell
			//	  layout, the quick action menu will be shown
			if(cellInfo.cell == null) {
				// Requires a valid cell and no running editor fade; long press is disabled before
				// entering.
				if(cellInfo.valid && !isAnimating()) {
					// Disable the long pressing check stuffs to make sure
					// that rapid long press will not spawn multiple enter WorkspaceEditor
					// behavior
					mWorkspace.setAllowLongPress(false);

					mWorkspace.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
							HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

					// Check if the workspace editor has been opened to avoid firing a
					// second enter editing sequence
					if(!isViewVisible(R.id.workspace_editor)) {
						enterWorkspaceWithAnimation();
					}
				}
			} else {
				mWorkspace.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
						HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
				// The drag starts before the menu is shown.
				mWorkspace.startDrag(cellInfo);


				// Check if the workspace editor has been opened to disable showing
				// the quick action menu while the workspace editor is pulled out
				if(!isViewVisible(R.id.workspace_editor)) {
					showQuickActionMenu((CellLayout)v);
				}
			}
		}

		return true;
	}

	/**
	 * Finds the item under the last long press (the layout's CellInfo names the cell), records it
	 * as mActionItemInfo, and reuses or builds the menu anchored on the item's rect. It fills the
	 * menu by type: folders get change icon, edit and delete; shortcuts get change icon, rename
	 * and delete, plus uninstall for non-system apps with a class name; widgets get resize and
	 * delete.
	 */
	private void showQuickActionMenu(CellLayout layout) {
		if(layout == null) {
			return;
		}

		// Retrieve the container info and the view
		Object tag = layout.getTag();
		if(tag == null || !(tag instanceof CellLayout.CellInfo)) {
			return;
		}

		CellLayout.CellInfo info = (CellLayout.CellInfo)tag;
		View v = layout.getChildAt(info.cellX, info.cellY);
		if(v == null) {
			return;
		}

		tag = v.getTag();
		if(tag == null || !(tag instanceof ItemInfo)) {
			return;
		}

		mActionItemInfo = (ItemInfo)tag;
		Rect rect = getLocRectInDrayLayer(v);
		if(mQuickActionMenu == null) {
			mQuickActionMenu = new QuickActionMenu(getContext(), v, rect, mWorkspace, mOnActionListener);
		} else {
			mQuickActionMenu.removeAllItems();
			mQuickActionMenu.setTarget(v);
			mQuickActionMenu.setAnchor(rect);
			mQuickActionMenu.setParent(mWorkspace);
		}

		// Menu options depend on the type of the pressed item
		if(tag instanceof FolderInfo) {
			mQuickActionMenu.addItem(101,R.drawable.quickaction_change_icon,R.string.quick_action_menu_change_icon);
			mQuickActionMenu.addItem(114,R.drawable.quickaction_rename,R.string.quick_action_menu_edit);
			mQuickActionMenu.addItem(103,R.drawable.quickaction_delete,R.string.quick_action_menu_delete);
		} else if(tag instanceof ShortcutInfo) {
			mQuickActionMenu.addItem(101,R.drawable.quickaction_change_icon,R.string.quick_action_menu_change_icon);
			mQuickActionMenu.addItem(102,R.drawable.quickaction_rename,R.string.quick_action_menu_rename);
			mQuickActionMenu.addItem(103,R.drawable.quickaction_delete,R.string.quick_action_menu_delete);
			if ((((ShortcutInfo)tag).componentName != null && !((ShortcutInfo) tag).componentName.getClassName().equals(""))
					&& (((ShortcutInfo)tag).isSystemApp == false)) {
				mQuickActionMenu.addItem(104, R.drawable.quickaction_uninstall, R.string.quick_action_menu_uninstall);
			}
		} else if( tag instanceof LauncherAppWidgetInfo ) {
			mQuickActionMenu.addItem(105,R.drawable.quickaction_resize,R.string.quick_action_menu_resize);
			mQuickActionMenu.addItem(103,R.drawable.quickaction_delete,R.string.quick_action_menu_delete);
		}

		// Force close the widget resizer upon showing the quick action menu
		if(isViewVisible(R.id.widget_resizer)) {
			// An active resizer is closed before the menu is shown.
			close(R.id.widget_resizer, true);
		}

		// Show the quick action menu
		mQuickActionMenu.show();
	}

	public Workspace getWorkspace() {
		return mWorkspace;
	}

	/**
	 * @param id	dialog id
	 * @param obj	dialog related data
	 */
	protected Dialog onCreateDialog(int id, Bundle obj) {
		Dialog rt = null;
		// Activity keeps each created dialog and calls onPrepareDialog on later shows until
		// removeDialog drops it. closeDialog uses removeDialog, so those dialogs are built again
		// on their next show.
		switch(id) {
		case IDialogId.DIALOG_CREATE_SHORTCUT:
				rt = new CreateShortcut().createDialog();
				break;
		case IDialogId.DIALOG_RENAME_FOLDER:
				rt = new RenameFolder().createDialog();
				break;
		case IDialogId.DIALOG_VERSION_UPDATE_TIP:
				// The update tip needs the result list serialized under version.resultsdata;
				// without a bundle the framework default is used.
				if ( obj != null ) {
					ArrayList<ResultBean> ary = (ArrayList<ResultBean>) obj.getSerializable("version.resultsdata");
					rt = UnionProtocol.createDialogByNetData(this, ary);
				} else {
					rt = super.onCreateDialog(id, obj);
				}
				break;
		case IDialogId.DIALOG_APP_DRAWER_DELETE_FOLDER:
					rt = mAppDrawer.createDeleteFolderDialog();
					break;
		case IDialogId.DIALOG_APP_DRAWER_KILL_APPS:
					rt = mAppDrawer.createKillAppRunningAppsDialog();
					break;
		case IDialogId.DIALOG_EDIT_FOLDER_NAME:
					rt = mFolderEditDialog.createDialog();
					break;
		case IDialogId.DIALOG_FOLDER_NAME:
				// Without a user folder in the folder frame, no dialog is built.
				if(mFolderFrameLayout != null && mFolderFrameLayout.mCustomUserFolder != null)
					rt = mFolderFrameLayout.mCustomUserFolder.createDialog();
				break;
		case IDialogId.DIALOG_DELETE_SCREEN_TIP:
					SenseWorkspace sw = mSenseFrame.getSenseWorkspace();
					if(sw != null) {
						rt = sw.createDeleteTipDialog();
					}
					break;
		case IDialogId.DIALOG_UPGRADE_TIP:
				rt = new UpgradeDialog().createUpgradeDialog(this);
				break;
		case IDialogId.DIALOG_LOCK_SCREEN_TIP:
				rt = new LockScreen().createDialog();
				break;
		case IDialogId.DIALOG_RENAME_ICON:
				rt = new RenameIcon().createDialog();
				break;
		case IDialogId.DIALOG_CHANGE_APP_ICON:
			rt = createChangeIconDialog();
			break;

		default:
				rt = super.onCreateDialog(id, obj);
				break;
		}

		return rt;
	}

	/**
	 * Runs on every show, so the text always comes from current state.
	 */
	protected void onPrepareDialog(int id, Dialog dialog, Bundle obj) {
		switch(id) {
		case IDialogId.DIALOG_RENAME_FOLDER:
				if(mFolderInfo != null) {
					EditText txt = (EditText) dialog.findViewById(R.id.folder_name);
					CharSequence t = mFolderInfo.title;
					txt.setText(t);
					// Selects the whole title, so typing replaces it.
					txt.setSelection(0, t.length());
				}
				break;
		case IDialogId.DIALOG_EDIT_FOLDER_NAME:
			if(mFolderEditDialog != null){
				// Marks the name as being edited; onSaveInstanceState records the flag.
				mIsOpenFolderNameEdt = true;
				CharSequence title = mFolderEditDialog.getFolderName();
			    if(TextUtils.isEmpty(title)){
			        title = "";
			    }

			    EditText et = (EditText) dialog.findViewById(R.id.nickname);
			    // a pending name kept across a configuration change takes precedence
			    if(mFolderNameChangeSwitch != null && !mFolderNameChangeSwitch.equals("")){
	                et.setText(mFolderNameChangeSwitch);
	                et.setSelection(mFolderNameChangeSwitch.length());
	                mFolderNameChangeSwitch = "";
	            }else{
	                et.setText(title);
	                et.setSelection(title.length());
	            }

			}
			break;
		case IDialogId.DIALOG_FOLDER_NAME:
			if(mFolderFrameLayout != null && mFolderFrameLayout.getOpenFolderType() != 0){
				FolderInfo folderInfo = mFolderFrameLayout.getFolderInfo();
			    if(folderInfo != null) {
			        mIsOpenFolderNameEdt = true;
			        CharSequence title = folderInfo.title;
			        if(TextUtils.isEmpty(title)){
			            title = "";
			        }

			        EditText et = (EditText) dialog.findViewById(R.id.nickname);
			        if(mFolderNameChangeSwitch != null && !mFolderNameChangeSwitch.equals("")){
			            et.setText(mFolderNameChangeSwitch);
			            et.setSelection(mFolderNameChangeSwitch.length());
			            mFolderNameChangeSwitch = "";
			        }else{
			            et.setText(title);
			            et.setSelection(title.length());
			        }
			    }
			}
			break;
		case IDialogId.DIALOG_RENAME_ICON:
			// Shows the action item's current title.
			EditText et = (EditText)dialog.findViewById(R.id.folder_name);
			if(mActionItemInfo instanceof ShortcutInfo)
				et.setText(((ShortcutInfo)mActionItemInfo).title);
			else
				et.setText(((ItemInfo)mActionItemInfo).title);
			break;
		default:
				// do nothing
				break;
		}
	}

	/**
	 * Shows the rename dialog for the given folder.
	 * @param folderName
	 */
	public void showRenameDialog(FolderInfo folderName) {
		// Locks the workspace until RenameFolder's cleanup clears the flag and mFolderInfo.
		mFolderInfo = folderName;
		mWaitingForResult = true;
		showDialog(IDialogId.DIALOG_RENAME_FOLDER);
	}

	private Dialog createLockScreenDialog(){
		return new AlertDialog.Builder(this).setTitle(R.string.lockScreenDialog_title)
		.setMessage(R.string.lockScreenDialog_message)
		.setCancelable(false)
		.setPositiveButton(R.string.lockScreenDialog_confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mSettingScreenInfo.setLockScreen(true, true);
					}
				})
		.setNegativeButton(R.string.lockScreenDialog_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
                        dismissDialog(IDialogId.DIALOG_LOCK_SCREEN_TIP);
					}
				})
        .setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent){
                if (i == KeyEvent.KEYCODE_BACK) {
                    dismissDialog(IDialogId.DIALOG_LOCK_SCREEN_TIP);
                }
                return false;
            }
        })
		.show();
	}

	/**
	 * Starts the activity picker for creating a shortcut.
	 */
	private void pickShortcut() {
		Bundle bundle = new Bundle();
		ArrayList<String> shortcutNames = new ArrayList<String>();
		// An applications entry is added to the picker list; processShortcut recognises it by this
		// label.
		shortcutNames.add(getString(R.string.group_applications));
		bundle.putStringArrayList(Intent.EXTRA_SHORTCUT_NAME,shortcutNames);
		ArrayList<Intent.ShortcutIconResource> shortcutIcons = new ArrayList<Intent.ShortcutIconResource>();
		shortcutIcons.add(Intent.ShortcutIconResource.fromContext(this,
				R.drawable.ic_launcher_application));
		bundle.putParcelableArrayList(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIcons);

		Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
		pickIntent.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
		pickIntent.putExtra(Intent.EXTRA_TITLE, getText(R.string.title_select_shortcut));
		pickIntent.putExtras(bundle);

		startActivityForResult(pickIntent, 7);
	}

	/**
	 * Offers two choices: item 0 restores the default icon, item 1 opens the image picker.
	 */
	private Dialog createChangeIconDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.change_icon_style);
		builder.setItems(new CharSequence[]{getText(R.string.change_icon_default_icon),getText(R.string.change_icon_custom_icon)},
        		new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                         changeDefaultIcon();
                    	 break;
                    case 1:
                    	turnToCustomIcon();
                        break;
                    default:
                        break;
                  }
            }
        });
		return builder.create();
	}

	/**
	 * Opens an image picker that returns a square crop of icon size.
	 */
	private void turnToCustomIcon(){
		// Requests a 1:1 crop at the icon size, returned inline; the result arrives as request
		// 101.
		mIntent.setType("image/*");
		mIntent.setAction(Intent.ACTION_GET_CONTENT);
		mIntent.putExtra("crop", "true");
		mIntent.putExtra("aspectX", 1);
		mIntent.putExtra("aspectY", 1);
		mIntent.putExtra("return-data", true);
		Context context = getContext();
		Resources res = context.getResources();
		int iconSize = res.getDimensionPixelSize(R.dimen.app_icon_size);
		mIntent.putExtra("outputX", iconSize);
		mIntent.putExtra("outputY", iconSize);
		startActivityForResult(mIntent, 101);
    }

	/**
	 * Picks the default-icon type from what the item has: an icon package gives type 2, a stored
	 * icon type 4, otherwise type 0 with no bitmap.
	 */
	private void changeDefaultIcon() {
		if(mActionItemInfo.icon_package != null) {
			changeIcon(2, null);
		} else if(mActionItemInfo.icon != null) {
			changeIcon(4, null);
		} else {
			changeIcon(0, null);
		}
	}

    /**
     * Every bind callback calls this first. When paused, it arranges a full reload in onResume and
     * returns true; the bind itself still proceeds.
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

    /**
     * Falls back to 2 without a workspace; getScreenCount falls back to 5.
     */
    @Override
    public int getCurrentScreen() {
        if (mWorkspace != null) {
            return mWorkspace.getCurrentScreen();
        }
        return 2;
    }

    @Override
    public int getScreenCount() {
        if (mWorkspace != null) {
            return mWorkspace.getChildCount();
        }
        return 5;
    }

    /**
     * Clears the children of every screen before a bind pass.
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
     * Rebuilds the screens. Removal walks from the last index down, so each remaining index stays
     * valid; then one empty layout is appended per ScreenInfo. Saved state is restored after the
     * screens exist but before items are bound. Example: 5 old and 3 new screens remove indexes 4
     * to 0 and add 3.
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
        restoreState(mSavedState);
    }

    /**
     * Each screen gets the configured column and row counts and clicks back to onClick.
     */
    public void addScreen(int index) {
        final Workspace workspace = mWorkspace;
        CellLayout layout = (CellLayout) mInflater.inflate(R.layout.workspace_screen, mWorkspace, false);
        layout.setCountXY(mSettingScreenInfo.getXCells(), mSettingScreenInfo.getYCells());
        layout.setOnClickListener(this);
        // a negative index appends the screen at the end
        if (index < 0) {
            workspace.addView(layout);
        } else {
            workspace.addView(layout, index);
        }
    }

    /**
     * Out-of-range indexes are ignored.
     */
    public void removeScreen(int index) {
        int size = mWorkspace.getChildCount();
        if (index >= 0 && index < size) {
            mWorkspace.removeViewAt(index);
        }
    }

    /**
     * Binds infos from start up to end, exclusive; nothing happens when the list is null or
     * shorter than end. Each item is tracked for unbinding, gets a view, and is placed on its own
     * screen index and cell; items of type 4 are not placed. For example, size 10, start 4 and end
     * 8 bind items 4 to 7.
     */
    @Override
    public void bindItems(ArrayList<ItemInfo> infos, int start, int end) {
        setLoadOnResume();
        if (infos == null || infos.size() < end) {
            return;
        }

        final Workspace workspace = mWorkspace;
        int curScreen = workspace.getCurrentScreen();
        // The current screen is only the inflation parent; placement uses item.index.
        final ViewGroup layout = (ViewGroup) workspace.getChildAt(curScreen);

        View view;
        ItemInfo item;
        for (int i = start; i < end; i++) {
            item = infos.get(i);
            mDesktopItems.add(item);
            view = createItemView(item, layout);
            if (item.itemType != 4) {
                workspace.addInScreen(view, item.index, item.cellX, item.cellY, item.spanX, item.spanY,
                        false);
            }
        }
        // Labels follow the setting after each batch.
        workspace.setIconTitleMode(mSettingScreenInfo.getShowLabels());
        workspace.requestLayout();
    }

    /**
     * Replaces the static folder map with the loader's folders.
     */
    @Override
    public void bindFolders(HashMap<Long, FolderInfo> folders) {
        setLoadOnResume();
        sFolders.clear();
        sFolders.putAll(folders);
    }

    /**
     * Replays the adds queued while loading, in order, then empties the queue; completeAdd may
     * reset the add target after each.
     */
    private void finishAddPendingItem() {
        for (int i = 0; i < sPendingAddList.size(); i++) {
            completeAdd(sPendingAddList.get(i));
        }
        sPendingAddList.clear();
    }

    /**
     * Binds one widget unless a view already occupies its cell on its screen. System widgets get a
     * host view, and any exception leaves hostView as it was. GoWidgets are built by the manager,
     * and nothing is bound when it returns null. A view still attached to another layout is
     * detached first, then added and tracked.
     */
    @Override
    public void bindAppWidget(LauncherAppWidgetInfo item) {
        setLoadOnResume();
        final Workspace workspace = mWorkspace;

        if (item != null) {
            int appWidgetId = item.widgetId;

            CellLayout celllayout = (CellLayout) workspace.getChildAt(item.index);
            if (celllayout != null) {
                View view = celllayout.getChildAt(item.cellX, item.cellY);
                if (view != null) { // means view is exist.
                    return;
                }
            }

            if (!GoWidgetManager.isGoWidget(appWidgetId)) {
                try {
                    AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager
                            .getAppWidgetInfo(appWidgetId);
                    AppWidgetHostView hostView = mAppWidgetHost.createView(this, appWidgetId,
                            appWidgetInfo);
                    hostView.setAppWidget(appWidgetId, appWidgetInfo);
                    hostView.setTag(item);
                    item.hostView = hostView;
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
                if (view == null) {
                    return;
                }
                view.setTag(item);
                item.hostView = view;
            }

            if (item.hostView != null) {
                ViewParent parent = item.hostView.getParent();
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

    /**
     * Ends a load. With saved state, it restores focus, the indicator, open folders (workspace 0
     * or dock 2) and folder edits with their name dialogs. Then the framework restore runs,
     * loading ends, queued adds complete, previews refresh, the saved bundle is dropped, the
     * action item and a pending custom icon are resolved, and paddings are applied.
     */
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
                // Focus goes to the current screen when no view inside the workspace has it.
                if (curScreen >= 0 && curScreen < mWorkspace.getChildCount()) {
                    mWorkspace.getChildAt(curScreen).requestFocus();
                }
            }
            // 根据需要更新screenindicator
            mScreenIndicator.setTotal(mWorkspace.getChildCount());
            mScreenIndicator.setCurrent(curScreen);

            // 如果组边打开状态已保存， 则恢复组边打开状态
            int whereOpen = savedState.getInt("launcher.folder_open_where", -1);
            if (whereOpen == 0) {
                long open_folder_id = savedState.getLong("launcher.folder_open_info_id", -1L);
                if (open_folder_id != -1L) {
                    boolean isInEditState = savedState.getBoolean(
                            "launcher.folder_open_is_in_edit_state", false);
                    reOpenFolder(open_folder_id, whereOpen, isInEditState);
                    boolean isNameInEditState = savedState
                            .getBoolean("launcher.folder_name_is_in_edit_state");
                    if (isNameInEditState) {
                        showDialog(IDialogId.DIALOG_FOLDER_NAME, null);
                    }
                }
            } else if (whereOpen == 2) {
                if (mDockLayout != null) {
                    mDockLayout.reOpenFolder(savedState);
                    boolean isNameInEditState = savedState
                            .getBoolean("launcher.folder_name_is_in_edit_state");
                    if (isNameInEditState) {
                        showDialog(IDialogId.DIALOG_FOLDER_NAME, null);
                    }
                }
            }
            // 如果文件夹主页编辑状态已保存且抽屉未打开，则恢复文件夹主页编辑状态
            boolean appDrawerVisible = savedState.getBoolean(
                    "launcher.app_drawer_visible", false);
            boolean workspaceEditorVisible = savedState
                    .getBoolean("launcher.folder_edit_workspace_visible", false);
            // A folder edit from the workspace is rebuilt only when the drawer was not visible;
            // for the drawer, only the name dialog is shown again.
            if (workspaceEditorVisible && !appDrawerVisible) {

                reOpenFolderEdit(savedState, appDrawerVisible);
                // 如果在组边中的某个组边正在修改名称， 弹出dialog
                boolean isNameInEditState = savedState
                        .getBoolean("launcher.folder_name_is_in_edit_state");
                if (isNameInEditState) {
                    showDialog(IDialogId.DIALOG_EDIT_FOLDER_NAME, null);
                }
            } else if (appDrawerVisible && !workspaceEditorVisible) {
                // 如果抽屉当时在修改组边名， 就再弹出dialog
                boolean isNameInEditState = savedState
                        .getBoolean("launcher.folder_name_is_in_edit_state");
                if (isNameInEditState) {
                    showDialog(IDialogId.DIALOG_EDIT_FOLDER_NAME, null);
                }

            }
        }
        // Framework view state is applied now that the views exist; failures are ignored and the
        // bundle is used once.
        if (mSavedInstanceState != null) {
            try {
                super.onRestoreInstanceState(mSavedInstanceState);
            } catch (Exception e) {

            }
            mSavedInstanceState = null;
        }
        // Loading ends before the replay, so completeAdd adds at once instead of queueing again.
        mWorkspaceLoading = false;
        finishAddPendingItem();
        if (isViewVisible(R.id.screenlayout)) {
            LauncherApplication.sendMessage(R.id.screenlayout, this, IMessageId.SCREEN_PREVIEW_REFRESH, 0);
        } else if (isViewVisible(R.id.appdrawer)) {
            LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_REFRESH_SCREEN_PREVIEW_ID, 0);
        }
        Log.d("Launcher", "finishBindingItems mSavedState = null");
        // From here on, restoreAppDrawerFolderStatus finds no bundle and returns false.
        mSavedState = null;
        // The workspace becomes the drag scroller again when it is showing.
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

        // Delivers a custom icon that arrived during loading.
        if (mIsNeedChangeIcon) {
            mChangeIconPreviewLayout.setCustomImage(mIconBitmap);
            mIsNeedChangeIcon = false;
        }
        mIsFinishBindingItems = true;
        if (mIsNeedReUpdateShortcuts) {
            LauncherApplication.sendMessage(R.id.workspace, this, IMessageId.RE_UPDATE_WORKSPACE_SHORTCUTS, 0, "");
        }

        // workspace top and bottom padding setting
        int padTop = mWorkspaceTopPadding;
        // Paddings start at the dimension values; a hidden dock zeroes the bottom and a hidden
        // action bar the top. For example, 48 and 96 px become 48 and 0 with the dock hidden. They
        // are applied only when the plain workspace is showing.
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

    /**
     * Adds installed apps. Hidden apps and theme or notification entries are filtered out, icons
     * are themed when a theme is applied, and the drawer adds the apps unsorted. For real
     * installs, wallpapers, workspace shortcuts and the gesture panel refresh; with refresh also
     * set, open folder-edit and hide-app dialogs receive the new apps.
     */
    @Override
    public void bindAppsAdded(ArrayList<ShortcutInfo> apps, boolean refresh, boolean isAdd) {
        setLoadOnResume();
        removeDialog(IDialogId.DIALOG_CREATE_SHORTCUT);

        // do filter
        final ArrayList<ShortcutInfo> addApps = AppDrawerBusiness.filterHideApps(apps);
        AppDrawerBusiness.filterThemeInfoAndNotification(addApps);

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

    /**
     * Updated apps refresh the workspace shortcuts, the notification controller (event 2), the
     * drawer, a visible editor and the gesture panel.
     */
    @Override
    public void bindAppsUpdated(ArrayList<ShortcutInfo> apps) {
        setLoadOnResume();
        removeDialog(IDialogId.DIALOG_CREATE_SHORTCUT);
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
     * Permanent removals reach the notification controller (event 1), the workspace, the drawer,
     * an open folder and the folder-edit and hide-app dialogs; temporary ones only mark drawer
     * apps unavailable. In both cases the dock, editor, gesture panel and icon menu are updated
     * and the quick action menu is dismissed.
     */
    @Override
    public void bindAppsRemoved(ArrayList<ShortcutInfo> sourceApps, boolean permanent) {
        removeDialog(IDialogId.DIALOG_CREATE_SHORTCUT);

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
                        // In edit state, the folder's control icon is set to 1 after each removal.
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

        if (mQuickActionMenu != null && mQuickActionMenu.isShowing()) {
            mQuickActionMenu.dismiss();
        }
        if (mChangeIconPreviewLayout != null) {
            mChangeIconPreviewLayout.updateThemeMenuData();
        }
    }

    /**
     * Changes the icon of mActionItemInfo; the view at its cell on the current screen must be a
     * BubbleTextView, otherwise nothing happens. type sets icon_type and icon_custom: 0 resets, 2
     * and 4 drop the custom image, 5 and 9 store the bitmap's bytes. The model is then updated,
     * and a folder icon redraws itself or a shortcut's drawable is rebuilt from the cache.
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
                    // For a shortcut, type 0 becomes 4 when the item has a stored icon, else 0.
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
                // The bitmap is stored on the item as bytes; folders also apply it directly.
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
                if (shortcutInfo.icon_type != 0) {
                    replaceBitmap = LauncherApplication.getIconCache().getIcon(shortcutInfo);
                } else {
                    replaceBitmap = LauncherApplication.getIconCache().getIconByIntent(shortcutInfo.intent);
                }

                // The drawable is targeted at the display density and given its intrinsic size as
                // bounds, which setCompoundDrawables requires.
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

	/**
	 * Cancels an open user folder that holds fewer than 2 items, for example one left after a drag
	 * out.
	 */
	@Override
	public void closeNullFolder() {
		if (isFolderOpen() && null != mFolderFrameLayout.mCustomUserFolder) {
			if (mFolderFrameLayout.mCustomUserFolder.getContentSize() < 2) {
				cancelFolder(true);
			}
		}
	}

	/**
	 * While the saved bundle is still held, a folder that was open in the drawer (where 1) is
	 * reopened by a message to the drawer carrying its id, where, edit flag and name focus.
	 * Returning true tells the caller the folder was handled.
	 */
	@Override
	public boolean restoreAppDrawerFolderStatus() {
		if (mSavedState != null) {
			long id = mSavedState.getLong("launcher.folder_open_info_id", -1);
			int where = mSavedState.getInt("launcher.folder_open_where", -1);
			boolean isFolderNameFocus = mSavedState.getBoolean("launcher.folder_name_is_in_edit_state");
			// where == 1: the folder was opened in the app drawer
			if (id != -1 && where == 1) {
				boolean isEditable = mSavedState.getBoolean("launcher.folder_open_is_in_edit_state", false);
				LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_FOLDER_OPEN_ID, 0, id, where, isEditable, isFolderNameFocus);
				return true;
			}
		}
		return false;
	}

	/**
	 * Reopens the drawer's GoWidget style panel for the saved package name, if one was saved.
	 */
	@Override
	public void restoreAppDrawerGoWidgetStylePanel() {
		if (mSavedState != null) {
			// 恢复goWidget的panel是打开或者关闭的状态
			String goWidgetStyleOpenPkgName = mSavedState.getString("launcher.go_widget_style_open_pkg_name");
			if (!TextUtils.isEmpty(goWidgetStyleOpenPkgName)) {
				LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_GO_WIDGET_STYLE_PANEL_OPEN_ID, 0, goWidgetStyleOpenPkgName);
			}
		}
	}

	@Override
	public boolean isAppDrawerVisible() {
		return this.isViewVisible(R.id.appdrawer);
	}

	/**
	 * Applies a changed setting by key. Grid sizes and looping go to the drawer or workspace by
	 * message, the dock shows or hides with matching paddings, and indicators and labels follow
	 * their mode. Keys with empty branches change nothing here, and the value's type must match
	 * each key's cast.
	 */
	@Override
	public boolean onSettingChange(String key, Object value) {
		if ("funapp_col_and_row".equals(key)) {
			int[] colAndRow = (int[])value;
			LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_GRID_LAYOUT_CHANGED_ID, 0, new Object[]{colAndRow});
		} else if ("screen_col_and_row".equals(key)) {

		} else if ("screen_looping".equals(key)) {
			LauncherApplication.sendMessage(R.id.workspace, this, IMessageId.WORKSPACE_CHANGED_LOOPING_ID, -1, value);
		} else if ("hide_dock".equals(key)) {
			// The top padding is 0 when the action bar is hidden; the bottom padding is 0 with the
			// dock hidden.
			boolean isHide = (Boolean)value;
			int topPadding = mWorkspaceTopPadding;
			if (mSettingScreenInfo != null && !mSettingScreenInfo.isActionBarVisible()) {
				topPadding = 0;
			}
			if (isHide) {	
				this.hideDock(true, false);
				int bottomPadding = 0;
				mWorkspace.changeAllChildSize(topPadding, bottomPadding);
			} else {
				this.showDock(true, false);
				int bottomPadding = mWorkspaceBottomPadding;
				mWorkspace.changeAllChildSize(topPadding, bottomPadding);
			}
		} else if ("app_drawer_looping".equals(key)) {
			LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_LOOP_SETTING_CHANGE_ID, -1, value);
		} else if ("screen_direction_set".equals(key)) {

		} else if ("wallpaper_cut_set".equals(key)) {
			mWorkspace.updateWallpaper();
		} else if ("screen_show_indicator".equals(key)) {
			int showMode = (Integer) value;
			setScreenIndicatorMode(showMode);
		} else if ("screen_show_title".equals(key)) {
			int showMode = (Integer) value;
			mWorkspace.setIconTitleMode(showMode);
		} else if ("app_drawer_show_title".equals(key)) {
			mAppDrawer.setAppsTitleVisibility((Boolean) value);
			if (null != mAppDrawer.getSettingInfo()) {
				mAppDrawer.getSettingInfo().setAppHideTitle((Boolean) value, false);
			}
		} else if ("app_show_indicator".equals(key)) {
			int showMode = (Integer) value;
			setAppDrawIndicatorMode(showMode);
		} else if ("screen_icon_size".equals(key)) {

		}
		return false;
	}

	/**
	 * Mode 1 shows both indicators; modes 2 and 3 hide both. Other values, or a missing indicator,
	 * leave them unchanged.
	 */
	@Override
	public void setScreenIndicatorMode(int setMode) {
		if (mScreenIndicator != null && mDeleteZoneIndicator != null) {
			switch (setMode) {
				case 1 :
					mScreenIndicator.showScreenIndicator();
					mDeleteZoneIndicator.showScreenIndicator();
					break;
				case 2 :
					mScreenIndicator.hideScreenIndicator();
					mDeleteZoneIndicator.hideScreenIndicator();
					break;
				case 3 :
					mScreenIndicator.hideScreenIndicator();
					mDeleteZoneIndicator.hideScreenIndicator();
					break;
				default :
					break;
			}
		}
	}

	public void setAppDrawIndicatorMode(int showMode) {
		switch (showMode) {
			case 1 :
				mAppDrawer.getScreenIndicator().showScreenIndicator();
				break;
			case 2 :
				mAppDrawer.getScreenIndicator().hideScreenIndicator();
				break;
			case 3 :
				mAppDrawer.getScreenIndicator().hideScreenIndicator();
				break;
			default :
				break;
		}
	}

	/**
	 * With isDelCacheIcons false the activity finishes first; with true it stays. Both then stop
	 * notifications, broadcast a fixed exit action and call LauncherApplication.exit().
	 */
	@Override
	public void onExit(boolean isDelCacheIcons) {
		if (!isDelCacheIcons) {
			finish();
		}
		
		// 关闭服务
		LauncherApplication.getInstance().getNotificationControler().stopNotification();
		sendBroadcast(new Intent("com.jiubang.intent.action.LAUNCHER_EXIT"));
		
		LauncherApplication.exit();
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public DragLayer getDragLayer() {
		return mDragLayer;
	}

	/**
	 * Maps a view into drag-layer coordinates: the origin comes from the drag layer, and both
	 * sides are scaled by the single returned factor. Example: a 100x80 view at 10,20 with scale
	 * 0.5 gives 10,20,60,60. A missing layer or view gives an empty rect.
	 */
	@Override
	public Rect getLocRectInDrayLayer(final View v) {
		Rect rect = new Rect();
		if (mDragLayer == null || v == null) {
			return rect;
		} else {
			int[] temp = new int[2];
			float scaleX = mDragLayer.getLocationInDragLayer(v, temp);
			int x = (int) (v.getWidth() * scaleX);
			int y = (int) (v.getHeight() * scaleX);
			rect.set(temp[0], temp[1], temp[0] + x, temp[1] + y);
			temp = null;
			return rect;
		}
	}

	/**
	 * Visibility by id: the workspace counts as visible only in draw state 0, panels answer
	 * through their own checks, and unknown ids fall back to the view's own visibility.
	 */
	@Override
	public boolean isViewVisible(final int id) {
		switch (id) {
			case R.id.workspace :
				return (null == mWorkspace ? false : mWorkspace.getDrawState() == 0);
			case R.id.appdrawer :
				return (null == mAppDrawer ? false : mAppDrawer.isVisible());
			case R.id.workspace_editor :
				return (null == mWorkspaceEditer ? false : mWorkspaceEditer.isVisible());
			case R.id.screenlayout :
				return (null == mSenseFrame ? false : mSenseFrame.getVisibility() == View.VISIBLE);
			case R.id.dock :
				return (null == mDockLayout ? false : mDockLayout.getVisibility() == View.VISIBLE);
			case R.id.widget_resizer :
				return (null == mWidgetResizer ? false : mWidgetResizer.getVisibility() == View.VISIBLE);
			case R.id.delete_zone :
				return (null == mDeleteZone ? false : mDeleteZone.getVisibility() == View.VISIBLE);
			case R.id.diyGesture :
				return (null == mDiyGesture ? false : mDiyGesture.isShowing());
			case R.id.notificationLayout :
				return (null == mNotificationLayout ? false : mNotificationLayout.isShowing());
			case R.id.featureAndUpdateLayout :
				return (null == mFeatureAndUpdateLayout ? false : mFeatureAndUpdateLayout.isShowing());
			case R.id.changeIconPreview :
				return (null == mChangeIconPreviewLayout ? false : mChangeIconPreviewLayout.isShowing());
			case R.id.menuGridview:
				return isShowMenu();
			case R.id.menuListView:
				return (null == mAppDrawer ? false : mAppDrawer.isShowMenu());
			case R.id.folderEditDialog :
				return (null == mFolderEditDialog ? false : mFolderEditDialog.isShowing());
			case R.id.hideAppDialog :
				return (null == mHideAppDialog ? false : mHideAppDialog.isShowing());
			default :
				View v = findViewById(id);
				if (null == v || v.getVisibility() != View.VISIBLE) {
					return false;
				} else {
					return true;
				}
		}
	}

	@Override
	public View getView(int id) {
		return findViewById(id);
	}

	/**
	 * Refreshes a BubbleTextView bound to the item; other views are left alone.
	 */
	@Override
	public void udpateItemView(final ItemInfo item) {
		if (null != item) {
			View v = mWorkspace.getViewForTag(item);
			if (null != v) {
				if (v instanceof BubbleTextView) {
					((BubbleTextView)v).update(); 
				}
			}
		}
	}

	/**
	 * Builds the view for a bound item by type: 1 shortcut, 2 user folder with its unread count, 3
	 * live folder. Type 5 starts the create-shortcut flow and returns null; unknown types are
	 * logged and return null. Non-null views click back here and are tagged with the item.
	 */
	@Override
	public View createItemView(final ItemInfo info, final ViewGroup group) {
		View toReturn = null;
		if (null != info) {
			switch (info.itemType) {
				case 1 :
					toReturn = createShortcut((ShortcutInfo)info);
					break;
				case 2 :
					toReturn = FolderIcon.fromXml(R.layout.folder_icon, this, group, (UserFolderInfo)info);
					// set unReadCount
					NotificationControler controler = LauncherApplication.getInstance().getNotificationControler();
					int unReadCount = controler.getTotalUnReadCount((UserFolderInfo)info);
					controler.setFolderIconUnreadCount((FolderIcon)toReturn, unReadCount);
					
					break;
				case 3 :
					toReturn = LiveFolderIcon.fromXml(R.layout.live_folder_icon, this, group, (LiveFolderInfo)info);
					break;
				case 5 : {
					this.processShortcut((SystemShortcut) info);
					break;
				}
				default :
					Log.w("Launcher", "Unknown item type: " + info.itemType + ", itemId = " + info.id);
			}
			if (toReturn != null) {
				toReturn.setOnClickListener(this);
				toReturn.setTag(info);
			}
		}
		return toReturn;
	}

	/**
	 * Closes a component. The drawer restores the drag listeners, draw state, dock, action bar and
	 * focus. The editor fades out, or closes at once without animation. The gesture and
	 * notification cases have no break, so closing the gesture panel also closes the notification
	 * and feature panels.
	 */
	@Override
	public void close(final int id, final boolean isSmoothAnim) {
		switch (id) {
			case R.id.workspace :
				// Draw state 1 is the state show() puts the workspace in when the drawer or
				// preview covers it.
				mWorkspace.setDrawState(1);
				break;
			case R.id.appdrawer :
				
				if (null != mAppDrawer && mAppDrawer.isVisible()) {
					closeFolder(false);
					// The drawer stops receiving drags and the delete zone receives them again,
					// the reverse of show.
					mDragController.removeDragListener(mAppDrawer);
					mDragController.addDragListener(mDeleteZone);
					
					mWorkspace.setDrawState(0);
					
					if (!isHideDock()) {
						mDockLayout.setVisibility(View.VISIBLE);
					}
					if (mSettingScreenInfo != null && !mSettingScreenInfo.isActionBarVisible()) {
						mActionBar.setVisibility(View.GONE);
					} else {
						mActionBar.setVisibility(View.VISIBLE);
					}
					
					mAppDrawer.close(isSmoothAnim);

					int currentPage = mWorkspace.getCurrentScreen();
					if (currentPage >= 0 && currentPage < mWorkspace.getChildCount()) {
						mWorkspace.getChildAt(currentPage).requestFocus();
					}
				}
				break;
			case R.id.workspace_editor :
				if (isFolderOpen()) {
					this.closeFolder(false);
				}
				// startHideAnimation toggles the editor at the end of the fade according to its
				// current visibility, so it also closes it.
				if (isSmoothAnim) {
					if (!isAnimating()) {
						startHideAnimation();
					}
				} else {
					closeWorkspaceEditer();
				}
				break;
			case R.id.widget_resizer :
				mWidgetResizer.cancelResize();
				break;
			case R.id.diyGesture :
				if (mDiyGesture != null) {
					mDiyGesture.close();
				}
			case R.id.notificationLayout :
				if (mNotificationLayout != null) {
					mNotificationLayout.close();
				}
			case R.id.featureAndUpdateLayout :
				if (mFeatureAndUpdateLayout != null) {
					mFeatureAndUpdateLayout.close();
				}
				break;
			case R.id.delete_zone :
				if (mDeleteZone != null) {
					mDeleteZone.hide();
				}
				break;
			// Restores the action bar and dock according to the settings, returns the workspace to
			// draw state 0 and hides the preview.
			case R.id.screenlayout :
				if(mSettingScreenInfo != null && !mSettingScreenInfo.isActionBarVisible()){
					mActionBar.setVisibility(View.GONE);
				}else{
					mActionBar.setVisibility(View.VISIBLE);
				}
				if (!isHideDock()) {
					mDockLayout.setVisibility(View.VISIBLE);
				}				
				mWorkspace.setDrawState(0);
				mSenseFrame.setVisibility(View.GONE);
				break;
			case R.id.folderEditDialog :
				cancelFolderEdit();
				break;
			case R.id.hideAppDialog :
				cancelHideApp();
				break;

			default :
				break;
		}
	}

	@Override
	public void onCloseStart(final int id) {

	}

	/**
	 * After the drawer closes, compatible devices get an unwrap message, and an ongoing drag looks
	 * up its target again over the workspace.
	 */
	@Override
	public void onCloseEnd(int id) {
		switch (id) {
			case R.id.appdrawer :
				if (CompatibleUtils.NEEDS_COMPATIBLE) {
					LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_UNWRAP_VIEW_ID, 0);
				}
				if (isViewVisible(R.id.workspace)) {
					if (mDragController != null && mDragController.isDragging()) {
						mDragController.refindDragTarget();
					}
				}
				break;
			default :
				break;
		}
	}

	/**
	 * Shows a component. The drawer takes drag events from the delete zone and hides the dock,
	 * action bar and workspace. The editor fades in or shows at once. The preview first closes the
	 * editor (then reporting it as source with from 2), registers its workspace as a drop target
	 * and hides the rest. Other ids are just made visible.
	 */
	@Override
	public void show(final int id, final boolean isSmoothAnim) {
		switch (id) {
			case R.id.appdrawer :
				mDragController.removeDragListener(mDeleteZone);
				mDragController.addDragListener(mAppDrawer);
				mAppDrawer.show(isSmoothAnim);
				
				mDockLayout.setVisibility(View.GONE);
				mActionBar.setVisibility(View.GONE);
				mWorkspace.setDrawState(1);
				break;
			case R.id.workspace_editor :
				if (isSmoothAnim && null != mDragLayer) {
					if (!isAnimating()) {
						startHideAnimation();
					}
				} else {
					showWorkspaceEditer();
				}
				break;
			case R.id.delete_zone :
				if (mDeleteZone != null) {
					mDeleteZone.show();
				}
				break;
			case R.id.screenlayout :
				int sourceId = 0;
				int from = 1;
				if (this.isViewVisible(R.id.workspace_editor)) {
					this.close(R.id.workspace_editor, false);
					sourceId = R.id.workspace_editor;
					from = 2;
				}
				

				mSenseFrame.setLauncher(this);
				mSenseFrame.initPreview();

				SenseWorkspace senseWorkspace = mSenseFrame.getSenseWorkspace();
				mDragController.addDropTarget(senseWorkspace, R.id.screenlayout);
				mSenseFrame.show(sourceId, from);
				mActionBar.setVisibility(View.GONE);
				mWorkspace.setDrawState(1);
			
				mDockLayout.setVisibility(View.GONE);
				break;
			default :
				View v = findViewById(id);
				if (null != v && v.getVisibility() != View.VISIBLE) {
					v.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	/**
	 * Enters the editor: draw state 0, scale state 1, the editor's indicator, the normal top
	 * padding and a zero bottom padding when the dock is hidden; the action bar is hidden.
	 */
	private void showWorkspaceEditer() {
		mWorkspace.setDrawState(0);
		mWorkspace.changeScaleState(1, false);
		mWorkspace.setIndicator(mWorkspaceEditer.getScreenIndicator());
		int topPadding = mWorkspaceTopPadding;
		int bottomPadding = mWorkspaceBottomPadding;
		mWorkspaceEditer.setVisibility(View.VISIBLE);

		if(isHideDock()){
			bottomPadding = 0;
		}
		mWorkspace.changeAllChildSize(topPadding, bottomPadding);
		mActionBar.setVisibility(View.GONE);
	}

	/**
	 * Reverses showWorkspaceEditer, only if the editor is visible. The action bar and dock
	 * settings decide the paddings, and the current screen takes focus again.
	 */
	private void closeWorkspaceEditer() {
		if (mWorkspaceEditer.isVisible()) {
			if (mDockLayout != null && !isHideDock()) {
				mDockLayout.setVisibility(View.VISIBLE);
			}
			int topPadding = mWorkspaceTopPadding;
			int bottomPadding = mWorkspaceBottomPadding;
			if (isHideDock()) {
				bottomPadding = 0;
			}
			if (mSettingScreenInfo != null && !mSettingScreenInfo.isActionBarVisible()) {
				mActionBar.setVisibility(View.GONE);
				topPadding = 0;
			} else {
				mActionBar.setVisibility(View.VISIBLE);
			}
			mWorkspaceEditer.setVisibility(View.GONE);
			mWorkspace.changeScaleState(0, false);
			mWorkspace.changeAllChildSize(topPadding, bottomPadding);
			mWorkspace.setIndicator(mScreenIndicator);

			int currentPage = mWorkspace.getCurrentScreen();
			if (currentPage >= 0 && currentPage < mWorkspace.getChildCount()) {
				mWorkspace.getChildAt(currentPage).requestFocus();
			}
		}
	}

	@Override
	public void onShowStart(int id) {

	}

	/**
	 * Once the drawer has fully appeared, the workspace enters draw state 1.
	 */
	@Override
	public void onShowEnd(final int id) {
		switch (id) {
			case R.id.appdrawer :
				close(R.id.workspace, true);
				break;

			default :
				break;
		}
	}

	/**
	 * Returns false only when there is no dock to bind into.
	 */
	@Override
	public boolean bindDockItems(ArrayList<DockItemInfo> dockItemInfos) {
		boolean result = false;
		if (mDockLayout != null) {
			mDockLayout.bindDockItems(dockItemInfos);
			result = true;
		}
		return result;
	}

	@Override
	public void finishBindDockItems() {
		if (mDockLayout != null) {
			mDockLayout.finishBindDockItems();
		}
	}

	/**
	 * After apps load, the model's added list is flushed, the drawer and editor are told, and the
	 * stored theme is applied in a posted runnable after the current work.
	 */
	@Override
	public void onAppsLoadCompleted() {
		mModel.flushAddedAppList();
		LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_LOAD_COMPLETED_ID, 0);
		LauncherApplication.sendMessage(R.id.workspace_editor, this, IMessageId.APPDRAWER_LOAD_COMPLETED_ID, 0);
		
		// 最后要应用主题
		LauncherApplication.postRunable(new Runnable() {
			
			@Override
			public void run() {
				mIconCache.applyThemeByDB();
			}
		});
	}

    /**
     * Adds the new-task flag, records the launch in recent apps (before the start, so a failed
     * launch is recorded too), starts the activity and informs the notification controller. Any
     * failure shows a toast and is logged with the tag.
     */
    @Override
    public void startActivitySafely(Intent intent, Object tag) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RecentApps recentApps = LauncherApplication.getRecentApps();
        recentApps.handleLaunchApp(intent);
        try {
            startActivity(intent);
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

    /**
     * A failed start shows a toast; only a security failure is logged.
     */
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

    /**
     * Handles dialog requests from components; the param is cast per id (FolderInfo for rename, a
     * Long folder id for the drawer delete). Ids without a case, such as the rename-icon dialog,
     * are ignored here.
     */
    @Override
    public void showDialog(int id, Object param) {
        Log.i("Launcher", "----------show dialog");
        switch (id) {
            case IDialogId.DIALOG_RENAME_FOLDER:
                showRenameDialog((FolderInfo) param);
                break;
            case IDialogId.DIALOG_APP_DRAWER_DELETE_FOLDER:
                mAppDrawer.setPenddingFolderId((Long) param);
                showDialog(IDialogId.DIALOG_APP_DRAWER_DELETE_FOLDER);
                break;
            case IDialogId.DIALOG_APP_DRAWER_KILL_APPS:
                showDialog(IDialogId.DIALOG_APP_DRAWER_KILL_APPS);
                break;
            case IDialogId.DIALOG_EDIT_FOLDER_NAME:
                showDialog(IDialogId.DIALOG_EDIT_FOLDER_NAME);
                break;
            case IDialogId.DIALOG_FOLDER_NAME:
                showDialog(IDialogId.DIALOG_FOLDER_NAME);
                break;
            case IDialogId.DIALOG_DELETE_SCREEN_TIP:
            	showDialog(id);
            	break;
            default:
                break;
        }
    }

    @Override
    public void closeDialog(int id) {
        // Dialogs 6 and 7 (folder names) also clear the folder-name-edit flag. removeDialog drops
        // the dialog, so the next show builds it again.
        if ((id == IDialogId.DIALOG_EDIT_FOLDER_NAME || id == IDialogId.DIALOG_FOLDER_NAME) && mIsOpenFolderNameEdt) {
            mIsOpenFolderNameEdt = false;
        }
        removeDialog(id);
    }

    /**
     * Passes false as the first argument; cancelFolder passes true.
     */
    @Override
    public void closeFolder(boolean isAnimation) {
        if (mFolderFrameLayout != null) {
            mFolderFrameLayout.closeFolder(false, isAnimation);
        }
    }

    @Override
    public void cancelFolder(boolean isAnimation) {
        if (mFolderFrameLayout != null) {
            mFolderFrameLayout.closeFolder(true, isAnimation);
        }
    }

    /**
     * Opens the folder edit dialog. It stores the open type for saving and closes any open folder.
     * The app list is the drawer's processed list when the drawer is visible, otherwise the list
     * without hidden apps. The dialog shows only when that list or the folder has entries;
     * otherwise a toast appears.
     */
    @Override
    public void openFolderEdit(OnFolderEditListener listener, FolderIcon folderIcon, int openType, boolean isAnimator) {
        mFolderEditOpenType = openType;
        closeFolder(true);
        if (mFolderEditDialog != null) {
            List<ShortcutInfo> hideAllAppList = null;
            if (isViewVisible(R.id.appdrawer)) {
                hideAllAppList = AppDrawerFactory.getService().getPostprocessedAppInfoListByOrder(0, "DESC");
            } else {
                hideAllAppList = AppDrawerFactory.getService().getAppInfoListExHide(0, "DESC");
            }
            if ((hideAllAppList != null && hideAllAppList.size() != 0)
                    || (folderIcon != null && folderIcon.getContentsSize() != 0)) {
                mFolderEditDialog.showFolderEdit(listener, folderIcon, hideAllAppList, isAnimator);
            } else {
                Toast.makeText(getContext(), R.string.no_for_creating_folders_icon,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns whether a dialog was showing and has been cancelled; onBackPressed relies on this.
     */
    @Override
    public boolean cancelFolderEdit() {
        boolean isShow = false;
        if (mFolderEditDialog != null && mFolderEditDialog.isShowing()) {
            mFolderEditDialog.cancel();
            isShow = true;
        }
        return isShow;
    }

    /**
     * Splits all apps by their isHide flag: flagged apps go to the first list given to
     * showHideApp, and the rest to the second.
     */
    @Override
    public void openHideApp() {
        if (mHideAppDialog != null) {
            List<ShortcutInfo> allAppList = AppDrawerFactory.getService().getAllAppInfoListByOrder(0, "DESC");
            ArrayList<ShortcutInfo> visibleAppList = new ArrayList<ShortcutInfo>();
            ArrayList<ShortcutInfo> hiddenAppList = new ArrayList<ShortcutInfo>();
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

    /**
     * Apps in the first list are taken out of the hidden set and those in the second are put in.
     * The drawer then drops the second list and adds the first.
     */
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

    /**
     * Hiding also stops the dock from receiving drags; isSave writes the setting.
     */
    @Override
    public void hideDock(boolean isAnimation, boolean isSave) {
        if (mDockLayout != null) {
            mDockLayout.hide(isAnimation);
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

    /**
     * Gives focus back to the current screen, lets the drawer react, and applies the label setting
     * again.
     */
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
            mWorkspace.setIconTitleMode(mSettingScreenInfo.getShowLabels());
        }
    }

    @Override
    public void vibrate() {
        mWorkspace.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
    }

    @Override
    public void setLauncher(ILauncher launcher) {

    }

    /**
     * The id other components address when sending to this activity.
     */
    @Override
    public long getMessageHandlerId() {
        return IViewId.MAIN;
    }

    /**
     * Bus dispatcher. Gesture messages read the configured action (two-finger, more-finger,
     * single-finger or double-tap) and pass it on with command 0 for up, 1 for down and 2 for
     * double tap, with sourceId as the direction argument. Shortcut messages close the gesture
     * panel after acting. Every path returns false except the GoWidget add, which returns its
     * result.
     */
    @Override
    public boolean handleMessage(Object who, int msgId, int sourceId, Object... args) {
        switch (msgId) {
            case IMessageId.LAUNCHER_ADD_GO_WIDGET:
                Bundle config = (Bundle) args[0];
                return completeAddGoWidget(config);
            case IMessageId.LAUNCHER_ADD_SYSTEM_WIDGET:
                showAddSystemWidget(mWorkspace.getCurrentScreen());
                return false;
            case IMessageId.LAUNCHER_SYSTEM_CHANGE_WALLPAPER:
                changeWallpaper(args);
                return false;
            case IMessageId.LAUNCHER_GESTURE_PINCH_IN:
                LauncherApplication.sendMessage(R.id.dock, this, IMessageId.DOCK_WORKSPACEEDITOR_SKIP_APPDRAWER, 0);
                if (mDiyGesture.getVisibility() == View.VISIBLE) {
                    mDiyGesture.close();
                }
                if (!isViewVisible(R.id.screenlayout)) {
                    show(R.id.screenlayout, true);
                }
                return false;
            case IMessageId.LAUNCHER_GESTURE_SWIPE_UP:
                // do-while(false) only scopes the local; a return inside leaves the method.
                do {
                    GestureSetInfo gestureSetInfo = GestureSetInfo.getInstance(LauncherApplication
                            .getSettings());
                    if (gestureSetInfo != null) {
                        int action = gestureSetInfo.getTwoFinger();
                        handleGestureBySetting(action, 0, sourceId, args);
                    }
                } while (false);
                return false;
            case IMessageId.LAUNCHER_GESTURE_SWIPE_DOWN:
                do {
                    GestureSetInfo gestureSetInfo = GestureSetInfo.getInstance(LauncherApplication
                            .getSettings());
                    if (gestureSetInfo != null) {
                        int action = gestureSetInfo.getTwoFinger();
                        handleGestureBySetting(action, 1, sourceId, args);
                    }
                } while (false);
                return false;
            case IMessageId.LAUNCHER_GESTURE_MULTI_SWIPE_UP:
                do {
                    GestureSetInfo gestureSetInfo = GestureSetInfo.getInstance(LauncherApplication
                            .getSettings());
                    if (gestureSetInfo != null) {
                        int action = gestureSetInfo.getMoreFingerHandle();
                        handleGestureBySetting(action, 0, sourceId, args);
                    }
                } while (false);
                return false;
            case IMessageId.LAUNCHER_GESTURE_MULTI_SWIPE_DOWN:
                do {
                    GestureSetInfo gestureSetInfo = GestureSetInfo.getInstance(LauncherApplication
                            .getSettings());
                    if (gestureSetInfo != null) {
                        int action = gestureSetInfo.getMoreFingerHandle();
                        handleGestureBySetting(action, 1, sourceId, args);
                    }
                } while (false);
                return false;
            case IMessageId.LAUNCHER_CLOSE_EXTERNAL_RUNNING_APP_VIEW:
                IAppDrawerManager manager = AppDrawerFactory.getManager();
                if (manager != null && manager.isShowing(R.id.appdrawer_external_running_app)) {
                    mAnimationBack = true;
                    if (mSlideDownAnimator != null) {
                        mSlideDownAnimator.animateOut();
                        manager.close(R.id.appdrawer_external_running_app);
                    }

                }
                return false;
            case IMessageId.LAUNCHER_GESTURE_SINGLE_UP:
                do {
                    GestureSetInfo gestureSetInfo = GestureSetInfo.getInstance(LauncherApplication
                            .getSettings());
                    if (gestureSetInfo != null) {
                        int action = gestureSetInfo.getSingleFinger();
                        // Single-finger swipes are ignored while the workspace is still scrolling.
                        if (!mWorkspace.isFinishScroll()) {
                            return false;
                        }
                        handleGestureBySetting(action, 0, sourceId, args);
                    }
                } while (false);
                return false;
            case IMessageId.LAUNCHER_GESTURE_SINGLE_DOWN:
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
            case IMessageId.LAUNCHER_CLOSE_QUICK_ACTION_MENU:
                if (mQuickActionMenu != null && mQuickActionMenu.isShowing()) {
                    mQuickActionMenu.dismiss();
                }
                return false;
            case IMessageId.LAUNCHER_LOCK_SCREEN_TOAST:
                showNotification(101, true);
                return false;
            case IMessageId.LAUNCHER_RESTORE_INPUTDIALOG_FOR_RENAME_FOLDER:
            	// Keeps the name typed so far for saving.
            	mFolderNameChange = (String) args[0];
            	return false;
            case IMessageId.START_APP_INTENT:
                if (args[0] != null && (args[0] instanceof Intent)) {
                    Intent intent = (Intent) args[0];
                    startActivitySafely(intent, intent);
                }
                if (mDiyGesture.getVisibility() == View.VISIBLE) {
                    mDiyGesture.close();
                }
                return false;
            case IMessageId.SHOW_MAIN_SCREEN:
                if (isViewVisible(R.id.workspace_editor)) {
                    close(R.id.workspace_editor, false);
                }
                mWorkspace.snapToScreen(mWorkspace.getDefaultScreen());
                if (mDiyGesture.getVisibility() == View.VISIBLE) {
                    mDiyGesture.close();
                }
                return false;

            case IMessageId.SHOW_GOLAUNCHER_SETTING:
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
            case IMessageId.SHOW_APPDRAWER:
                LauncherApplication.sendMessage(R.id.dock, this, IMessageId.DOCK_WORKSPACEEDITOR_SKIP_APPDRAWER, 0);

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
            case IMessageId.SHOW_EXTERNAL_RUNNING_APP_VIEW:
                if (isViewVisible(R.id.workspace_editor)) {
                    close(R.id.workspace_editor, false);
                }

                IAppDrawerManager appDrawerManager = AppDrawerFactory.getManager();
                if (appDrawerManager != null
                        && !appDrawerManager.isShowing(R.id.appdrawer_external_running_app)) {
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
            case IMessageId.LAUNCHER_GESTURE_DOUBLE_TAP:
                do {
                    GestureSetInfo gestureSetInfo = GestureSetInfo.getInstance(LauncherApplication
                            .getSettings());
                    if (gestureSetInfo != null) {
                        int action = gestureSetInfo.getDoubleClickHandle();
                        // 防止双击滚动屏幕中  进行双击操作
                        if (!mWorkspace.isFinishScroll()) {
                            // A double tap during scrolling only snaps back to the current screen;
                            // otherwise the action runs and the workspace then snaps to its
                            // current screen.
                            mWorkspace.snapToScreen(getCurrentScreen());
                            return false;
                        }
                        
                        handleGestureBySetting(action, 2, sourceId, args);
                        mWorkspace.snapToScreen(getCurrentScreen());
                    }
                } while (false);
                return false;
                
            case IMessageId.LAUNCHER_HIDE_DELETE_ZONE :
                // When the action bar is hidden on the plain workspace, the top padding becomes 0
                // and the bottom padding is the dimension, or 0 with the dock hidden.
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
                
            case IMessageId.LAUNCHER_THEME_CHANGE :
                // Without screens, the shortcut refresh is left to finishBindingItems.
                if (mWorkspace.getChildCount() == 0) {
                    mIsNeedReUpdateShortcuts = true;
                }
                // Rebuilds the action bar. Showing the menu and dismissing it at once makes
                // showMenu set the menu data with the new themed icons.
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
                
            case IMessageId.FINISH_APPLY_THEME:
                if(mProgressDialog!= null){
                    mProgressDialog.dismiss();
                }
                mIsFinishedApplyingTheme = true;
               break;   
            case IMessageId.START_APPLY_THEME:
                String textString = this.getResources().getString(
                        R.string.start_apply_theme);
                mProgressDialog = ProgressDialog.show(this, null, textString, true);
               break; 
               
            case IMessageId.LAUNCHER_SHOW_NOTIFICATION:
                if (mNotificationLayout != null) {
                    if (AppUtils.isAppExist(getContext(), "com.sytadex.golauncherex.notification")) {
                        mNotificationLayout.show();
                    } else {
                    	mNotificationControler.downloadNotificationApp(getContext());
                    }
                }
                break;
            case IMessageId.FACEBOOK_LOGIN_ERROR:
            case IMessageId.SINAWEIBO_LOGIN_ERROR:
                if (mNotificationLayout != null) {
                    if (mNotificationLayout.getVisibility() == View.VISIBLE) {
                        mNotificationLayout.afterNativeAppLoginError();
                    }
                }
                break;
            case IMessageId.NOTIFICATION_STOP_ACCESSIBILITY:
            	// The stop notice is posted only when the accessibility first-run check reports
            	// false; the extra apps list is cleared either way.
            	boolean isSettingLaunch = mNotificationControler.isAccessibilityFirstRun();
            	if (!isSettingLaunch) {
            		showNotificationStopAccessibility();
    			}
            	mNotificationControler.clearMoreApps();
            	break;
            case IMessageId.LAUNCHER_RESTART:
            	onExit(true);
            	break;
            case IMessageId.SHOW_THEME :{
            	if (mDiyGesture.getVisibility() == View.VISIBLE) {
            		mDiyGesture.close();
            	}
            	Intent intent = new Intent();
            	intent.setClass(this, ThemeManagerActivity.class);
            	startActivity(intent);

            	break;
            }
            case IMessageId.SHOW_OR_HIDE_DOCK: {
                if (mDiyGesture.getVisibility() == View.VISIBLE) {
                    mDiyGesture.close();
                }
                int desiredPage = -1;
                setDockProperty(desiredPage);
                break;
            }
            case IMessageId.LOCK_OR_UNLOCK_SCREEN: {
                if (mDiyGesture.getVisibility() == View.VISIBLE) {
                    mDiyGesture.close();
                }
                setScreenOrientationProperty();
                break;
            }
            case IMessageId.SHOW_OR_HIDE_ACTION_BAR: {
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
            case IMessageId.SHOW_DIY_GESTURE: {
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

	// 弹出系统设置的辅助功能开关设置面板通知
	private void showNotificationStopAccessibility() {
		// Posts a notice that opens the system accessibility settings, using its icon id as
		// notification id. mContentIntent is reset afterwards, so showNotification builds its own
		// again.
		int icon;
		String contentTitle;
		String contentText;
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		icon = R.drawable.ic_launcher_home;
		contentTitle = getResources().getString(R.string.notificationStopAccessibilityTitile);
		contentText = getContext().getString(R.string.notificationStopAccessibilityContent);

		Intent notificationIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		mNotification = new Notification(icon, contentTitle, System.currentTimeMillis());
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotification.setLatestEventInfo(this, contentTitle, contentText, mContentIntent);
		mNotificationManager.notify(icon, mNotification);
		mContentIntent = null;
	}

	/**
	 * Runs a gesture's configured action. objectId selects the target: 2 dock, 1 running-app bar,
	 * 3 all apps, 5 gesture panel, 4 orientation, 7 action bar. command is 0 up, 1 down, 2 double
	 * tap. For the dock, up shows, down hides and double tap toggles; the app bar, drawer and
	 * panel open on down or double tap. For the dock, direction 1 also saves the setting.
	 */
	private void handleGestureBySetting(int objectId, int command, int direction, Object... objects) {
		switch (objectId) {
			case 2 : {
				// dock
				int topPadding = mWorkspaceTopPadding;
				if (mActionBar != null) {
					if (mSettingScreenInfo != null && !mSettingScreenInfo.isActionBarVisible()) {
						topPadding = 0;
					}
				}
				// Up shows the dock with the full bottom padding and down hides it with 0; double
				// tap toggles using the top padding computed above.
				if (command == 0) {
					showDock(true, direction == 1);
					mWorkspace.changeAllChildSize(topPadding, mWorkspaceBottomPadding);
				} else if (command == 1) {
					hideDock(true, direction == 1);
					mWorkspace.changeAllChildSize(topPadding, 0);
				} else if (command == 2) {
					setDockProperty(topPadding);
				}
				break;
			}
			case 1 :
				// running app bar
				if (command == 1 || command == 2) {
					IAppDrawerManager appdrawerManager = AppDrawerFactory.getManager();
					if (null != appdrawerManager
							&& !appdrawerManager.isShowing(R.id.appdrawer_external_running_app)) {
						appdrawerManager.show(R.id.appdrawer_external_running_app);
						mWorkspace.setDrawState(3);
						if (mSlideDownAnimator != null) {
							mSlideDownAnimator.animateIn();
						}
					}
				}
				break;
			case 3 :
				// all apps
				if ((command == 1 || command == 2)
						&& !isViewVisible(R.id.appdrawer)) {
					show(R.id.appdrawer, true);
				}
				break;
			case 5 :
				// gesture
				if ((command == 1 || command == 2)
						&& mDiyGesture != null) {
					mDiyGesture.show();
				}
				break;
			case 4 : {
				// screen orientation
				if (command == 1) {
					// Down locks to the orientation the device is in, saving 3 or 2, but only when
					// no orientation is requested yet. Up unlocks, saving 1 and requesting
					// unspecified. The toast shows in either case.
					if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
						Configuration config = this.getResources().getConfiguration();
						if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
							mSettingScreenInfo.setScreenDirection(3, true);
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
							mSettingScreenInfo.setScreenDirection(2, true);
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
					}
					Toast.makeText(this, R.string.lock_screen_orientation_toast,
							Toast.LENGTH_SHORT).show();
				} else if (command == 0) {
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
						mSettingScreenInfo.setScreenDirection(1, true);
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					}
					Toast.makeText(this, R.string.unlock_screen_orientation_toast,
							Toast.LENGTH_SHORT).show();
				} else if (command == 2) {
					setScreenOrientationProperty();
				}
				break;
			}
			case 7 : {
				// action bar
				if (mActionBar != null) {
					// The bottom padding is 0 with the dock hidden. Up hides the bar with a top
					// padding of 0, down shows it with the dimension, and double tap toggles.
					int bottomPadding = mWorkspaceBottomPadding;
					if (mSettingScreenInfo.isHideDock()) {
						bottomPadding = 0;
					}
					if (command == 0) {
						mActionBar.setVisibility(View.GONE);
						if (mWorkspace != null) {
							mWorkspace.changeAllChildSize(0, bottomPadding);
						}
						if (mSettingScreenInfo != null) {
							mSettingScreenInfo.setActionBarVisible(false);
						}
					} else if (command == 1) {
						mActionBar.setVisibility(View.VISIBLE);
						if (mWorkspace != null) {
							int topPadding = mWorkspaceTopPadding;
							mWorkspace.changeAllChildSize(topPadding, bottomPadding);
						}
						if (mSettingScreenInfo != null) {
							mSettingScreenInfo.setActionBarVisible(true);
						}
					} else if (command == 2) {
						setActionBarProperty(bottomPadding);
					}
				}
				break;
			}
		}
	}

	/**
	 * Toggles the dock against the saved setting and saves the new state. A top padding of -1 is
	 * computed here: the dimension, or 0 with the action bar hidden. Showing applies the bottom
	 * dimension; hiding applies 0.
	 */
	private void setDockProperty(int workspaceTopPadding) {
		int usedTopPadding = workspaceTopPadding;
		if (workspaceTopPadding == -1) {
			usedTopPadding = mWorkspaceTopPadding;
			if (mActionBar != null) {
				if (mSettingScreenInfo != null && !mSettingScreenInfo.isActionBarVisible()) {
					usedTopPadding = 0;
				}
			}
		}

		if (mSettingScreenInfo.isHideDock()) {
			showDock(true, true);
			int bottomPadding = getResources().getDimensionPixelSize(
					R.dimen.workspace_page_bottom_padding);
			mWorkspace.changeAllChildSize(usedTopPadding, bottomPadding);
		} else {
			hideDock(true, true);
			mWorkspace.changeAllChildSize(usedTopPadding, 0);
		}
	}

	/**
	 * 设置屏幕方向
	 */
	private void setScreenOrientationProperty() {
		// Direction 1 (unspecified) locks to the current orientation, saving 3 or 2; any other
		// direction unlocks and saves 1.
		if (mSettingScreenInfo.getScreenDirection() == 1) {
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
				Configuration config = this.getResources().getConfiguration();
				if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					mSettingScreenInfo.setScreenDirection(3, true);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
					mSettingScreenInfo.setScreenDirection(2, true);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
			Toast.makeText(this, R.string.lock_screen_orientation_toast,
					Toast.LENGTH_SHORT).show();
		} else {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
				mSettingScreenInfo.setScreenDirection(1, true);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
			Toast.makeText(this, R.string.unlock_screen_orientation_toast,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 设置actionbar属性（显示或隐藏）
	 * 
	 * @param workspaceBottomPadding
	 *            工作区的底部距离
	 */
	private void setActionBarProperty(int workspaceBottomPadding) {
		int usedBottomPadding = workspaceBottomPadding;
		// -1 computes the bottom padding here: the dimension, or 0 with the dock hidden. The bar
		// then flips between visible and gone, saving the new state and adjusting the top padding.
		if (workspaceBottomPadding == -1) {
			usedBottomPadding = mWorkspaceBottomPadding;
			if (mSettingScreenInfo.isHideDock()) {
				usedBottomPadding = 0;
			}
		}

		if (mActionBar != null && mActionBar.getVisibility() == View.VISIBLE) {
			mActionBar.setVisibility(View.GONE);
			if (mWorkspace != null) {
				mWorkspace.changeAllChildSize(0, usedBottomPadding);
			}
			if (mSettingScreenInfo != null) {
				mSettingScreenInfo.setActionBarVisible(false);
			}
		} else if (mActionBar != null && mActionBar.getVisibility() == View.GONE) {
			mActionBar.setVisibility(View.VISIBLE);
			if (mWorkspace != null) {
				int topPadding = mWorkspaceTopPadding;
				mWorkspace.changeAllChildSize(topPadding, usedBottomPadding);
			}
			if (mSettingScreenInfo != null) {
				mSettingScreenInfo.setActionBarVisible(true);
			}
		}
	}

	/**
	 * Sets the add target from a found cell; the caller's array is read, not kept.
	 */
	@Override
	public void setAddCellInfo(int[] cellXY, int screenIndex) {
		mAddItemCellInfo.valid = true;
		mAddItemCellInfo.screen = screenIndex;
		mAddItemCellInfo.cellX = cellXY[0];
		mAddItemCellInfo.cellY = cellXY[1];
	}

	/**
	 * Releases a desktop item's resources. A widget is untracked and unbound, then a GoWidget is
	 * deleted by the manager or a system widget id is freed on a background thread. A user folder
	 * leaves the static map. Other items need nothing here.
	 */
	@Override
	public void removeItem(ItemInfo item) {
		if (item instanceof LauncherAppWidgetInfo) {
			final LauncherAppWidgetInfo appWidgetInfo = (LauncherAppWidgetInfo) item;
			mDesktopItems.remove(appWidgetInfo);
			appWidgetInfo.unbind();
			if (GoWidgetManager.isGoWidget(appWidgetInfo.widgetId)) {
				mGoWidgetManager.deleteWidget(appWidgetInfo.widgetId);
			} else {
				final LauncherAppWidgetHost appWidgetHost = mAppWidgetHost;
				if (appWidgetHost != null) {
					// delete the widget id on a background thread
					new Thread("deleteAppWidgetId") {
						@Override
						public void run() {
							appWidgetHost.deleteAppWidgetId(appWidgetInfo.widgetId);
						}
					}.start();
				}
			}

		} else if (item instanceof UserFolderInfo) {
			UserFolderInfo folderInfo = (UserFolderInfo) item;
			removeFolder(folderInfo);
		}
	}

	public DragController getDragController() {
		return mDragController;
	}

	/**
	 * Reacts to GoWidget package events. Types 1, 3 and 5 update each named widget, and type 1
	 * also refreshes external ones. Type 2 calls LauncherApplication.exit() when any named package
	 * has a widget added. Afterwards the installed and recommended lists refresh, and the drawer
	 * and a visible editor are told.
	 */
	@Override
	public void onGoWidgetPackageChanged(ArrayList<String> packageNames, int operationType) {
		switch (operationType) {
			case 1 :
				for (String name : packageNames) {
					mGoWidgetManager.updateGoWidget(name);
				}
				mGoWidgetManager.refreshExternalWidget(packageNames);
				break;
			case 2 :
				boolean isRestart = false;
				for (String name : packageNames) {
					isRestart = mGoWidgetManager.isGoWidgetAdded(name);
					if (isRestart) {
						break;
					}
				}
				if (isRestart) {
					// gowidget包已添加则重启
					LauncherApplication.exit();
				}
				break;
			case 5 :
				for (String name : packageNames) {
					mGoWidgetManager.updateGoWidget(name);
				}
				break;
			case 3 :
				for (String name : packageNames) {
					mGoWidgetManager.updateGoWidget(name);
				}
				break;
		}
		// 刷新已安装及推荐的gowidget
		GoWidgetHelper helper = LauncherApplication.getGoWidgetHelper();
		helper.refreshAllInstalledGoWidget();
		helper.refreshAllRecommendGoWidget();

		// 同步小工具信息
		LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_REFRESH_GOWIDGET_ID, 0);
		if (isViewVisible(R.id.workspace_editor)) {
			LauncherApplication.sendMessage(R.id.workspace_editor, this,
					IMessageId.WORKSPACE_EDITOR_REFRESH_GOWIDGET_LIST, -1, 0);
		}
	}

	/**
	 * args[0] is the package and args[1] the activity class; start failures show a toast.
	 */
	private void changeWallpaper(Object... objects) {
		Intent intent = new Intent();
		ComponentName cn = new ComponentName((String) objects[0], (String) objects[1]);
		intent.setComponent(cn);
		intent.setAction(Intent.ACTION_VIEW);
		try {
			this.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		}
	}

	public GoWidgetManager getGoWidgetManager() {
		return mGoWidgetManager;
	}

	/**
	 * Adds a view for the item only when newscreen is an existing screen; the view is placed at
	 * iteminfo.index and its cell.
	 */
	@Override
	public void addViewInWorkspace(final ItemInfo iteminfo, final int newscreen) {
		if (iteminfo == null) {
			return;
		}
		int nScreens = mWorkspace.getChildCount();
		if (newscreen < nScreens) {
			ViewGroup cellLayout = (ViewGroup) mWorkspace.getChildAt(newscreen);
			View view = createItemView(iteminfo, cellLayout);
			mWorkspace.addInScreen(view, iteminfo.index, iteminfo.cellX, iteminfo.cellY,
					iteminfo.spanX, iteminfo.spanY, false);
		}

	}

	/**
	 * Non-cancelable tip shown on devices that are not tablets. Its wording and buttons depend on
	 * whether a fixed companion package is installed. The positive button launches that package or
	 * opens its store page with a browser fallback; the negative one uninstalls this app's package
	 * (installed case) or just continues. Both end with onExit(false), which finishes the
	 * activity.
	 */
	private void showPadForPhoneTipDialog() {
		final boolean isInstalledGOLauncher = AppUtils.isAppExist(getContext(),
				"com.sytadex.go.launcherex");
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(0);
		builder.setTitle(getString(R.string.tip_golauncher_pad_for_phone_title));
		builder.setCancelable(false);

		String message = null;
		String positiveOption = null;
		String negativeOption = null;
		if (isInstalledGOLauncher) {
			message = getString(R.string.tip_golauncher_pad_for_use_phone);
			positiveOption = getString(R.string.tip_golauncher_pad_for_phone_use_golauncher);
			negativeOption = getString(R.string.tip_golauncher_pad_for_phone_uninstall_golauncherpad);
		} else {
			message = getString(R.string.tip_golauncher_pad_for_down_phone);
			positiveOption = getString(R.string.tip_golauncher_pad_for_phone_download_golauncher);
			negativeOption = getString(R.string.tip_golauncher_pad_for_phone_cancel);
		}

		builder.setMessage(message);
		builder.setPositiveButton(positiveOption, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isInstalledGOLauncher) {
					Intent in = getPackageManager().getLaunchIntentForPackage(
							"com.sytadex.go.launcherex");
					AppUtils.safeStartActivity(getContext(), in);
				} else {
					final String goMarketUrl = "market://details?id=com.sytadex.go.launcherex";
					final String ftpUrl = "http://downloads.example/soft/launcher.apk";
					AppUtils.gotoBrowserIfFailtoMarket(getContext(), goMarketUrl, ftpUrl);
				}
				onExit(false);
			}
		});
		builder.setNegativeButton(negativeOption, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isInstalledGOLauncher) {
					AppUtils.uninstallPackage(getContext(), "com.go.launcherpad");
				}
				onExit(false);
			}
		});
		builder.show();
	}

	/**
	 * cancel all of animations
	 */
	private void cancelAllAnimation() {
		// Cancels the editor fades and the slide animator and drops them; onDestroy calls this.
		if (mDragLayerHideAnimator != null) {
			mDragLayerHideAnimator.cancel();
			mDragLayerHideAnimator = null;
		}
		if (mDragLayerShowAnimator != null) {
			mDragLayerShowAnimator.cancel();
			mDragLayerShowAnimator = null;
		}
		if (mSlideDownAnimator != null) {
			mSlideDownAnimator.cancel();
			mSlideDownAnimator = null;
		}
	}

	/**
	 * First half of the editor transition: the drag layer fades out over 200 ms with multi-touch
	 * off, then the editor is toggled according to its current visibility, and startShowAnimation
	 * fades back in.
	 */
	private void startHideAnimation() {
		if (mDragLayer == null) {
			return;
		}
		final PropertyValuesHolder pvh0 = PropertyValuesHolder.ofFloat("alpha", 1, 0);
		mDragLayerHideAnimator = ObjectAnimator.ofPropertyValuesHolder(
				CompatibleUtils.getPropertyValuesHolderObject(mDragLayer), pvh0);
		mDragLayerHideAnimator.setDuration(200);
		mDragLayerHideAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (mWorkspace != null) {
					mWorkspace.setAllowMutiTouch(false);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				CompatibleUtils.unwrap(mDragLayer);
				if (isViewVisible(R.id.workspace_editor)) {
					closeWorkspaceEditer();
				} else {
					showWorkspaceEditer();
				}
				startShowAnimation();
			}
		});
		mDragLayerHideAnimator.start();
	}

	/**
	 * Fades the drag layer back in over 200 ms and turns multi-touch back on at the end.
	 */
	private void startShowAnimation() {
		if (mDragLayer == null) {
			return;
		}
		final PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("alpha", 0, 1);
		mDragLayerShowAnimator = ObjectAnimator.ofPropertyValuesHolder(
				CompatibleUtils.getPropertyValuesHolderObject(mDragLayer), pvh2);
		mDragLayerShowAnimator.setDuration(200);
		mDragLayerShowAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				CompatibleUtils.unwrap(mDragLayer);
				if (mWorkspace != null) {
					mWorkspace.setAllowMutiTouch(true);
				}
			}
		});
		mDragLayerShowAnimator.start();

	}

	/**
	 * Only the two editor fades count; the slide animator does not.
	 */
	private boolean isAnimating() {
		if ((mDragLayerHideAnimator != null && mDragLayerHideAnimator.isRunning())
				|| (mDragLayerShowAnimator != null && mDragLayerShowAnimator.isRunning())) {
			return true;
		}
		return false;
	}

	private void showNoRoomToast() {
		Toast.makeText(getContext(), getResources().getString(R.string.out_of_space),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns 1.0 when there is no workspace.
	 */
	@Override
	public float getWorkSpaceEditScale() {
		float scale = 1.0f;
		if (mWorkspace != null) {
			scale = mWorkspace.getFinalScale();
		}
		return scale;
	}

	/**
	 * Shows the editor without the fade, tells it to show its widget page, and slides it down from
	 * above by its own height over 250 ms. The dock fades in and the workspace animates only when
	 * the dock is not hidden.
	 */
	public void enterWorkspaceWithAnimation() {
		show(R.id.workspace_editor, false);
		LauncherApplication.sendMessage(R.id.workspace_editor, this, IMessageId.WORKSPACE_EDITOR_SHOW_WIDGET, 1, new Object[]{null});
		// 编辑栏从顶部滑入
		int startY = -getResources().getDimensionPixelOffset(R.dimen.workspace_editor_height);
		TranslateAnimation editorAnimation = new TranslateAnimation(0, 0, startY, 0);
		editorAnimation.setDuration(250);
		mWorkspaceEditer.startAnimation(editorAnimation);
		if (!isHideDock()) {
			AlphaAnimation dockAnimation = new AlphaAnimation(0, 1);
			dockAnimation.setDuration(250);
			mDockLayout.startAnimation(dockAnimation);
			mWorkspace.startAnimationForWorkspaceEditor();
		}
	}

	@Override
	public int getRunningAppBarVisibility() {
		return mRunningAppBar.getVisibility();
	}

	@Override
	public ArrayList<ShortcutInfo> getAllApps() {
		return (ArrayList) mModel.getAllApps();
	}

	@Override
	public CustomUserFolder getCustomUserFolder() {
		return mFolderFrameLayout.mCustomUserFolder;
	}

	@Override
	public void changeIconByDrawable(int type, int style, Bitmap b) {
		startchange(type, style, b);
	}

	/**
	 * type 0 restores the default icon, 1 opens the image picker, and 2 applies the given bitmap
	 * with style used as changeIcon's type.
	 */
	private void startchange(final int type, final int style, Bitmap b) {
		switch (type) {
			case 0 :
				changeDefaultIcon();
				break;
			case 1 :
				turnToCustomIcon();
				break;
			case 2 :
				changeIcon(style, b);
				break;
			default :
				break;
		}

	}

	/**
	 * A finished GoWidget configuration arrives here and is added from the broadcast's extras.
	 */
	private class GoWidgetActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			final Bundle extras = intent.getExtras();
			if (action.equals("com.sytadex.gowidget_action_config_finish")) {
				completeAddGoWidget(extras);
			} else if (action.equals("com.sytadex.gowidget_action_request_focus")) {
				int gowidgetId = extras.getInt("gowidget_Id", 0);
				GoWidgetManager.isGoWidget(gowidgetId);
			}
		}
	}

	/**
	 * On the compatible path only, a wallpaper change rebuilds the base wallpaper for the display
	 * size, passing height before width.
	 */
	private class WallpaperIntentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (CompatibleUtils.NEEDS_COMPATIBLE && intent.getAction().equals(Intent.ACTION_WALLPAPER_CHANGED)) {
				WallpaperHelper wallpaperHelper = LauncherApplication.getInstance().getWallpaperHelper();
				if (wallpaperHelper != null) {
					float maxHeight = getWindowManager().getDefaultDisplay().getHeight();
					float maxWidth = getWindowManager().getDefaultDisplay().getWidth();
					wallpaperHelper.setBaseWallpaper(context, maxHeight, maxWidth);
				}
			}
		}
		
	}

	/**
	 * The theme screen's apply action: type 1 applies the theme package pkgname
	 */
	private class ThemeActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("type", 0) == 1) {
				ThemeManager.getInstance(getApplicationContext()).applyThemePackage(
						intent.getStringExtra("pkgname"), true);
			}
		}
	}

    /**
     * Closes system dialogs on every close request. Unless the reason is the home key or lock, the
     * drawer is also closed, with animation only while the activity is not paused.
     */
    private class CloseSystemDialogsIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            closeAllSystemDialogs();

            String reason = intent.getStringExtra("reason");
            if (!"homekey".equals(reason) && !"lock".equals(reason)) {
                //close the opened appDrawer when press other key
                close(R.id.appdrawer, !mPaused);
            }
        }
    }

	/**
	 * The Handler is created when the observer is created in onCreate, so onChange runs on that
	 * thread.
	 */
	private class AppWidgetResetObserver extends ContentObserver {
		public AppWidgetResetObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			onAppWidgetReset();
		}
	}

    /**
     * The add-item dialog: showing it marks the workspace as waiting, and cancelling clears that.
     * Item 0 picks a shortcut (7), 1 allocates a widget id and picks a widget (9), 2 picks a live
     * folder creator (8), and 3 starts the wallpaper chooser.
     */
    private class CreateShortcut implements DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener {
        private AddAdapter mAdapter;

        Dialog createDialog() {
            // get shortcut items adapter
            mAdapter = new AddAdapter(Launcher.this);

            AlertDialog.Builder builder = new AlertDialog.Builder(Launcher.this);
            builder.setTitle(getString(R.string.menu_item_add_item));
            builder.setAdapter(mAdapter, this);
            builder.setInverseBackgroundForced(true);

            AlertDialog dialog = builder.create();
            dialog.setOnCancelListener(this);
            dialog.setOnDismissListener(this);
            dialog.setOnShowListener(this);

            return dialog;
        }

        public void onCancel(DialogInterface dialog) {
            mWaitingForResult = false;
            cleanup();
        }

        public void onDismiss(DialogInterface dialog) {
        }

        private void cleanup() {
            try {
                dismissDialog(IDialogId.DIALOG_CREATE_SHORTCUT);
            } catch (Exception e) {
                // ignored: the dialog may not be showing
            }
        }

        public void onClick(DialogInterface dialog, int which) {
            Resources res = getResources();

            cleanup();
            switch (which) {
                case 0: {
                    pickShortcut();
                    break;
                }
                case 1: {
                    int appWidgetId = Launcher.this.mAppWidgetHost.allocateAppWidgetId();

                    Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
                    pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    Launcher.this.startActivityForResult(pickIntent, 9);
                    break;
                }
                case 2: {
                    Bundle ret = new Bundle();
                    ArrayList<String> shortcutNames = new ArrayList<String>();
                    shortcutNames.add(res.getString(R.string.group_folder));
                    ret.putStringArrayList(Intent.EXTRA_SHORTCUT_NAME, shortcutNames);

                    ArrayList<ShortcutIconResource> shortcutIcons =
                        new ArrayList<ShortcutIconResource>();
                    shortcutIcons.add(ShortcutIconResource.fromContext(Launcher.this,
                        R.drawable.ic_launcher_folder));
                    ret.putParcelableArrayList(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        shortcutIcons);

                    Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
                    pickIntent.putExtra(Intent.EXTRA_INTENT,
                        new Intent(LiveFolders.ACTION_CREATE_LIVE_FOLDER));
                    pickIntent.putExtra(Intent.EXTRA_TITLE,
                        getText(R.string.title_select_live_folder));
                    pickIntent.putExtras(ret);
                    Launcher.this.startActivityForResult(pickIntent, 8);
                    break;
                }
                case 3: {
                    startWallpaper();
                    break;
                }
            }
        }

        public void onShow(DialogInterface dialog) {
            Launcher.this.mWaitingForResult = true;
        }
    }

    /**
     * Rename dialog for mFolderInfo. A non-empty name reloads the folder from sFolders by id,
     * stores the title, and updates the icon text unless labels are in mode 3; a missing icon or
     * an active load restarts the loader. Every completion ends with cleanup, which unlocks the
     * workspace and clears mFolderInfo.
     */
    private class RenameFolder {
        private EditText mInput;

        Dialog createDialog() {
            InputDialogBuilder builder = new InputDialogBuilder(Launcher.this.getContext());
            builder.setTitle(R.string.rename_folder_title);
            builder.setInputTitle(R.string.rename_folder_label);
            builder.setOnCompletedListener(new InputDialogBuilder.OnCompletedListener() {
                public void onCompleted(String inputString) {
                    changeFolderName(inputString);
                }
            });
            return builder.create();
        }

        private void changeFolderName(String name) {
            if (!TextUtils.isEmpty(name)) {
                mFolderInfo = sFolders.get(mFolderInfo.id);
                mFolderInfo.title = name;
                IScreenModel model = LauncherApplication.getDataOperator().getScreenModel();
                if (null != model) {
                    model.updateItem(mFolderInfo);
                }

                if (mWorkspaceLoading) {
                    lockAllApps();
                    mModel.startLoader(Launcher.this, false);
                } else {
                    FolderIcon li = (FolderIcon)
                    mWorkspace.getViewForTag(mFolderInfo);
                    if (li != null) {
                        //如果当前视图的显示文字没有被隐藏，就刷新文字内容
                        if (3 != mSettingScreenInfo
                                .getShowLabels()) {
                            li.setText(name);
                            //刷新workspace
                            getWorkspace().requestLayout();
                        }
                    } else {
                        lockAllApps();
                        mWorkspaceLoading = true;
                        mModel.startLoader(Launcher.this, false);
                    }
                }
            }
            cleanup();
        }

        private void cleanup() {
            dismissDialog(IDialogId.DIALOG_RENAME_FOLDER);
            mWaitingForResult = false;
            mFolderInfo = null;
        }
    }

    /**
     * Rename dialog for mActionItemInfo; without an item, no dialog is built. A non-empty name is
     * stored on the item and on the view at its cell, and shown unless labels are in mode 3;
     * otherwise the loader restarts. cleanup clears the action item, so a later quick action needs
     * a new long press.
     */
    private class RenameIcon {

        Dialog createDialog() {
            if (mActionItemInfo == null) {
                return null;
            } else {
                InputDialogBuilder builder = new InputDialogBuilder(Launcher.this.getContext());
                builder.setInputTitle(R.string.quick_action_menu_rename);
                builder.setInputText(mActionItemInfo.title);
                builder.setOnCompletedListener(new InputDialogBuilder.OnCompletedListener() {
                    public void onCompleted(String inputString) {
                        changeIconName(inputString);
                    }
                });
                return builder.create();
            }
        }

        private void changeIconName(String name) {
            if (!TextUtils.isEmpty(name) && mActionItemInfo != null) {
                if (mActionItemInfo instanceof ShortcutInfo) {
                    ((ShortcutInfo) mActionItemInfo).title = name;
                } else {
                    mActionItemInfo.title = name;
                }
                IScreenModel model = LauncherApplication.getDataOperator().getScreenModel();
                if (null != model) {
                    model.updateItem(mActionItemInfo);
                }

                if (mWorkspaceLoading) {
                    lockAllApps();
                    mModel.startLoader(Launcher.this, false);
                } else {
                    BubbleTextView ir = (BubbleTextView) mWorkspace.getCurrentLayout().getChildAt(
                        mActionItemInfo.cellX, mActionItemInfo.cellY);
                    if (ir != null) {
                        Object obj = ir.getTag();
                        if (obj != null && obj instanceof ShortcutInfo) {
                            ShortcutInfo info = (ShortcutInfo) obj;
                            info.title = name;
                        }
                        //如果当前视图的显示文字没有被隐藏，就刷新文字内容
                        if (3 != mSettingScreenInfo
                                .getShowLabels()) {
                            ir.setText(name);
                            getWorkspace().requestLayout();
                        }
                    } else {
                        lockAllApps();
                        mWorkspaceLoading = true;
                        mModel.startLoader(Launcher.this, false);
                    }
                }
            }
            cleanup();
        }

        private void cleanup() {
            dismissDialog(IDialogId.DIALOG_RENAME_ICON);
            mWaitingForResult = false;
            mActionItemInfo = null;
        }
    }

    /**
     * Confirmation for lock-screen mode; back does not cancel it. Confirming saves the lock and
     * posts the lock notice, which, as a call not from the menu, has an empty ticker and no
     * throttle.
     */
    private class LockScreen {

        Dialog createDialog() {
            Context context = getContext();
            AlertDialog mDialog = new AlertDialog.Builder(Launcher.this.getContext())
                    .create();
            mDialog.setTitle(context.getString(R.string.lockScreenDialog_title));
            mDialog.setMessage(context.getString(R.string.lockScreenDialog_message));
            mDialog.setCancelable(false);
            mDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    getContext().getString(R.string.lockScreenDialog_confirm),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            mSettingScreenInfo.setLockScreen(true, true);
                            Launcher.this.showNotification(101, false);
                        }
                    }
            );
            mDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                   getContext().getString(R.string.lockScreenDialog_cancel),
                   new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int whichButton) {

                       }
                   }
           );
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });

            return mDialog;
        }
    }
}
