/*
 * Manages the plugin widget views hosted by the launcher. createView inflates each widget's layout
 * from the widget's own package context, falls back to a preview image or an error layout, and
 * caches the result in mWidgetView by widget id. applyWidget delivers lifecycle, theme, visibility
 * and statistics events to cached views by calling optional methods such as onStart or
 * onApplyTheme through reflection, and any failure is silently ignored. WidgetHandler handles
 * batches one widget per idle message, while WidgetAsyncHandler handles enter and leave events on
 * a background handler. cleanup stops both handlers before it releases the view cache.
 */
package com.go.launcherpad.gowidget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.go.component.CellLayout;
import com.go.component.WidgetErrorView;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.LauncherAppWidgetInfo;
import com.go.launcherpad.R;
import com.go.utils.AppUtils;
import com.go.utils.AsyncHandler;
import com.go.utils.UiIdleHandler;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 负责处理单个widget或全局的参数通知及消息通知工作 
 */
public class GoWidgetManager implements ICleanup{
	private static String TAG = "GoWidgetManager";
	private static final boolean DEBUG = false;
	
	/**
	 * 通知单个widget开始接受全局消息的action
	 */
	private static final int ACTION_START = 0;
	/**
	 * 通知单个widget停止接受全局消息的action
	 */
	private static final int ACTION_STOP = 1;
	/**
	 * 通知单个widget桌面元素被删除的action
	 */
	private static final int ACTION_DELETE = 2;
	/**
	 * 通知单个widget桌面元素从当前桌面界面移除
	 */
	private static final int ACTION_REMOVE = 3;
	/**
	 * 通知单个widget开始更新屏幕呈现的action
	 */
	private static final int ACTION_RESUME = 4;
	/**
	 * 通知单个widget停止更新屏幕呈现的action
	 */
	private static final int ACTION_PAUSE = 5;
	/**
	 * 通知单个widget切换了主题
	 */
	private static final int ACTION_APPLY_THEME = 6;
	/**
	 * 通知单个widget进入可视区域
	 */
	private static final int ACTION_ENTER = 7;
	/**
	 * 通知单个widget离开可视区域
	 */
	private static final int ACTION_LEAVE = 8;
	
	/**
	 * 通知单个widget清除统计信息
	 */
	private static final int ACTION_STATISTIC_CLEAR = 9;
	/**
	 * 通知单个widget记录统计错误信息
	 */
	private static final int ACTION_STATISTIC_ERROR = 10;
	
	/**
	 * 调试专用，用来比较log意思
	 */
	private static final String[] ACTION_LIST = {"ACTION_START", "ACTION_STOP", "ACTION_DELETE",
		"ACTION_REMOVE", "ACTION_RESUME", "ACTION_PAUSE", "ACTION_APPLY_THEME", "ACTION_ENTER", "ACTION_LEAVE"};
	
	/**
	 * Source of every widget info looked up by id; theme changes made in applyWidget are written
	 * back through updateWidget.
	 */
	private IGoWidgetModel mModel;

	/**
	 * Processes queued widget lists one item per idle pass; it reaches this manager only through a
	 * weak reference.
	 */
	private WidgetHandler mUiHandler;
	/**
	 * Background handler that runs enter and leave notifications; it is made ready in the
	 * constructor by initHandler before fireVisible can post to it.
	 */
	private WidgetAsyncHandler mAsyncHandler;
	
	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Cache of created views by widget id, holding plugin views, preview ImageViews or error
	 * views. It is concurrent because notifyVisible reads it through applyWidget on the async
	 * handler's thread. cleanView sets it to null, so that must be the last call made on this
	 * manager.
	 */
	private ConcurrentHashMap<Integer, View> mWidgetView = new ConcurrentHashMap<Integer, View>();
	
	/**
	 * Construction
	 * @param modle Data modle
	 */
	public GoWidgetManager(IGoWidgetModel modle) {
		
		mUiHandler = new WidgetHandler(this);
		mAsyncHandler = new WidgetAsyncHandler();
		// initHandler has to run before any MSG_FIRE_ON_ENTER or MSG_FIRE_ON_LEAVE message is
		// posted by fireVisible.
		mAsyncHandler.initHandler();
		// The application-wide context backs both the shared inflater and the createPackageContext
		// calls in createView.
		mContext = LauncherApplication.getInstance();
        mInflater = LayoutInflater.from(mContext);
		mModel = modle;
	}
	
	/**
	 * 通知被感知widget 被销毁 即launcher被销毁      
	 */
	public void fireDestory() {
		try {
			// Both handlers are stopped before the broadcast, so no queued start, theme or
			// visibility event reaches a widget after the destroy notice; any failure is only
			// logged.
			mAsyncHandler.stop();
			mUiHandler.cancel();
			Intent in = new Intent("com.sytadex.gowidget_action_destroy_gowidgets");
			mContext.sendBroadcast(in);
		} catch (Exception e) {
			Log.d(TAG, "notifyDestory fail");	
		}
	}

