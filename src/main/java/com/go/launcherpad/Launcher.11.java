package com.go.launcherpad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;
import com.go.component.CellLayout;
import com.go.component.OnGuideOverListener;
import com.go.component.actionbar.ActionBar;
import com.go.component.actionbar.ActionBarView;
import com.go.component.folder.CustomUserFolder;
import com.go.component.folder.FolderFrameLayout;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.Callbacks;
import com.go.framework.IDataOperator;
import com.go.framework.IMessageHandler;
import com.go.framework.LauncherApplication;
import com.go.framework.OnSettingChangeListener;
import com.go.launcherpad.appdrawer.RunningAppBar;
import com.go.launcherpad.appdrawer.external.AppDrawerFactory;
import com.go.launcherpad.appdrawer.external.IAppDrawerManager;
import com.go.launcherpad.dock.DockLayout;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.gesture.diy.DiyGestureLayout;
import com.go.launcherpad.gowidget.GoWidgetHelper;
import com.go.launcherpad.gowidget.GoWidgetManager;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.launcherpad.workspace.InterruptibleInOutAnimator;
import com.go.launcherpad.workspace.Workspace;
import com.go.launcherpad.workspace.WorkspaceEditor;
import com.go.utils.AppUtils;
import com.go.utils.CompatibleUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.ArrayList;

