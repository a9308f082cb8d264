/*
 * Process-wide holder that builds the launcher's shared objects once in onCreate and hands them
 * out through static getters, so they outlive any launcher activity. A single background
 * HandlerThread runs the work posted through postRunable, including queued messages and the final
 * process kill in exit. A static MessageManager routes messages by handler id to weakly held
 * receivers, either on the caller's thread or on that worker. The static getters return null until
 * onCreate has run, and the screen-size getters pick tablet or phone metrics from the flag
 * computed there.
 */
package com.go.framework;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.go.graphics.HolographicOutlineHelper;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.R;
import com.go.launcherpad.ScheduleTaskHandler;
import com.go.launcherpad.gowidget.GoWidgetHelper;
import com.go.launcherpad.notification.NotificationControler;
import com.go.launcherpad.pref.LauncherPref;
import com.go.launcherpad.taskmanager.ITaskManager;
import com.go.launcherpad.taskmanager.TaskManager;
import com.go.launcherpad.wallpaper.WallpaperHelper;
import com.go.utils.DeviceUtils;
import com.go.utils.DrawUtils;
import com.go.utils.FloatWindowsService;

import java.lang.ref.WeakReference;

import org.acra.CrashReport;

/**
 * applicaton 生命周期比activity 要长
 */
public class LauncherApplication extends Application{

	private static LauncherApplication sInstance = null;
	private static IconCache sIconCache;
	private static LauncherModel sModel;
	private static LauncherPref sLauncherPref;
	private static GoWidgetHelper sGoWidgetHelper;
    private static boolean sIsTablet;
    private static HolographicOutlineHelper sOutlineHelper;
    /**
     * Created at class load, unlike the other statics, so receivers can register with it before
     * onCreate runs.
     */
    private static MessageManager sMessageManager = new MessageManager();
    private static RecentApps sRecentApps;
    
	/**
	 * activity 弱引用
	 */
	private WeakReference<ILauncher> mLauncher;
	private WallpaperHelper mWallpaperHelper;
	private AppMonitor mAppMonitor;
	private NotificationControler mNotificationControler;
	
	/**
	 * Built once by the first startSchedulTask call and kept for the process; later calls reuse it
	 * with the context first passed.
	 */
	private static ScheduleTaskHandler sTaskHandler;
	
    /**
     * 后台工作线程
     */
    private static final HandlerThread sWORKERTHREAD = new HandlerThread("launcher-loader");
    static {
        // Started in the static block so its looper exists before sWORKER below is built from it;
        // getLooper on a thread that is not alive returns null.
        sWORKERTHREAD.start();
    }

    /**
     * Every runnable given to postRunable runs here, one at a time, in posting order.
     */
    private static final Handler sWORKER = new Handler(sWORKERTHREAD
            .getLooper());

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so static getters that read sInstance, such as getTaskManager and
		// getRecentApps, see this object.
		sInstance = this;
		sIsTablet = DeviceUtils.isTablet(this);
		
		//这部分创建的对象都不会随着启动器销毁而销毁
		sLauncherPref = new LauncherPref(this);
		// The icon cache must exist before the model, which takes it in its constructor.
		sIconCache = new IconCache(this);
		sModel = new LauncherModel(this, sIconCache);
		sGoWidgetHelper = new GoWidgetHelper(this);
		mWallpaperHelper = new WallpaperHelper(this);
		
		mAppMonitor = new AppMonitor();
		mAppMonitor.registerReceiver(this);
		// The model is registered only after it is built, so the monitor's events reach a live
		// object.
		mAppMonitor.registerListener(sModel);
		
		sOutlineHelper = new HolographicOutlineHelper();
		mNotificationControler = new NotificationControler(this);
		
		sendBroadcast(new Intent("com.jiubang.intent.action.LAUNCHER_START"));
		
		CrashReport crashReport = new CrashReport();
		crashReport.start(this);
		
		LauncherApplication.startSchedulTask(this);
		