	/**
	 * 通知被感知widget恢复默认状态
	 */
	public void fireReset() {
		try {
			Intent in = new Intent("com.sytadex.gowidget_action_reset_to_default");
			mContext.sendBroadcast(in);
		} catch (Exception e) {
			Log.d(TAG, "notify reset to default fail");	
		}
	}
	
	/**
	 * 通知桌面桌面元素开始接受全局消息
	 */
	public void startListening() {
		// The clone is needed because WidgetHandler removes items from the list it receives;
		// handing over the model's own list would empty it.
		ArrayList<GoWidgetBaseInfo> widgetList = (ArrayList<GoWidgetBaseInfo>) mModel.getGoWidgetList().clone();
		mUiHandler.startFireOnStart(widgetList);
	}

	/**
	 * 停止接受通知    
	 */
	public void stopListening() {
		// Unlike startListening, onStop is delivered synchronously to every widget in one pass.
		ArrayList<GoWidgetBaseInfo> widgetList = (ArrayList<GoWidgetBaseInfo>) mModel.getGoWidgetList().clone();
		Iterator<GoWidgetBaseInfo> it = widgetList.iterator();
		while (it.hasNext()) {
			GoWidgetBaseInfo goInfo = (GoWidgetBaseInfo) it.next();
			if (goInfo != null) {
				applyWidget(goInfo, ACTION_STOP);
			}
		}

	}
	
	/**
	 * 判断桌面元素Id是否属于gowidget   
	 */
	public static boolean isGoWidget(int widgetId) {	
		// For example, -101 gives true, while -100 or any non-negative id gives false;
		// notifyVisible uses this to skip ordinary app widgets.
		return widgetId < -100;
	}
	
	public void startWidget(int widgetid, Bundle data) {
		GoWidgetBaseInfo info = mModel.getWidgetInfo(widgetid);
		if (info != null) {
			// The caller's bundle is reused as the onStart argument, so applyWidget also adds the
			// id, type, layout and tablet entries to it.
			applyWidget(info, ACTION_START, -1, data);
		}
	}
	
	public void stopWidget(int widgetid) {
		GoWidgetBaseInfo info = mModel.getWidgetInfo(widgetid);
		if (info != null) {
			applyWidget(info, ACTION_STOP);
		}
	}
	/**
	 * 判断gowidget是否已经添加到桌面      
	 * @param packagename
	 * @return true 表示已经添加 false 表示没有添加
	 */
	public boolean isGoWidgetAdded(String packagename){
		boolean added = false;
		// Only names containing MAIN_GOWIDGET_PACKAGE are checked; they are first mapped by
		// getInflatePackage to the package the widgets are stored under, and any other name
		// returns false without a model query.
		if (packagename != null && packagename.contains(GoWidgetFinder.MAIN_GOWIDGET_PACKAGE)) {
			packagename = mModel.getInflatePackage(packagename);
			ArrayList<GoWidgetBaseInfo> list = new ArrayList<GoWidgetBaseInfo>();
			mModel.getGoWidgetsByPkgName(packagename, list);
			if (list.size() > 0) {
				added = true;
			}
		}
		return added;
	}

	public void removeWidget(int widgetid) {
			GoWidgetBaseInfo info = mModel.getWidgetInfo(widgetid);
			if (info != null) {
				applyWidget(info, ACTION_REMOVE);
			}
	}
	
	/**
	 * Walks the model's list from the end, so if removeWidgetById shrinks that same list, the
	 * indexes still to be visited stay valid. Each match first gets onRemove and is then dropped
	 * from the model.
	 */
	public void removeWidget(ArrayList<String> packages) {
		ArrayList<GoWidgetBaseInfo> list = mModel.getGoWidgetList();
		final int count = list.size();
		for (int i = count - 1; i >= 0; i--) {
			GoWidgetBaseInfo info = list.get(i);
			if (info != null && info.mPackage != null) {
				final int pkgcount = packages.size();
				for (int j = 0; j < pkgcount; j++) {
					if (packages.get(j).equals(info.mPackage)) {
						removeWidget(info.widgetId);
						mModel.removeWidgetById(info.widgetId);
					}
				}
			}
		}
	}
	
	public void deleteWidget(int widgetId) {
		
		// Order matters: onRemove and onDelete both look up the info in the model and the view in
		// mWidgetView, so removing either one first would turn both notifications into no-ops.
		removeWidget(widgetId);
			
		fireOnDelete(widgetId);
		mWidgetView.remove(widgetId);
		mModel.removeWidgetById(widgetId);
			
	}
	
