/*
 * Declares the application-level data facade: writes, queries and index shifts addressed by URI,
 * lock and hide app lists, shortcut lookup, loader control, posting work to the UI thread, and
 * access to the dock, screen, app-drawer and GoWidget sub-models. Callers reach each sub-model
 * through the getters here instead of holding them separately. Every URI-based write reports its
 * outcome as a boolean, while query hands back a Cursor for the caller to read.
 */
package com.go.framework;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.go.data.FolderInfo;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.launcherpad.gowidget.GoWidgetBaseInfo;
import com.go.launcherpad.gowidget.IGoWidgetModel;

import java.util.HashMap;
import java.util.List;

/**
 * 数据模块对外接口，通过入口类获得各个具体的数据模块接口，由各个具体的数据模块接口来实现应用级别的数据管理
 */

public interface IDataOperator {
	
	/**
	 * 普通数据插入
	 */
	public boolean insert(Uri uri, ContentValues cv);
	
	/**
	 * 通过索引方式更新
	 */
	public boolean updateIndexAdd(Uri uri, int newIndex);
	/**
	 * 通过索引方式删除
	 */
	public boolean updateIndexDelete(Uri uri, int newIndex);
	
	/**
	 * 通过索引方式移动，一般是托盘或者文件夹之间的移动
	 */ 
	public boolean updateIndexMove(Uri uri, int src, int dest);

	/**
	 * Takes the same uri, src and dest triple as updateIndexMove and likewise reports its outcome
	 * as a boolean.
	 */
	public boolean updateIndexExChange(Uri uri, int src, int dest);
	
	/**
	 * 普通更新
	 */
	public boolean update(Uri uri, ContentValues values, String selection, String[] selectionArgs);
	/**
	 * 删除
	 */
	public boolean delete(Uri uri, String selection, String[] selectionArgs);
	
	/**
	 * 查询
	 */
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
		    String sortOrder);
	/**
	 * 删除无效的项目
	 */
	public void removeInvalidItem(List<Long> IdList);
	
	/**
	 * Takes whole SQL statements as strings, so the caller builds them; one boolean covers the
	 * whole list.
	 */
	public boolean execSQLTrans(Uri uri, List<String> sqlists);
	
	/**
	 * Exposes the FavoriteProvider itself, for callers that need more than the URI-based methods
	 * above.
	 */
	public FavoriteProvider getFavoriteProvider();
	
	/**
	 * 添加到锁定程序列表中
	 */
	public void addLockApp(Intent intent);
	
	/**
	 * 从锁定程序列表中移除
	 */
	
	public void removeLockApp(Intent intent);
	
	/**
	 * 获取锁定程序列表
	 */
	public List<ShortcutInfo> getLockApps();
	
	/**
	 * The hidden-app list follows the same pattern as the lock list: entries go in by Intent.
	 */
	public void addHideApp(Intent intent);
	
	/**
	 * Removal is also keyed by Intent, matching addHideApp.
	 */
	public void removeHideApp(Intent intent);
	
	/**
	 * Reads the hidden list back as ShortcutInfo objects rather than the Intents used to build it.
	 */
	public List<ShortcutInfo> getHideApps();
	
	/**
	 * 获取所有程序
	 */
	public List<ShortcutInfo> getAllApps(); 
	
	/**
	 * Lets a caller check the load state before relying on getAllApps.
	 */
	public boolean isAllAppLoaded();
	
	/**
	 * 根据intent来获取IShortcut对象
	 */
	public ShortcutInfo getShortcutInfo(PackageManager pm, Intent intent, Context context);
	
	/**
	 * 加载文件夹
	 */
	public void loadFolderContent(UserFolderInfo uFolderInfo);
	
	/**
	 * 获取推荐数据库
	 */
	public GoWidgetBaseInfo queryRecommendInfo(int typeId);
	
	/**
	 * Returns only a boolean, so any loaded data has to land in the passed proxyInfo itself.
	 */
	public boolean loadShortcutFullInfo(ShortcutInfo proxyInfo);
	
	/**
	 * Returns a Bitmap icon for any ItemInfo.
	 */
	public Bitmap getDefaultIcon(ItemInfo itemInfo);
	
	/**
	 * 获取托盘管理接口
	 */
	public IDockModel getDockModel();
	
	/**
	 * 获取桌面管理接口
	 */
	public IScreenModel getScreenModel();
	
	/**
	 * 获取应用抽屉管理接口
	 */
	public IAppDrawerModel getAppDrawerModel();
	
	/**
	 * 获取GoWidget管理接口
	 */
	public IGoWidgetModel getGoWidgetModel();

	/**
	 * Pairs with stopLoader below; fileAction is passed through with the Context.
	 */
	public void startLoader(Context context, boolean fileAction);
	
	/**
	 * Looks up a ShortcutInfo by ComponentName, a narrower key than the Intent used by
	 * getShortcutInfo.
	 */
	public ShortcutInfo get(ComponentName name);
	
	/**
	 * 全局Handler，发送Runable
	 */
	public void runOnUiThread(Runnable action);
	
	/**
	 * 全局Handler，发送Runable
	 */
	public void runOnUiThreadIdle(Runnable action);
	
	/**
	 * 停止加载
	 */
	public void stopLoader();
	
	/**
	 * The caller supplies the map of folders keyed by id that the lookup uses.
	 */
	public FolderInfo getFolderById(Context context, HashMap<Long, FolderInfo> folderInfosHashMap,long id);
	
	/**
	 * Takes no arguments and returns nothing, so it works only on state held behind the interface.
	 */
	public void flushAddedAppList();
	
	/**
	 * 注册图标监听
	 */
	public void registerIconChangeListener();
	
}
