/*
 * Declares the operations an app drawer data model offers: loading and listing apps, go widgets
 * and running apps; adding, moving, removing and reindexing drawer items and folder contents;
 * grouping storage writes with flag-tagged transaction calls; and killing processes. Callers work
 * through this contract only, and its implementation is not part of this document.
 */
package com.go.framework;

import android.content.ContentValues;
import android.content.Intent;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.launcherpad.gowidget.GoWidgetProviderInfo;

import java.util.ArrayList;
import java.util.List;

public interface IAppDrawerModel {
	/**
	 * 加载应用数据
	 *
	 */
	void loadApps();
	
	List<ItemInfo> getAllAppsList();

	void updateFolder(UserFolderInfo info);
	
	void updateItemsIndex(List<ItemInfo> items);
	
	void addAppDrawerInfo(ItemInfo info, int index);

	void removeAppDrawerInfo(long id);

	void updateAppDrawerInfo(ContentValues values, long id);

	/**
	 * beginTransaction, commit and endTransaction each take the same kind of flag argument, which
	 * selects the transaction they act on.
	 */
	void beginTransaction(int flag);

	void commit(int flag);
	
	void endTransaction(int flag);

	void updateFolderItemsIndex(List<ShortcutInfo> list);
	
	void updateFolderItemInfo(ContentValues values, long id);
	
	void addFolderItemInfo(ShortcutInfo info);
	
	void removeFolderItemInfo(long id);

	/**
	 * Lets callers check whether loadApps has finished before they read the app lists.
	 */
	boolean isAllAppLoaded();
	
	List<GoWidgetProviderInfo> getAllGoWidgetList();
	ArrayList<ShortcutInfo> getRawAppsList();
	
	/**
	 * 删除item
	 */
	boolean removeItem(ItemInfo info);
	
	/**
     * move item to screen
     */
    boolean moveItem(ItemInfo info, int screen);

    //添加应用到文件夹
    boolean moveToFolder(ShortcutInfo info, long toFolderId, int rank);

    //从文件夹移除应用
    boolean removeFromFolder(ShortcutInfo info, long fromFolderId);

    boolean createFolder(UserFolderInfo info, int toScreen);

    ShortcutInfo getAppItem(Intent intent);
	
	/**
	 * 杀掉所有进程 
	 */
	void killAllProcesses();
	
	/**
	 * 杀掉一个进程
	 */
	void killProcess(int pid);
	
	/**
	 * 杀掉列表中的进程
	 * @param pid
	 */
	void killProcessesList(List<Integer> pid);
	
	List<ShortcutInfo> getRunningAppsList();

}