		FloatWindowsService.beginService();		
		
	}
	
	public void setLauncher( ILauncher launcher ) {
		// Held weakly so this long-lived object does not keep a destroyed launcher activity alive.
		mLauncher = new WeakReference<ILauncher>(launcher);
	}
	
	public ILauncher getLauncher() {
		// Returns null when no launcher was set or when it has been collected.
		return mLauncher == null ? null : mLauncher.get();		
	}
	
	/**
	 * 启动守护程序
	 */
	public static void startSchedulTask ( Context context ){
		if( sTaskHandler == null ) {
			sTaskHandler = new ScheduleTaskHandler(context);
		}
		// Both tasks are started on every call, not only on the first.
		sTaskHandler.startCheckUpdateTask();
		//增加用户统计线程动作
		sTaskHandler.startStatisticsTask();
	}
	/**
	 * 退出程序
	 */
	public static void exit() {
		FloatWindowsService.stopService();
		// The kill is posted to the worker thread, so runnables queued on it earlier still run
		// before the process ends.
		postRunable(new Runnable() {
			
			@Override
			public void run() {
				android.os.Process.killProcess(android.os.Process.myPid()); //退出应用
			}
		});
	}
	/**
	 * 切换到工作线程中执行
	 * @param runnable
	 */
	public static void postRunable(Runnable runnable ) {
		sWORKER.post(runnable);
	}
	
	public static LauncherPref getSettings() {
		return sLauncherPref;
	}
	
	public static GoWidgetHelper getGoWidgetHelper() {
		return sGoWidgetHelper;
	}
	
	public WallpaperHelper getWallpaperHelper(){
		return mWallpaperHelper;
	}
	
	public static ITaskManager getTaskManager() {
		return TaskManager.getInstance(sInstance);
	}
	
	public NotificationControler getNotificationControler(){
		return mNotificationControler;
	}
	
	public static RecentApps getRecentApps() {
		// Created and loaded from the database on the first call, so that first caller pays the
		// query cost on its own thread.
		if(sRecentApps == null) {
			sRecentApps = new RecentApps(sInstance);
			sRecentApps.getRecentApps();
		}
		return sRecentApps;
	}
	
	public AppMonitor getAppMonitor() {
		return mAppMonitor;
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Undoes the receiver registration made in onCreate.
		mAppMonitor.unregisterReceiver(this);
	}	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Passes the system's low-memory signal on to the shared icon cache.
		sIconCache.onLowMemory();
	}	
	
	/**
	 * Points the shared model at the new callbacks and returns the same model instance built in
	 * onCreate.
	 */
	public LauncherModel setCallbacks(Callbacks callbacks){
		sModel.setCallbacks(callbacks);
		return sModel;
	}	
	
	public static IconCache getIconCache(){
		return sIconCache;
	}
	
	public static IDataOperator getDataOperator(){
		return sModel;
	}
	
	public static LauncherApplication getInstance(){
		return sInstance;
	}
	
	public static Uri getDefaultBrowserUri(Context context)  
	{	
			String defaultUrl = context.getString(R.string.default_browser_url);
			
			// Fills the {CID} placeholder when present: a resource value "a?c={CID}" becomes
			// "a?c=android-google"; any other value is parsed unchanged.
			if(defaultUrl.indexOf("{CID}") != -1 ) {
				defaultUrl = defaultUrl.replace("{CID}", "android-google");
			}
			
			return Uri.parse(defaultUrl);
	}
	
	public static int getScreenHeight(){
		// Tablets get their height from DrawUtils.getTabletScreenHeight; phones use the cached
		// pixel height, which getLayoutHeight returns on every device.
		if(sIsTablet){
			return DrawUtils.getTabletScreenHeight(sInstance);
		} else {
			return DrawUtils.sHeightPixels;
		}
	}
	
	public static int getLayoutHeight(){
		return DrawUtils.sHeightPixels;
	}
	
	public static int getScreenWidth(){
		if(sIsTablet){
			return DrawUtils.getTabletScreenWidth(sInstance);
		} else {
			return DrawUtils.sWidthPixels;
		}
	}
	
	public static int getLayoutWidth(){
		return DrawUtils.sWidthPixels;
	}
	
	public static boolean isPortait(){
		// A square screen counts as landscape, since equal height and width gives false.
		return getScreenHeight() > getScreenWidth();
	}
	
	public static boolean isTablet(){
		return sIsTablet;
	}
	
	public static HolographicOutlineHelper getOutlineHelper(){
		return sOutlineHelper;
	}
	
	//=========消息机消息========//
	/**
	 * 注册一条消息
	 * @param msgHandler
	 */
	public static void registerMessageHandler(IMessageHandler msgHandler) {
		sMessageManager.registerHandler(msgHandler);
	}
	/**
	 * 去除一条消息
	 * @param hanlerId
	 */
	public static void unregisterMessageHandler(int hanlerId) {
		sMessageManager.unregisterHandler(hanlerId);
	}
	
	public static void unregisterMessageHandler(IMessageHandler msgHandler) {
		sMessageManager.unregisterHandler(msgHandler);
	}
	
	/**
	 * 发送消息
	 * @param handlerId 对应的接收者
	 * @param sender 消息来源对象
	 * @param msgId 消息id
	 */
	public static boolean sendMessage(int handlerId, Object sender, int msgId, int param, Object... objects) {
		// Runs the receiver on the calling thread and returns its result, or false when no live
		// receiver has that id.
		return sMessageManager.sendMessage(handlerId, sender, msgId, param, objects);
	}
	
	/**
	 * 发送消息
	 * @param handlerId 对应的接收者
	 * @param sender 消息来源对象
	 * @param msgId 消息id
	 * @param param 参数值
	 * @param objects 其它参数值
	 */
	public static boolean postMessage(int handlerId, Object sender, int msgId, int param, Object... objects) {
		// Queues the receiver on the worker thread; the result only says whether a receiver was
		// found, not what it returned.
		return sMessageManager.postMessage(handlerId, sender, msgId, param, objects);
	}
	
	/**
	 * 为消息的接收者生成唯一id
	 */
	public static long generateMessageHandlerId() {
		return sMessageManager.generateMessageHandlerId();
	}
	
	public static void clearAllMessageHandler() {
		sMessageManager.clearAllMessageHandler();
	}
}