	public void pauseWidget(int widgetId) {
		GoWidgetBaseInfo info = mModel.getWidgetInfo(widgetId);
		if (info != null) {
			applyWidget(info, ACTION_PAUSE);
		}
	}
	
	public void resumeWidget(int widgetId) {
		GoWidgetBaseInfo info = mModel.getWidgetInfo(widgetId);
		if (info != null) {
			applyWidget(info, ACTION_RESUME);
		}
	}
	
	public void fireVisible(ViewGroup parent, boolean isOn) {
		if (parent != null) {
			// Only a message is posted here; the parent's children are scanned later on the
			// background thread by notifyVisible.
			final int message = isOn ? WidgetAsyncHandler.MSG_FIRE_ON_ENTER : WidgetAsyncHandler.MSG_FIRE_ON_LEAVE;
			mAsyncHandler.obtainMessage(message, parent).sendToTarget();
		}
	}
	
	private void checkWidgetTheme(GoWidgetBaseInfo info) {
		if (isUsedTheme(info)) {
			// Passes the stored theme id and name, so a view newly created from a saved widget
			// gets its previous theme back.
			applyWidget(info, ACTION_APPLY_THEME, info.mThemeId, info.mTheme);
		}
	}
	
	/**
	 * A theme counts as used when a name other than the launcher's own package is set, or when the
	 * theme id is not -1. For example, a null name with id -1 gives false, so no onApplyTheme call
	 * is made when the view is created.
	 */
	private boolean isUsedTheme(GoWidgetBaseInfo info) {
		boolean result = false;
		if (info != null
				&& ((info.mTheme != null && !info.mTheme.equals("com.go.launcherpad")) || info.mThemeId != -1)) {
			result = true;
		}
		return result;
	}
	
	public void applyWidgetTheme(int widgetId, Bundle data) {
		GoWidgetBaseInfo info = mModel.getWidgetInfo(widgetId);
		// data must not be null; a missing theme id key reads as 0 through Bundle.getInt.
		String theme = data.getString("gowidget_theme");
		int themeId = data.getInt("gowidget_themeid");
		if (info != null) {
			applyWidget(info,ACTION_APPLY_THEME, themeId, theme);
		}	
	}
	
	/**
	 * 从Gowidget中获取统计数据，key值为插件包名，value为统计数据
	 * @return
	 */
	public synchronized Map<String, String> getStatisticData() {
		// Keeps one widget per statistic package, where the first in list order wins, and asks
		// only that widget's cached view for onGetStatistic. For example, widgets -101 and -102
		// from the same package produce a single call on -101's view. The key is put with null
		// first, so a created view that lacks the method or returns null still appears with a null
		// value. Error views and views never created are left out.
		IGoWidgetModel model = mModel;
		HashMap<String, GoWidgetBaseInfo> distinctWidgets = new HashMap<String, GoWidgetBaseInfo>();
		ArrayList<GoWidgetBaseInfo> list = (ArrayList<GoWidgetBaseInfo>) model.getGoWidgetList().clone();
		final int count = list.size();
		for (int i = 0; i < count; i++) {
			GoWidgetBaseInfo info = list.get(i);
			String pkg = model.getStatisticPackage(info);
			if (pkg != null && !distinctWidgets.containsKey(pkg)) {
				distinctWidgets.put(pkg, info);
			}
		}
		
		list.clear();
		
		Map<String, String> data = new HashMap<String, String>();
		
		if (! distinctWidgets.isEmpty()) {
			Iterator<Entry<String, GoWidgetBaseInfo>> iter = distinctWidgets.entrySet().iterator();
			Entry<String, GoWidgetBaseInfo> entry = null;
			GoWidgetBaseInfo info = null;
			View view = null;
			while (iter.hasNext()) {
				entry = iter.next();
				info = entry.getValue();
				view = mWidgetView.get(info.widgetId);
				if (view != null && !(view instanceof WidgetErrorView)) {
					data.put(entry.getKey(), null);
					try {
						Class<? extends View> cls = view.getClass();
						Method method = cls.getMethod("onGetStatistic");
						String result = (String) method.invoke(view);
						if (result != null) {
							data.put(entry.getKey(), result);
						}
					} catch (Exception e) {
						
					}
				}
			}
		}
		distinctWidgets.clear();
		return data;
	}
	
