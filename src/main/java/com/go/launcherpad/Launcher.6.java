package com.go.launcherpad;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import com.go.component.CellLayout;
import com.go.component.OnGuideOverListener;
import com.go.component.actionbar.ActionBar;
import com.go.component.actionbar.ActionBarView;
import com.go.data.FolderInfo;
import com.go.data.SystemShortcut;
import com.go.framework.Callbacks;
import com.go.framework.IMessageHandler;
import com.go.framework.LauncherApplication;
import com.go.framework.LauncherProvider;
import com.go.framework.OnSettingChangeListener;
import com.go.launcherpad.data.theme.ThemeFactory;
import com.go.launcherpad.diy.themescan.ThemeManagerActivity;
import com.go.launcherpad.gowidget.GoWidgetManager;
import com.go.launcherpad.menu.MenuData;
import com.go.launcherpad.menu.OnMenuEventListener;
import com.go.launcherpad.menu.PopupMenuBar;
import com.go.launcherpad.notification.NotificationControler;
import com.go.launcherpad.notification.NotificationLayout;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.launcherpad.setting.SettingActivity;
import com.go.launcherpad.settings.MainSettingHeaders;
import com.go.launcherpad.wallpaper.WallpaperHelper;
import com.go.launcherpad.workspace.Workspace;
import com.go.utils.AppUtils;
import com.go.utils.CompatibleUtils;
import java.util.HashMap;

public final class Launcher extends Activity implements ILauncher, android.view.View.OnClickListener,
		View.OnLongClickListener, Callbacks, OnSettingChangeListener, ActionBar.OnActionListener, OnGuideOverListener,
		IMessageHandler {

	private static HashMap<Long, FolderInfo> sFolders = new HashMap<Long, FolderInfo>();

	private ActionBarView mActionBar;

	private PopupMenuBar mPopupMenuBar;

	public Workspace mWorkspace;

	private final CellLayout.CellInfo mAddItemCellInfo = new CellLayout.CellInfo();

	private final int[] mTempCell = new int[2];

	private AppWidgetManager mAppWidgetManager;

	private boolean mWaitingForResult;

	private boolean mWorkspaceLoading = true;

	private SettingScreenInfo mSettingScreenInfo = null;

	private boolean mEnterSetting = false;

	private Handler myHandler = new Handler();

	private BroadcastReceiver mCloseSystemDialogsReceiver;

	private WallpaperIntentReceiver mWallpaperReceiver;

	private GoWidgetActionReceiver mGoWidgetReceiver;

	private boolean mIsShow = false;

	private boolean mOdd = false;

	private NotificationControler mNotificationControler;

	private NotificationLayout mNotificationLayout;

	private class GoWidgetActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle extras = intent.getExtras();

			if (action.equals("com.sytadex.gowidget_action_config_finish")) {
				completeAddGoWidget(extras);
			} else if (action.equals("com.sytadex.gowidget_action_request_focus")) {
				int gowidgetId = extras.getInt("gowidget_Id", 0);
				GoWidgetManager.isGoWidget(gowidgetId);
			}
		}
	}

	private class WallpaperIntentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (CompatibleUtils.NEEDS_COMPATIBLE && intent.getAction().equals(Intent.ACTION_WALLPAPER_CHANGED)) {
				WallpaperHelper wallpaperHelper = LauncherApplication.getInstance().getWallpaperHelper();
				if (wallpaperHelper != null) {
					float wallpaperH = getWindowManager().getDefaultDisplay().getHeight();
					float x =  getWindowManager().getDefaultDisplay().getWidth();

					wallpaperHelper.setBaseWallpaper(context, wallpaperH, x);
				}
			}
		}
	}

	private class CloseSystemDialogsIntentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			closeSystemDialogs();
			String reason = intent.getStringExtra("reason");
			if (!"homekey".equals(reason) && !"lock".equals(reason)) {
				boolean animationDrawer = true;
				if (mPaused) {
					animationDrawer = false;
				}
				close(R.id.appdrawer, animationDrawer);
			}
		}
	}

	private void showMenu() {
		OnMenuEventListener listener = new OnMenuEventListener() {

			@Override
			public void onMenuItemSelected(int intemIndex) {
				if (intemIndex >= 0 && intemIndex < MenuData.sMenuID.length) {
					switch (MenuData.sMenuID[intemIndex]) {
					case 0: {
						if (CompatibleUtils.NEEDS_COMPATIBLE) {
							startActivity(new Intent(Launcher.this, SettingActivity.class));
						} else {
							Intent intent = new Intent(Launcher.this, MainSettingHeaders.class);
							startActivity(intent);
						}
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
						if (!mSettingScreenInfo.isLockScreen()) {
							showDialog(23);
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
		int menubarTop = mActionBar.getHeight();
		mPopupMenuBar.showAtPosition(mWorkspace, Gravity.RIGHT | Gravity.TOP, 0, menubarTop);
	}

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

	public PopupMenuBar getPopupMenuBar() {
		if (mPopupMenuBar == null) {
			mPopupMenuBar = (PopupMenuBar) findViewById(R.id.popupmenu);
		}
		return mPopupMenuBar;
	}

	public boolean isShowMenu() {
		return mPopupMenuBar != null && mPopupMenuBar.isShowing();
	}

	private PendingIntent mContentIntent;

	private Notification mNotification;

	private NotificationManager mNotificationManager;

	private void showNotification(int type, boolean fromMenu) {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}

		String tickerText = "";
		String contentText = "";
		int layout_id = 0;
		String contentTitle;
		if (type == 101) {
			if (fromMenu) {
				if (mIsShow) {
					return;
				}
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

	public boolean isWorkspaceLocked() {
		return mWorkspaceLoading || mWaitingForResult;
	}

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

	@Override
	public void processShortcutForDock(Intent intent, int target) {
		mAddItemCellInfo.valid = true;
		mAddItemCellInfo.cellX = target;
		processShortcut(intent, 12, 11);
	}

	void removeFolder(FolderInfo folder) {
		sFolders.remove(folder.id);
	}

	private boolean findSingleSlot(int[] xy, int screen, int x, int y) {
		boolean found;

		final CellLayout layout = (CellLayout) mWorkspace.getChildAt(screen);
		found = layout != null ? findSlot(xy, layout, x, y, 1, 1) : false;

		return found;
	}

	private boolean findSlot(int[] xy, CellLayout layout, int cellX, int cellY, int spanX, int spanY) {
		boolean found = false;
		if (layout != null) {
			int[] pt = mTempCell;
			layout.cellToRealCenterPoint(cellX, cellY, pt);
			found = layout.findNearestVacantArea(pt[0], pt[1], spanX, spanY, xy);
		}
		return found;
	}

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
	}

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

	private class AppWidgetResetObserver extends ContentObserver {
		public AppWidgetResetObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			onAppWidgetReset();
		}
	}

	private ContentObserver mWidgetObserver;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

}
