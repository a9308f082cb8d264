/*
 * Runs the theme browser. It keeps a portrait view and a landscape view and shows the one that
 * matches the shared flag ThemeResolutionManager.sPortrait, which isVertical and
 * onConfigurationChanged keep up to date. LoadThemeDataTask fills the installed or featured list
 * through the ThemeDataManager singleton on a worker thread, then pushes that list into the active
 * view. On rotation a new view is built, both lists are refilled from data already loaded, and an
 * open detail page or menu moves over from the old view. Broadcasts that add or remove matching
 * theme packages mark the data stale, and destroying the activity clears the shared caches and
 * kills the process.
 */
package com.go.launcherpad.diy.themescan;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.R;
import com.go.launcherpad.data.theme.OnlineThemeGetter;
import com.go.launcherpad.data.theme.bean.ThemeInfoBean;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.utils.AppUtils;

public class ThemeManagerActivity extends Activity implements
		OnlineThemeGetter.FeaturedThemeUpdateListener,ICleanup {

	/**
	 * Holds the most recently created instance; onCreate sets it and getContext returns it, for
	 * example in onDestroy.
	 */
	private static Context sContext;
	private ThemeDataManager mThemeManagerData;
	private LoadThemeDataTask mLoadTask;
	/**
	 * The package receivers set this when a matching theme package is added or removed; onResume
	 * reloads while it is true, and updateMainView clears it.
	 */
	private boolean mIsRefreshFlag;
	private BroadcastReceiver mThemeUninstallReceiver;
	private BroadcastReceiver mThemeInstallReceiver;
	private ThemeLandscapeView mThemelandscapeView;
	private ThemePortraitView mThemePortraitView;
	LayoutInflater mInflater;

	public final static int INSTALLED_ENTRANCE = 0;
	public final static int FEATURED_ENTRANCE = 1;
	public final static int SHOW_UPDATE_POINT = 2;
	public final static int HIDE_UPDATE_POINT = 3;
	/**
	 * gotoPlayStore tries the market URI first and falls back to this web search URL.
	 */
	private static  String sGO_LAUCHER_HD_WEB_URL = "https://play.google.com/store/search?q=go+launcher+hd&c=apps";
	private static  String sGO_LAUCHER_HD_MARKET_URL = "market://search?q=go launcher hd";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// mInflater must exist before initView, which inflates the landscape layout with it.
		mInflater = LayoutInflater.from(this);
		sContext = this;
		mThemeManagerData = ThemeDataManager.getInstance(this);

		// The stored screen direction is requested first, then isVertical records the orientation
		// the configuration currently reports.
		initScreenModel();

		isVertical();
		// Both views are built although only one is shown, because the load task, the receivers
		// and rotation handling touch both; onPreExecute uses the landscape view's loading layouts
		// even in portrait.
		initView();

		// Only the installed list is requested at start; the featured list needs a separate
		// execLoadTask(FEATURED_ENTRANCE) call.
		execLoadTask(INSTALLED_ENTRANCE);

		registerThemeUninstallReceiver();

		registerThemeInstallReceiver();

		if (ThemeResolutionManager.sPortrait) {
			setContentView(mThemePortraitView);
		} else {
			setContentView(mThemelandscapeView);
		}
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String actionName = intent.getAction();
		// Only this action is handled. The orientation is re-read before the update badge is
		// hidden and the featured theme is refreshed on the visible view.
		if ("com.jiubang.intent.action.SHOW_THEME_PREVIEW".equals(actionName)) {
			isVertical();
			if (ThemeResolutionManager.sPortrait) {
				showUpdatePoint(HIDE_UPDATE_POINT);
				mThemePortraitView.refreshFeatureTheme();
			} else {
				showUpdatePoint(HIDE_UPDATE_POINT);
				mThemelandscapeView.refreshFeatureTheme();
			}
		}
	}

	/**
	 * Maps the stored direction to a requested orientation and calls setRequestedOrientation only
	 * when the request differs. A null settings object, or any value other than 1, 2 or 3, leaves
	 * the current request unchanged.
	 */
	private void initScreenModel() {
		SettingScreenInfo info = LauncherApplication.getSettings().getSettingScreenInfo();
		if(info == null)
			return;
		int screenModel = info.getScreenDirection();
		
		// 3 = landscape, 2 = portrait, 1 = follow the sensor
		if(screenModel == 3){
			if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else if(screenModel == 2){
			if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
        else if(screenModel == 1){
        	if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	private void initView() {
		mThemePortraitView = new ThemePortraitView(this);
		mThemelandscapeView = (ThemeLandscapeView) mInflater.inflate(
				R.layout.theme_manager_view, null);
	}

	/**
	 * Each call starts a new task. mLoadTask keeps only the latest one, and earlier tasks are not
	 * cancelled.
	 */
	public void execLoadTask(int dataType) {
		mLoadTask = new LoadThemeDataTask(dataType);
		mLoadTask.execute();
	}

	/**
	 * Loads one list type in the background, then shows it in whichever view matches the
	 * orientation when the task finishes.
	 */
	private class LoadThemeDataTask extends AsyncTask<Void, Void, Void> {
		private int mDataType;

		public LoadThemeDataTask(int type) {
			mDataType = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (mDataType == INSTALLED_ENTRANCE) {
				mThemelandscapeView.mInstalledLoadingLayout
						.setVisibility(View.VISIBLE);
			} else if (mDataType == FEATURED_ENTRANCE) {
				mThemelandscapeView.mFeaturedLoadingLayout
						.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// sPortrait is read on the worker thread, so the data is loaded for whichever view the
			// flag names at that moment.
			if (ThemeResolutionManager.sPortrait) {
				mThemeManagerData.startLoadThemeData(mThemePortraitView,
						mDataType);

			} else {
				mThemeManagerData.startLoadThemeData(mThemelandscapeView,
						mDataType);

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The flag is read again, so a rotation during loading fills the view that is current
			// now. If the loaded type differs from the current tab, the view switches tabs: for
			// example, an installed load (0) that finishes while the tab is FEATURED_ENTRANCE (1)
			// moves to the installed tab.
			if (ThemeResolutionManager.sPortrait) {
				setPortraitListData(mDataType);
				if (mDataType != ThemePortraitView.sCurTabId) {
					mThemePortraitView.goToSelectedTab(mDataType);
				}
			} else {
				setLandscapeListData(mDataType);
				if (mDataType != ThemeLandscapeView.sCurTabId) {
					if (mDataType == INSTALLED_ENTRANCE) {
						mThemelandscapeView.focusInstalledThemeTab();
					} else {
						mThemelandscapeView.focusFeaturedThemeTab();
					}

				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	/**
	 * The landscape view shows one list at a time. Filling one type hides the other type's list
	 * and both loading layouts; any other type changes nothing.
	 */
	protected void setLandscapeListData(int type) {
		
		if(type == INSTALLED_ENTRANCE){
			mThemelandscapeView.mFeaturedLoadingLayout.setVisibility(View.GONE);
			mThemelandscapeView.mFeaturedThemeList.setVisibility(View.GONE);
			mThemelandscapeView.mInstalledLoadingLayout.setVisibility(View.GONE);
			mThemelandscapeView.mInstalledThemeContainer.setVisibility(View.VISIBLE);
			mThemelandscapeView.mInstalledThemeList.setVisibility(View.VISIBLE);
			mThemelandscapeView.setInstalledThemeData(mThemeManagerData
					.getmInstalledThemeDatas());
			mThemelandscapeView.mInstalledThemeList.refreshView();
		}else if(type == FEATURED_ENTRANCE){
			mThemelandscapeView.mInstalledThemeContainer.setVisibility(View.GONE);
			mThemelandscapeView.mInstalledLoadingLayout.setVisibility(View.GONE);
			mThemelandscapeView.mInstalledThemeList.setVisibility(View.GONE);
			mThemelandscapeView.mFeaturedLoadingLayout.setVisibility(View.GONE);
			mThemelandscapeView.mFeaturedThemeList.setVisibility(View.VISIBLE);
			mThemelandscapeView.setFeaturedThemeData(mThemeManagerData
					.getmFeaturedThemeDatas());
			mThemelandscapeView.mFeaturedThemeList.refreshView();
		}
	}

	/**
	 * Unlike landscape, this hides only the loading layout of the given type and leaves the other
	 * list as it is, so both tabs can hold data.
	 */
	protected void setPortraitListData(int type) {
		if (type == INSTALLED_ENTRANCE) {
			mThemePortraitView.mInstalledLoadingLayout.setVisibility(View.GONE);
			mThemePortraitView.mInstalledThemeList.setVisibility(View.VISIBLE);
			mThemePortraitView.setInstalledThemeData(mThemeManagerData
					.getmInstalledThemeDatas());
			mThemePortraitView.mInstalledThemeList.refreshView();
		} else if (type == FEATURED_ENTRANCE) {
			mThemePortraitView.mFeaturedLoadingLayout.setVisibility(View.GONE);
			mThemePortraitView.mFeaturedThemeList.setVisibility(View.VISIBLE);
			mThemePortraitView.setFeaturedThemeData(mThemeManagerData
					.getmFeaturedThemeDatas());
			mThemePortraitView.mFeaturedThemeList.refreshView();
		}
	}

	/**
	 * Replaces the content with a new view for the new orientation and fills both lists from data
	 * already loaded, with no reload. If the old view has left its initial state and shows a
	 * detail page, the selected theme, the choice between info and preview, and any open menu are
	 * carried over.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			ThemeResolutionManager.sPortrait = true;
			mThemePortraitView = new ThemePortraitView(this);
			setContentView(mThemePortraitView);
			// Both types are set so each portrait tab is populated from the cached lists.
			setPortraitListData(INSTALLED_ENTRANCE);
			setPortraitListData(FEATURED_ENTRANCE);
			if (!mThemelandscapeView.isInit
					&& mThemelandscapeView.isDetailViewVisiable()) {
				ThemeInfoBean selectTheme = mThemelandscapeView
						.getSelectTheme();
				mThemePortraitView.setThemeInfoBean(selectTheme);
				if (mThemelandscapeView.isShowingThemeInfo()) {
					mThemePortraitView.showThemeInfo();
				} else {
					mThemePortraitView.showThemePreviewView();
				}
				mThemePortraitView.isFirst = false;
				if (mThemelandscapeView.isShowingMenu()) {
					mThemelandscapeView.dismissMenu();
					mThemePortraitView.showMenu();
				}

			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	
			ThemeResolutionManager.sPortrait = false;
			mThemelandscapeView = (ThemeLandscapeView) mInflater.inflate(
					R.layout.theme_manager_view, null);
			setContentView(mThemelandscapeView);
			setLandscapeListData(INSTALLED_ENTRANCE);
			setLandscapeListData(FEATURED_ENTRANCE);
			// The landscape view takes its tab from the portrait view's static current tab, so
			// rotating keeps the same tab selected.
			if(ThemePortraitView.sCurTabId == FEATURED_ENTRANCE){
				mThemelandscapeView.focusFeaturedThemeTab();
			}else{
				mThemelandscapeView.focusInstalledThemeTab();
			}
			if (!mThemePortraitView.isInit
					&& mThemePortraitView.isDetailViewVisiable()) {
				ThemeInfoBean selectTheme = mThemePortraitView.getSelectTheme();
				mThemelandscapeView.setThemeInfoBean(selectTheme);
				if (mThemePortraitView.isShowingThemeInfo()) {
					mThemelandscapeView.showThemeInfo();
				} else {
					mThemelandscapeView.showThemePreviewView();
				}
				mThemelandscapeView.isFirst = false;
				if (mThemePortraitView.isShowingMenu()) {
					mThemePortraitView.dismissMenu();
					mThemelandscapeView.showMenu();

				}
			}

		}
	}

	/**
	 * Although it returns nothing, it updates the shared flag sPortrait from the current
	 * configuration. Other orientation values, such as undefined, keep the previous flag.
	 */
	public void isVertical() {
		Configuration newConfig = getResources().getConfiguration();
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			ThemeResolutionManager.sPortrait = true;
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ThemeResolutionManager.sPortrait = false;
		}
	}

	@Override
	public void cleanup() {
		ThemeImageManager.getInstance(this).clearup();
		ThemeDataManager.getInstance(this).clearup();
		
	}

	/**
	 * Receivers are unregistered and caches cleared before the process is killed. exit ends the
	 * process, so nothing after it runs and all static state (sContext, sPortrait, the singletons)
	 * is lost.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mThemeInstallReceiver);
		unregisterReceiver(mThemeUninstallReceiver);
		this.cleanup();
		NotificationManager nm = (NotificationManager) getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels this app's notification with id 1000, if it is showing.
		nm.cancel(1000);
		exit();
	}

	public static void exit() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * When AppUtils.gotoMarketForAPK returns false, the web search URL is opened with a VIEW
	 * intent instead.
	 */
	public void gotoPlayStore() {

		if (!AppUtils.gotoMarketForAPK(this, sGO_LAUCHER_HD_MARKET_URL)) {
			Uri uri = Uri.parse(sGO_LAUCHER_HD_WEB_URL);
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(uri);
			startActivity(intent);
		}
	}

	/**
	 * Back first closes the detail layer of the view matching the current orientation, and
	 * finishes the activity only when no detail layer is open.
	 */
	@Override
	public void onBackPressed() {
		if (mThemelandscapeView != null && !ThemeResolutionManager.sPortrait
				&& mThemelandscapeView.isDetailViewVisiable()) {
			mThemelandscapeView.hideDetailLayer();
		}else if (mThemePortraitView != null
				&& ThemeResolutionManager.sPortrait
				&& mThemePortraitView.isDetailViewVisiable()) {
			mThemePortraitView.hideDetailLayer();
		} else {
			this.finish();
		}
	}

	/**
	 * Drops the cached installed data and reloads the installed list. The flag is cleared before
	 * the reload, so onResume does not load again.
	 */
	private void updateMainView() {
		mThemeManagerData.clearup();
		mIsRefreshFlag = false;
		execLoadTask(INSTALLED_ENTRANCE);
	}

	@Override
	protected void onResume() {

		super.onResume();
		
		if (mIsRefreshFlag) {
			updateMainView();
		}

	}

	/**
	 * getDataString gives "package:<name>", which is matched by substring against three theme
	 * fragments. A match only marks the data stale and hides both views if both exist; the reload
	 * waits for onResume.
	 */
	private void registerThemeUninstallReceiver() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addDataScheme("package");
		// The highest possible priority is requested for this receiver.
		intentFilter.setPriority(Integer.MAX_VALUE);

		mThemeUninstallReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
					String packageName = intent.getDataString();

					if (packageName.contains("go.launcherex.theme")
							|| packageName
									.contains("com.go.launcherpad.theme")
							|| packageName
									.contains("go.launcher.theme")) {
						mIsRefreshFlag = true;
						if (mThemelandscapeView != null && mThemePortraitView != null) {
							mThemelandscapeView.hide(true);
							mThemePortraitView.hide(true);
						}
					}
				}
			}
		};
		// If registration throws, the receiver is unregistered and registered once more; a second
		// failure is only printed.
		try {
			registerReceiver(mThemeUninstallReceiver, intentFilter);
		} catch (Throwable e) {
			try {
				unregisterReceiver(mThemeUninstallReceiver);
				registerReceiver(mThemeUninstallReceiver, intentFilter);
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the removal receiver, this reloads at once through updateMainView, which also clears
	 * mIsRefreshFlag. If either view is null, only the flag is set and onResume reloads.
	 */
	private void registerThemeInstallReceiver() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addDataScheme("package");
		intentFilter.setPriority(Integer.MAX_VALUE);

		mThemeInstallReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {

					String packageName = intent.getDataString();
					if (packageName.contains("go.launcherex.theme")
							|| packageName
									.contains("com.go.launcherpad.theme")
							|| packageName
									.contains("go.launcher.theme")) {
						mIsRefreshFlag = true;
						if (mThemelandscapeView != null && mThemePortraitView != null) {
							mThemelandscapeView.hide(true);
							mThemePortraitView.hide(true);
							updateMainView();
						}
					}
				}
			}
		};

		try {
			registerReceiver(mThemeInstallReceiver, intentFilter);

		} catch (Throwable e) {
			try {
				unregisterReceiver(mThemeInstallReceiver);
				registerReceiver(mThemeInstallReceiver, intentFilter);
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
		}
	}

	public static Context getContext() {
		return sContext;
	}

	@Override
	public void showUpdatePoint(int type) {
		isVertical();
		switch (type) {
		case SHOW_UPDATE_POINT:
			if (ThemeResolutionManager.sPortrait) {
				mThemePortraitView.getmUpdateImageView().setVisibility(
						View.VISIBLE);
			}else {
				mThemelandscapeView.getmUpdateImageView().setVisibility(
						View.VISIBLE);
			}
			break;
		case HIDE_UPDATE_POINT:
			if (ThemeResolutionManager.sPortrait) {
				mThemePortraitView.getmUpdateImageView().setVisibility(
						View.GONE);
			}else {
				mThemelandscapeView.getmUpdateImageView().setVisibility(
						View.GONE);
			}
			break;

		default:
			break;
		}

	}

}