	/**
	 * 通知消息
	 * @param action
	 */
	private synchronized void fireWidgetStatsticEvent(int action) {
		// Uses the same one-widget-per-package selection as getStatisticData, so each package
		// receives onClearStatistic or onErrorStatistic exactly once, even when it has several
		// widgets on screen.
		IGoWidgetModel model = mModel;
		HashMap<String, GoWidgetBaseInfo> distinctWidgets = new HashMap<String, GoWidgetBaseInfo>();
		ArrayList<GoWidgetBaseInfo> list = (ArrayList<GoWidgetBaseInfo>) model.getGoWidgetList().clone();
		final int count = list.size();
		for (int i = 0; i < count; i++) {
			GoWidgetBaseInfo info = list.get(i);
			String pkg = model.getStatisticPackage(info);
			if (pkg != null && !distinctWidgets.containsKey(pkg)) {
				distinctWidgets.put(pkg, info);
			}
		}
		
		list.clear();
		
		if (! distinctWidgets.isEmpty()) {
			Iterator<Entry<String, GoWidgetBaseInfo>> iter = distinctWidgets.entrySet().iterator();
			Entry<String, GoWidgetBaseInfo> entry = null;
			GoWidgetBaseInfo info = null;
			View view = null;
			while (iter.hasNext()) {
				entry = iter.next();
				info = entry.getValue();
				view = mWidgetView.get(info.widgetId);
				if (view != null && !(view instanceof WidgetErrorView)) {
					switch (action) {
						case ACTION_STATISTIC_CLEAR:
							try {
								Class<? extends View> cls = view.getClass();
								Method method = cls.getMethod("onClearStatistic");
								method.invoke(view);
							} catch (Exception e) {
								
							}
							break;
							
						case ACTION_STATISTIC_ERROR:
							try {
								Class<? extends View> cls = view.getClass();
								Method method = cls.getMethod("onErrorStatistic");
								method.invoke(view);
							} catch (Exception e) {
								
							}
							break;
	
						default:
							break;
					}
				}
			}
		}
		distinctWidgets.clear();
	}
	
	public void clearStatisticData() {
		fireWidgetStatsticEvent(ACTION_STATISTIC_CLEAR);
	}
	
	public void notifyStatisticError() {
		fireWidgetStatsticEvent(ACTION_STATISTIC_ERROR);
	}
	
	/**
	 * Only one package is version checked. On SDK_INT 11 or higher, a versionCode below 14 marks
	 * it invalid, and createView then skips inflation and uses the preview or error view. An
	 * uninstalled package stays valid here and fails later during inflation.
	 */
	private boolean isValid(String packagename) {
		boolean valid = true;
		if (packagename.equals("com.sytadex.go.launcherex.gowidget.switchwidget")) {
			PackageManager pm = mContext.getPackageManager();
			if (Build.VERSION.SDK_INT >= 11) {
				try {
					PackageInfo pi = pm.getPackageInfo(packagename, 0);
					if (pi.versionCode < 14) {
						valid = false;
					}
				} catch (NameNotFoundException e) {
				}
			}
		}
		
		return valid;
	}
	
	private void imageViewOnclick(final GoWidgetBaseInfo item) {
		// Only items flagged recommend react to a click; they open the market details page for the
		// package, and mDownloadUrl is passed to AppUtils as the alternative target.
		if(item != null && item.recommend) {
			String pkg = item.mPackage;
			if(pkg != null) {
				Uri uri = Uri.parse("market://details?id=" + pkg); 
				AppUtils.gotoBrowserIfFailtoMarket(mContext, uri.toString(), item.mDownloadUrl);  
			}
		}
	}