public final class Launcher extends Activity implements ILauncher, View.OnClickListener,
		View.OnLongClickListener, Callbacks,
		OnSettingChangeListener, ActionBar.OnActionListener, OnGuideOverListener, IMessageHandler {
	public Workspace mWorkspace;
	private RunningAppBar mRunningAppBar;
	private DragLayer mDragLayer;
	private GoWidgetManager mGoWidgetManager;
	private LauncherAppWidgetHost mAppWidgetHost;
	private DragController mDragController;
	private FolderFrameLayout mFolderFrameLayout;
	private DockLayout mDockLayout;
	private WorkspaceEditor mWorkspaceEditer;
	private DiyGestureLayout mDiyGesture; // 手势添加界面
	private ActionBarView mActionBar;
	private InterruptibleInOutAnimator mSlideDownAnimator;
	private IDataOperator mModel;
	private final CellLayout.CellInfo mAddItemCellInfo = new CellLayout.CellInfo();
	private ArrayList<ItemInfo> mDesktopItems = new ArrayList<ItemInfo>();
	private SettingScreenInfo mSettingScreenInfo = null;
	private int mWorkspaceTopPadding = 0;
	private int mWorkspaceBottomPadding = 0;
	private Animator mDragLayerHideAnimator;
	private Animator mDragLayerShowAnimator;

	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private PendingIntent mContentIntent;

	// 弹出系统设置的辅助功能开关设置面板通知
	private void showNotificationStopAccessibility() {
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
		// The notification is removed when tapped.
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotification.setLatestEventInfo(this, contentTitle, contentText, mContentIntent);
		// The icon resource id doubles as the notification id, so repeated calls replace one
		// notification instead of stacking new ones.
		mNotificationManager.notify(icon, mNotification);
		// The notification keeps the PendingIntent it was built with; this only drops the
		// activity's own reference.
		mContentIntent = null;
	}

	/**
	 * objectId picks the target (dock, running app bar, all apps, screen orientation, gesture,
	 * action bar). For the dock, orientation and action bar, command 0 shows or unlocks, 1 hides
	 * or locks, and 2 toggles from the stored setting. Any other objectId does nothing.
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
				if (command == 0) {
					showDock(true, direction == 1);
					mWorkspace.changeAllChildSize(topPadding, mWorkspaceBottomPadding);
				} else if (command == 1) {
					hideDock(true, direction == 1);
					mWorkspace.changeAllChildSize(topPadding, 0);
				} else if (command == 2) {
					// Passing a real padding value skips setDockProperty's own recomputation,
					// which only runs for -1.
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
					// Locks to whatever orientation is current, and only when nothing is requested
					// yet. If the configuration is neither landscape nor portrait, nothing is
					// locked, but the toast still shows. Stored directions are 1 unlocked, 2
					// portrait and 3 landscape.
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
					int bottomPadding = mWorkspaceBottomPadding;
					// The bottom padding is zeroed while the dock is hidden, so the workspace
					// reserves dock space only when the dock shows.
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
	 * Toggles the dock against the stored setting. A top padding of -1 means compute it here from
	 * the action bar state. Showing uses the bottom padding from resources rather than
	 * mWorkspaceBottomPadding.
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
		// A stored direction of 1 means unlocked, so it gets locked to the current orientation.
		// Any other stored value unlocks.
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
		// Toggles the action bar. A bottom padding of -1 means compute it from the dock state. An
		// action bar that is INVISIBLE is left untouched, since only VISIBLE and GONE are handled.
		int usedBottomPadding = workspaceBottomPadding;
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

	@Override
	public void setAddCellInfo(int[] cellXY, int screenIndex) {
		// cellXY needs at least two entries, x then y. The shared cell info is overwritten and
		// marked valid.
		mAddItemCellInfo.valid = true;
		mAddItemCellInfo.screen = screenIndex;
		mAddItemCellInfo.cellX = cellXY[0];
		mAddItemCellInfo.cellY = cellXY[1];
	}

	@Override
	public void removeItem(ItemInfo item) {
		// The widget leaves the desktop list and is unbound before its id is released. Items other
		// than widgets and folders are ignored.
		if (item instanceof LauncherAppWidgetInfo) {
			final LauncherAppWidgetInfo appWidgetInfo = (LauncherAppWidgetInfo) item;
			mDesktopItems.remove(appWidgetInfo);
			appWidgetInfo.unbind();
			if (GoWidgetManager.isGoWidget(appWidgetInfo.widgetId)) {
				mGoWidgetManager.deleteWidget(appWidgetInfo.widgetId);
			} else {
				// The final local lets the thread keep using this host even if the field changes
				// later.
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

	@Override
	public void onGoWidgetPackageChanged(ArrayList<String> packageNames, int operationType) {
		// Type 1 updates every package and refreshes external widgets. Type 2 restarts the app if
		// any package is already added. Types 3 and 5 only update. Any other type skips straight
		// to the refresh below, which always runs.
		switch (operationType) {
			case 1 :
				for (String name : packageNames) {
					mGoWidgetManager.updateGoWidget(name);
				}
				mGoWidgetManager.refreshExternalWidget(packageNames);
				break;
			case 2 :
				boolean isRestart = false;
				// Stops at the first added package. An empty list leaves isRestart false.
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
		LauncherApplication.sendMessage(R.id.appdrawer, this, 3007, 0);
		// The editor is messaged only while it is visible.
		if (isViewVisible(R.id.workspace_editor)) {
			LauncherApplication.sendMessage(R.id.workspace_editor, this,
					1105, -1, 0);
		}
	}

	private void changeWallpaper(Object... objects) {
		Intent intent = new Intent();
		// objects[0] is the package and objects[1] the class name; both must be Strings. A missing
		// activity and a denied launch show the same toast.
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

	@Override
	public void addViewInWorkspace(final ItemInfo iteminfo, final int newscreen) {
		if (iteminfo == null) {
			return;
		}
		int nScreens = mWorkspace.getChildCount();
		// Screens at or beyond the current child count are skipped without adding the item.
		if (newscreen < nScreens) {
			ViewGroup cellLayout = (ViewGroup) mWorkspace.getChildAt(newscreen);
			View view = createItemView(iteminfo, cellLayout);
			mWorkspace.addInScreen(view, iteminfo.index, iteminfo.cellX, iteminfo.cellY,
					iteminfo.spanX, iteminfo.spanY, false);
		}

	}

	private void showPadForPhoneTipDialog() {
		final boolean isInstalledGOLauncher = AppUtils.isAppExist(getContext(),
				"com.sytadex.go.launcherex");
		// The dialog cannot be cancelled, so the user must pick a button, and both buttons end in
		// onExit(false).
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
				// If the checked package is installed, it is launched. Otherwise its store page is
				// opened, falling back to a browser download.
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
				// This app is uninstalled only when the checked package exists; otherwise the
				// button just exits.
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
	 * Fades the drag layer out over 200 ms with multi-touch off. The editor is toggled while the
	 * layer is invisible, then a 200 ms fade-in follows, so one switch takes about 400 ms.
	 * Multi-touch comes back only when the show fade ends.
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

	@Override
	public float getWorkSpaceEditScale() {
		// Falls back to 1.0 when there is no workspace.
		float scale = 1.0f;
		if (mWorkspace != null) {
			scale = mWorkspace.getFinalScale();
		}
		return scale;
	}

	public void enterWorkspaceWithAnimation() {
		show(R.id.workspace_editor, false);
		LauncherApplication.sendMessage(R.id.workspace_editor, this, 1104, 1, new Object[]{null});
		// 编辑栏从顶部滑入
		int startY = -getResources().getDimensionPixelOffset(R.dimen.workspace_editor_height);
		TranslateAnimation editorAnimation = new TranslateAnimation(0, 0, startY, 0);
		editorAnimation.setDuration(250);
		mWorkspaceEditer.startAnimation(editorAnimation);
		// The dock fade and workspace animation run only while the dock is shown.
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
		// Unchecked cast; callers rely on every element being a ShortcutInfo.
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

	private void startchange(final int type, final int style, Bitmap b) {
		// Type 0 restores the default icon, 1 switches to the custom icon, and 2 applies style and
		// bitmap. Other types do nothing.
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

	private class AppWidgetResetObserver extends ContentObserver {
		public AppWidgetResetObserver() {
			// The Handler binds to the constructing thread's Looper, so onChange runs there. That
			// thread must have a Looper.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			onAppWidgetReset();
		}
	}

}