	private View createFavoriteView(final GoWidgetBaseInfo item) {
		ImageView imageButton = null;
		if (item != null ) {
			// A preview is built only when mPrevId is positive; otherwise null is returned and
			// createView falls through to the error layout.
			if (item.mPrevId > 0)
			{
				imageButton = (ImageView) mInflater.inflate(R.layout.favorite_widget, null, false);
				ImageView image = (ImageView) imageButton;
				image.setImageResource(item.mPrevId);
				imageButton.setTag(item);
				imageButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View clickedView) {
							imageViewOnclick(item);
						}
				});
			}
		}
		
		return imageButton;
	}
	
	public GoWidgetBaseInfo getWidgetInfo(int widgetid) {
		return mModel.getWidgetInfo(widgetid);
	}
	
	/**
	 * Returns the cached view when one exists, so repeated calls give the same instance and skip
	 * the theme check. Otherwise the order is plugin layout, then preview image, then error
	 * layout. The new view is cached before checkWidgetTheme runs, because applyWidget only
	 * reaches views that are already in mWidgetView.
	 */
	public View createView(int widgetid) {
		View view = null;
		GoWidgetBaseInfo info = mModel.getWidgetInfo(widgetid);
		if (info != null) {
			view = mWidgetView.get(widgetid);
			if (view != null) {
				return view;
			}
			boolean vaild = isValid(info.mPackage);
     		if (vaild) {	
     			try {
     				Context appContext = mContext;
     				// Views from another package need that package's context, with its code
     				// included, so custom view classes named in its layout can be loaded.
     				if (!mContext.getPackageName().equals(info.mPackage)) {
	     				appContext = mContext.createPackageContext(info.mPackage,
	     							Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
     				}
				
     				LayoutInflater inflater = LayoutInflater.from(appContext);
     				Resources r = appContext.getResources();
     				// The layout is looked up by name. If the name is missing, getIdentifier
     				// returns 0, inflate then throws, and one of the catches below leaves view
     				// null so the fallbacks apply.
     				int layoutid = r.getIdentifier(info.mLayout, "layout", info.mPackage);
     				view = inflater.inflate(layoutid, null);

     			} catch (InflateException e) {
     				Log.i("GoWidgetManager", "createView InflateException " + info.mPackage);
     			} catch(NameNotFoundException e1) {
     				Log.i("GoWidgetManager", "createView NameNotFoundException " + info.mPackage);
     			} catch (Exception e) {
     				Log.i("GoWidgetManager", "createView Exception " + info.mPackage);
     			}
		 	}
		}
		
		// favorite view
		if (view == null && info != null && info.mPrevId > 0){
			view = createFavoriteView(info);
		}
		
		if (view == null) {
			view = getErrorView();
		}
		// getErrorView can return null, and ConcurrentHashMap rejects null values, so a null
		// result is never cached.
		if (view != null) {
			mWidgetView.put(widgetid, view);
		}
		
		// This is reached even when info is null; isUsedTheme returns false in that case, so
		// nothing is sent.
		checkWidgetTheme(info);
		
		return view;
	}
	
	protected View getErrorView() {
		View view = null;
		try {
			view = mInflater.inflate(R.layout.appwidget_error, null);
		} catch (InflateException e) {
			Log.w(TAG, "getErrorView error");
		}
		return view;
	}
	
	public void cleanView() {
		// Each cached widget gets onRemove before the cache is emptied, because applyWidget needs
		// the cached view to deliver it.
		Iterator<Entry<Integer, View>> iter = mWidgetView.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<Integer, View> entry = iter.next();
			removeWidget(entry.getKey());
		}
		if (mWidgetView != null) {
			mWidgetView.clear();
			mWidgetView = null;
		}
	}
	
	@Override
	public void cleanup() {
		// Both handlers are cancelled before cleanView, so no queued message runs against the
		// released cache.
		if (mUiHandler != null) {
			mUiHandler.cancel();
			mUiHandler = null;
		}
		if (mAsyncHandler != null) {
			mAsyncHandler.stop();
			mAsyncHandler = null;
		}
		cleanView();
	}
	
	public void cancelIdleHandler() {
		mUiHandler.cancel();
	}
	
	public void startReplaceWidget(ArrayList<GoWidgetBaseInfo> updateList) {
		// The handler consumes the list by removing items from it, so callers should pass a list
		// they no longer need.
		mUiHandler.startReplaceWidget(updateList);
	}
	
	public void startApplyWidgetTheme(String theme) {
		ArrayList<GoWidgetBaseInfo> updateList = (ArrayList<GoWidgetBaseInfo>) mModel.getGoWidgetList().clone();
		mUiHandler.startApplyWidgetTheme(theme, updateList);
	}
	
	void doReplaceWidget(GoWidgetBaseInfo info) {
		// The cache entry is removed before createView, so a fresh view is inflated instead of the
		// old one being returned. onStart then goes to whatever view is cached. A widget with no
		// cached view is skipped entirely.
		View oldView = mWidgetView.get(info.widgetId);
		if (oldView != null ) {
			mWidgetView.remove(info.widgetId);
			ViewGroup parent = (ViewGroup) oldView.getParent();
			if (parent != null && parent instanceof CellLayout) {
				View view = createView(info.widgetId);
				((CellLayout) parent).replaceView(oldView, view);
			}
			applyWidget(info, ACTION_START);
		}
	}
	
	void doApplyWidgetTheme(GoWidgetBaseInfo info, String theme) {
		if (info != null) {
			// -1 is passed as the theme id, so only the theme name from the batch is applied.
			applyWidget(info, GoWidgetManager.ACTION_APPLY_THEME, -1, theme);
		}
	}
	
	private void fireOnDelete(int widgetid) {
		GoWidgetBaseInfo info = mModel.getWidgetInfo(widgetid);
		if (info != null) {
			applyWidget(info, GoWidgetManager.ACTION_DELETE);
		}
	}
	
	private void applyWidget(GoWidgetBaseInfo goInfo, int action) {
		applyWidget(goInfo, action, 0, null);
	}
	
	/**
	 * Every callback is optional: the view's class is searched by reflection for a public method,
	 * and any missing method or thrown exception is swallowed. Missing views and error views are
	 * skipped; preview ImageViews get the lookup too, but the methods are not found and nothing
	 * happens.
	 */
	private void applyWidget(GoWidgetBaseInfo goInfo, int action, int intData, Object otherData) {
		
		View view = mWidgetView.get(goInfo.widgetId);
		if (view == null || view instanceof WidgetErrorView) {
			return;
		}
		
		Bundle param = null;
		switch (action) {
			case ACTION_START:
				try {
					Class<? extends View> cls = view.getClass();
					Method method = cls.getMethod("onStart", Bundle.class);
					// The caller's bundle is reused when one is given, which lets startWidget pass
					// extra keys along with the standard ones.
					if (otherData != null && otherData instanceof Bundle) {
						param = (Bundle) otherData;
					} else {
						param = new Bundle();
					}
					param.putInt("gowidget_Id", goInfo.widgetId);
					param.putInt("gowidget_type", goInfo.mType);
					param.putString("gowidget_layout", goInfo.mLayout);
					param.putBoolean("gowidget_is_tablet", LauncherApplication.isTablet());
					method.invoke(view, param);
	
				} catch (Exception e) {
				}
				break;
			case ACTION_STOP:
				try {
					Class<? extends View> cls = view.getClass();
					Method method = cls.getMethod("onStop");
					method.invoke(view);
				} catch (Exception e) {
				}
				break;
			case ACTION_DELETE:
				try {
					Class<? extends View> cls = view.getClass();
					Method method = cls.getMethod("onDelete", int.class);
					method.invoke(view, goInfo.widgetId);
				} catch (Exception e) {
				}
				break;
			case ACTION_REMOVE:
				try {
					Class<? extends View> cls = view.getClass();
					Method method = cls.getMethod("onRemove", int.class);
					method.invoke(view, goInfo.widgetId);
				} catch (Exception e) {
				}
				break;
			case ACTION_RESUME:
				try {
					Class<? extends View> cls = view.getClass();
					Method method = cls.getMethod("onResume", int.class);
					method.invoke(view, goInfo.widgetId);
				} catch (Exception e) {

				}
				break;
			case ACTION_PAUSE:
				try {
					Class<? extends View> cls = view.getClass();
					Method method = cls.getMethod("onPause", int.class);
					method.invoke(view, goInfo.widgetId);
				} catch (Exception e) {
				}
				break;
			case ACTION_APPLY_THEME:
				try {
					if (otherData != null && otherData instanceof String) {
						String theme = (String) otherData;
						int index =intData;
						Class<? extends View> cls = view.getClass();
						Method method = cls.getMethod("onApplyTheme", Bundle.class);
						Bundle data = new Bundle();
						data.putString("gowidget_theme", (String) theme);
						data.putInt("gowidget_themeid", index);
						data.putInt("gowidget_Id", goInfo.widgetId);
						data.putInt("gowidget_type", goInfo.mType);
						// onApplyTheme must return a Boolean. A void method yields null, the
						// unboxing throws, and the catch leaves the model untouched. The model is
						// saved only when the name or id actually changes; for example, theme "x"
						// with id 3 against a stored "x" and 3 causes no update.
						boolean success = (Boolean) method.invoke(view, data);
						if (success && (!theme.equals(goInfo.mTheme) || index != goInfo.mThemeId)) {
							goInfo.mTheme = theme;
							goInfo.mThemeId = index;
							mModel.updateWidget(goInfo);
						}
					}
				} catch (Exception e) {
				}
				break;
			case ACTION_ENTER:
				try {
					Class<? extends View> cls = view.getClass();
					Method method = cls.getMethod("onEnter", int.class);
					method.invoke(view, goInfo.widgetId);
					// 1 = visible
					goInfo.mState = 1;
				} catch (Exception e) {
				}
				break;
			case ACTION_LEAVE:
				try {
					Class<? extends View> cls = view.getClass();
					Method method = cls.getMethod("onLeave", int.class);
					method.invoke(view, goInfo.widgetId);
					// 2 = invisible
					goInfo.mState = 2;
				} catch (Exception e) {
				}
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * Replaces a cached error view or ImageView, including a plugin view that extends ImageView,
	 * with a freshly created view. It returns true so the caller skips reapplying the theme; the
	 * replacement gets onStart, and theme reapply happens through createView itself.
	 */
	private boolean refreshErrorView(GoWidgetBaseInfo info) {
		
		if (info != null) {
			View oldView = mWidgetView.get(info.widgetId);
			if (oldView != null && (oldView instanceof WidgetErrorView || oldView instanceof ImageView)) {
				mWidgetView.remove(info.widgetId);
				ViewGroup parent = (ViewGroup) oldView.getParent();
				if (parent != null && parent instanceof CellLayout) {
					View view = createView(info.widgetId);
					((CellLayout) parent).replaceView(oldView, view);
				}
				applyWidget(info, ACTION_START);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Chooses widgets showing a fallback view, so inflation is tried again, and widgets whose
	 * theme name matches a changed package. For example, with pkgList ["t"], a working widget
	 * themed "t" and an error-view widget are both queued, while a working widget themed "u" is
	 * not.
	 */
	public void refreshExternalWidget(ArrayList<String> pkgList) {
		if (pkgList == null || pkgList.isEmpty()) {
			return;
		}
		ArrayList<GoWidgetBaseInfo> updateList = new ArrayList<GoWidgetBaseInfo>();
		ArrayList<GoWidgetBaseInfo> widgetList = (ArrayList<GoWidgetBaseInfo>) mModel.getGoWidgetList().clone();
		for (GoWidgetBaseInfo goInfo : widgetList) {
			View view = mWidgetView.get(goInfo.widgetId);
			if (view != null && (view instanceof WidgetErrorView || view instanceof ImageView)){
				updateList.add(goInfo);
				continue;
			} 
			for (String pkg : pkgList) {
				if (pkg.equals(goInfo.mTheme)) {
					updateList.add(goInfo);
					break;
				}
			}
		}
		if (updateList.isEmpty()) {
			return;
		}
		mUiHandler.startRefreshExtWidget(updateList);
	}
	
	public void updateGoWidget(String pkg) {
		if(pkg != null && pkg.contains(GoWidgetFinder.MAIN_GOWIDGET_PACKAGE)) {
			String inflatePackage = mModel.getInflatePackage(pkg);
			ArrayList<GoWidgetBaseInfo> list = new ArrayList<GoWidgetBaseInfo>();
			mModel.getGoWidgetsByPkgName(inflatePackage, list);
			startReplaceWidget(list);
		}
	}
	
	public AsyncHandler getAsyncHandler() {
		return mAsyncHandler;
	}
	
	/**
	 * A static class holding a weak reference, so pending idle messages do not keep the manager
	 * strongly reachable; items are still drained if the manager is gone.
	 */
	private static class WidgetHandler extends UiIdleHandler {
		
		private static final int MESSAGE_FIRE_ONSTART = 1;
		private static final int MESSAGE_FIRE_ONSTOP = 2;
		private static final int MESSAGE_REPLACE_WIDGET = 3;
		private static final int MESSAGE_APPLY_WIDGET_THEME = 4;
		private static final int MESSAGE_REFRESH_EXTERNAL_WIDGTE = 5;
		private static final int MESSAGE_FIRE_ONREMOVE = 6;
		private final WeakReference<GoWidgetManager> mManReference;
		/**
		 * The list from the message currently being handled; each message reassigns it from its
		 * own arguments.
		 */
		private List<GoWidgetBaseInfo> mUpdateList;
		
		WidgetHandler(GoWidgetManager man) {
			mManReference = new WeakReference<GoWidgetManager>(man);
		}
		
		@Override
		public void cancel() {
			// Clearing the list also empties the one held in any pending message's arguments, so a
			// message delivered later returns early.
			super.cancel() ;
			if (mUpdateList != null) {
				mUpdateList.clear();
				mUpdateList = null;
			}
		}
		
		private void startUpdate(int what, List<GoWidgetBaseInfo> list, String theme) {
			// msg.obj is an array of the list and the theme, which handleIdleMessage reads back by
			// index.
			sendMessage(what, new Object[] { list, theme });
		}
		
		void startFireOnStart(List<GoWidgetBaseInfo> list) {
			startUpdate(MESSAGE_FIRE_ONSTART, list, null);
		}
		
		void startFireOnStop(List<GoWidgetBaseInfo> list) {
			startUpdate(MESSAGE_FIRE_ONSTOP, list, null);
		}
		
		void startFireOnRemove(List<GoWidgetBaseInfo> list) {
			startUpdate(MESSAGE_FIRE_ONREMOVE, list, null);
		}
		
		void startReplaceWidget(List<GoWidgetBaseInfo> list) {
			startUpdate(MESSAGE_REPLACE_WIDGET, list, null);
		}
		
		void startApplyWidgetTheme(String theme, List<GoWidgetBaseInfo> list) {
			startUpdate(MESSAGE_APPLY_WIDGET_THEME, list, theme);
		}
		
		void startRefreshExtWidget(List<GoWidgetBaseInfo> list) {
			startUpdate(MESSAGE_REFRESH_EXTERNAL_WIDGTE, list, null);
		}
		
		@Override
		public void handleIdleMessage(Message msg) {
			
			// Each pass handles the first item and then resends the same message until the list is
			// empty; for example, a list of three takes three idle passes.
			Object[] args = (Object[]) msg.obj;
			mUpdateList = (List<GoWidgetBaseInfo>) args[0];
			if (mUpdateList == null || mUpdateList.isEmpty()) {
				return;
			}
			GoWidgetManager man = mManReference.get();
			
			switch(msg.what) {
				
				case MESSAGE_FIRE_ONSTART:
					GoWidgetBaseInfo info = mUpdateList.remove(0);
					if (man != null) {
						man.applyWidget(info, ACTION_START);
					}
					if (mUpdateList.isEmpty()) {
						mUpdateList = null;
					} else {
						sendMessage(msg);
					}
					break;
					
				case MESSAGE_FIRE_ONSTOP:
					info = mUpdateList.remove(0);
					if (man != null) {
						man.applyWidget(info, ACTION_STOP);
					}
					if (mUpdateList.isEmpty()) {
						mUpdateList = null;
					} else {
						sendMessage(msg);
					}
					break;
					
				case MESSAGE_FIRE_ONREMOVE:
					info = mUpdateList.remove(0);
					if (man != null) {
						man.applyWidget(info, ACTION_REMOVE);
					}
					if (mUpdateList.isEmpty()) {
						mUpdateList = null;
					} else {
						sendMessage(msg);
					}
					break;
					
				case MESSAGE_REPLACE_WIDGET:
					info = mUpdateList.remove(0);
					if (man != null) {
						man.doReplaceWidget(info);
					}
					if (mUpdateList.isEmpty()) {
						mUpdateList = null;
					} else {
						sendMessage(msg);
					}
					break;
					
				case MESSAGE_APPLY_WIDGET_THEME:
					info = mUpdateList.remove(0);
					String theme = (String) args[1];
					if (man != null) {
						man.doApplyWidgetTheme(info, theme);
					}
					if (mUpdateList.isEmpty()) {
						mUpdateList = null;
					} else { 
						sendMessage(msg);
					}
					break;
				
				case MESSAGE_REFRESH_EXTERNAL_WIDGTE:
					info = mUpdateList.remove(0);
					// Fallback views are rebuilt first; a working view instead gets its stored
					// theme applied again.
					if (man != null && !man.refreshErrorView(info)) {
						man.applyWidget(info, ACTION_APPLY_THEME, info.mThemeId, info.mTheme);
					}
					if (mUpdateList.isEmpty()) {
						mUpdateList = null;
					} else {
						sendMessage(msg);
					}
					break;
					
				default:
					break;
				
			}
			
		}

	}
	
	/**
	 * A non-static class, so it can reach mModel and applyWidget directly; all of its work runs on
	 * the async handler rather than the UI thread.
	 */
	private class WidgetAsyncHandler extends AsyncHandler {
		
		static final int MSG_FIRE_ON_LEAVE = 16;
		static final int MSG_FIRE_ON_ENTER = 17;
		
		/**
		 * Set once by stop and checked both when a message arrives and inside notifyVisible, so
		 * messages that were already queued do nothing.
		 */
		private boolean mStop = false;
		
		WidgetAsyncHandler() {
			super("WidgetAsync", 10);
		}
		
		void stop() {
			mStop = true;
			cancel();
		}
		
		/**
		 * Only visible children that are not error views, that carry a LauncherAppWidgetInfo tag
		 * and that have a plugin id are considered. Comparing mState avoids repeats: a widget
		 * already at state 1 gets no second onEnter. Any exception stops the scan silently.
		 */
		private synchronized void notifyVisible(ViewGroup parent, boolean isOn) {
			if (mStop) {
				return;
			}
			IGoWidgetModel model = mModel;
			try {
				final int count = parent.getChildCount();
				// 1 = visible, 2 = invisible
				final int state = isOn ? 1 : 2;
				for (int i = 0; i < count; i++) {
					View view = parent.getChildAt(i);
					if (view != null && view.getVisibility() == View.VISIBLE && !(view instanceof WidgetErrorView)) {
						Object object = view.getTag();
						if (object != null && object instanceof LauncherAppWidgetInfo) {
							int widgetid = ((LauncherAppWidgetInfo) object).widgetId;
							if (isGoWidget(widgetid)) {
								GoWidgetBaseInfo info = model.getWidgetInfo(widgetid);
								if (info != null && info.mState != state) {
									applyWidget(info, isOn ? ACTION_ENTER : ACTION_LEAVE);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				
			}
		}
		
		@Override
		public void handleAsyncMessage(Message msg) {
			if (mStop) {
				return;
			}
			
			switch (msg.what) {
				case MSG_FIRE_ON_ENTER:
					// The type check guards the cast; posts whose object is not a ViewGroup are
					// ignored.
					if (msg.obj != null && msg.obj instanceof ViewGroup)
						notifyVisible((ViewGroup) msg.obj, true);
					break;
				case MSG_FIRE_ON_LEAVE:
					if (msg.obj != null && msg.obj instanceof ViewGroup)
						notifyVisible((ViewGroup) msg.obj, false);
					break;
				
				default:
					break;
			}
		}
		
	}

}
