/*
 * Keeps an in-memory cache of launcher screens, workspace items, app widgets and folders, writes
 * each edit to the screen, workspace and folder tables through the data operator, and sends loaded
 * content to the UI callbacks. onStartLoader runs a LoaderTask on the calling thread. loadScreen
 * reads the screen rows ordered by idx and binds them. loadWorkspace rebuilds the item lists
 * screen by screen and rejects items whose cells overlap. bindWorkspace then posts startBinding,
 * item chunks, folders, widgets with the current screen's first, and finishBindingItems to the UI
 * thread. Screens are addressed by position index while items store a screenId, so getScreenId
 * translates between them and screen removals or moves shift cached item indices.
 */
package com.go.launcherpad.workspace;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.SystemClock;
import android.util.Log;

import com.go.data.FolderInfo;
import com.go.data.IndexObject;
import com.go.data.ItemInfo;
import com.go.data.ItemInfoFactory;
import com.go.data.LiveFolderInfo;
import com.go.data.ScreenInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.data.table.FolderTable;
import com.go.data.table.ScreenTable;
import com.go.data.table.WorkspaceTable;
import com.go.framework.AbstractModel;
import com.go.framework.Callbacks;
import com.go.framework.IDataOperator;
import com.go.framework.IScreenModel;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.LauncherAppWidgetInfo;
import com.go.launcherpad.gowidget.GoWidgetBaseInfo;
import com.go.launcherpad.pref.SettingScreenInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScreenModelImpl extends AbstractModel implements IScreenModel {
	private static final String TAG = "ScreenModel";
	/**
	 * Set once loadScreen has read the screen table; while false, getScreenCount logs a warning
	 * and removeScreen only saves the count without touching the cache or database.
	 */
	private boolean mScreenLoaded = false;
	/**
	 * Set only after loadWorkspace completes without the task being stopped; once true, later
	 * loader runs skip the database and just rebind the cached lists.
	 */
	private boolean mWorkspaceLoaded;

	private LoaderTask mLoaderTask;
	/**
	 * Shortcuts and folders in load order; bindWorkspace passes this same list, not a copy, to
	 * bindItems in chunks. Each entry's index is a screen position, not a screen id.
	 */
	private ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
	private ArrayList<LauncherAppWidgetInfo> mAppWidgets = new ArrayList<LauncherAppWidgetInfo>();

	/**
	 * Both user folders and live folders, keyed by item id; removeScreen picks entries to drop by
	 * their screen index.
	 */
	private HashMap<Long, FolderInfo> mFolders = new HashMap<Long, FolderInfo>();
	/**
	 * Screens in index order as read from the table; getScreenId and getScreenInfo search it
	 * linearly by index.
	 */
	private ArrayList<ScreenInfo> mScreens = new ArrayList<ScreenInfo>();
	/**
	 * Cleared when bindWorkspace starts and set on the UI thread after finishBindingItems; while
	 * false, addToCache posts a bind for each item it newly caches.
	 */
	boolean mBindFinished = false;


	public ScreenModelImpl(IDataOperator operator) {
		super(operator);
	}

	/**
	 * Copies the load flags and builds new containers over the same element objects, so adding or
	 * removing entries is independent but the item objects are shared; a null original leaves the
	 * empty defaults.
	 */
	public ScreenModelImpl(ScreenModelImpl original, IDataOperator operator) {
		super(operator);
		if (original != null) {
			mScreenLoaded = original.mScreenLoaded;
			mWorkspaceLoaded = original.mWorkspaceLoaded;
			if (original.mItems != null) {
				mItems = new ArrayList<ItemInfo>(original.mItems);
			}
			if (original.mAppWidgets != null) {
				mAppWidgets = new ArrayList<LauncherAppWidgetInfo>(original.mAppWidgets);
			}
			if (original.mFolders != null) {
				mFolders = new HashMap<Long, FolderInfo>(original.mFolders);
			}
			if (original.mScreens != null) {
				mScreens =new ArrayList<ScreenInfo>(original.mScreens);
			}

		}
	}

	/**
	 * Returns the id of the first screen whose index matches, or -1 when none does; callers treat
	 * -1 as "screen not found".
	 */
	private long getScreenId(int index) {
		long screenidinf = -1;
		for ( ScreenInfo screenInfo : mScreens ) {
			if (screenInfo.index == index) {
				screenidinf = screenInfo.screenId;
				break;
			}
		}
		return screenidinf;
	}

	/**
	 * Any running task is stopped first, then the new task runs on the calling thread, so all
	 * loading and bind posting is done when this returns; the posted UI work runs later.
	 */
	public void onStartLoader() {
		LoaderTask oldTask = mLoaderTask;
		if (oldTask != null) {
			oldTask.stopLocked();
		}
		mLoaderTask = new LoaderTask();
		mLoaderTask.run();
	}

	public void onStopLoader() {
		if (mLoaderTask != null) {
			mLoaderTask.stopLocked();
		}
	}

	@Override
	public int getScreenCount() {
		if (!mScreenLoaded) {
			Log.d(TAG, "not load screen info yet!!!");
		}
		return mScreens.size();
	}

	/**
	 * A negative index appends and a larger one is clamped to the end, e.g. with 3 screens an
	 * index of 7 becomes 3. The cached list and the stored indices are shifted before the new row
	 * is inserted, and the count is saved afterwards.
	 */
	@Override
	public void addScreen(int index) {
		// update database
	    int size = mScreens.size();
	    if (index < 0) {
	        index = size;
	    }
	    index = Math.min(index, size);
	    ScreenInfo screenInfo = new ScreenInfo(index);
	    IndexObject.indexAdd(mScreens, screenInfo, index);
	    ContentValues values = new ContentValues();
	    screenInfo.writeObject(values, "screen");
	    mOperator.updateIndexAdd(ScreenTable.CONTENT_URI, index);
	    mOperator.insert(ScreenTable.CONTENT_URI, values);
	    saveScreenCount(mScreens.size());
	}

	@Override
	public synchronized void removeScreen(int index) {
		int size = mScreens.size();
		// Out-of-range indices return without even saving the count.
		if (index < 0 || index >= size) {
			return;
		}
		if (mScreenLoaded) {
			ScreenInfo info = mScreens.get(index);
			// The screen id is captured before the entry is removed because the workspace rows are
			// deleted by screenId, while the screen row is deleted by its position idx.
			long screenIndex = info.screenId;
			IndexObject.indexDel(mScreens, index);

			// delete screen item
			String className = "idx=" + index;
			mOperator.delete(ScreenTable.CONTENT_URI, className, null);
		
			// delete items
			className = "screenId=" + screenIndex;
			mOperator.delete(WorkspaceTable.CONTENT_URI, className, null);
			// delete folder
			ArrayList<Long> needDelFolder = new ArrayList<Long>();
			Iterator<Map.Entry<Long, FolderInfo>> it = mFolders.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Long, FolderInfo> entry = it.next();
				Object obj = entry.getKey();
				FolderInfo folder = entry.getValue();
				if (folder != null && index == folder.index) {
					needDelFolder.add((Long)obj);
				}
			}
			size = needDelFolder.size();
			for (int i = 0; i < size; i++) {
				Long key = needDelFolder.get(i);
				mFolders.remove(key);
			}
			needDelFolder.clear();

			// remove Items
			IndexObject item;
			// Walks backwards so removing at i does not skip the next entry. Items on later
			// screens move down one, e.g. after removing screen 1 an item on screen 3 is on screen
			// 2.
			for (int i = mItems.size() - 1; i >= 0; i--) {
				item = mItems.get(i);
				if (item != null && index == item.index) {
					mItems.remove(i);
				} else if (item != null && item.index > index) {
					item.index--;
				}
			}

			// remove app widget table
			for (int i = mAppWidgets.size() - 1; i >= 0; i--) {
				item = mAppWidgets.get(i);
				if (item != null && index == item.index) {
					mAppWidgets.remove(i);
				} else if (item != null && item.index > index) {
					item.index--;
				}
			}

			LauncherApplication.getDataOperator().updateIndexDelete(ScreenTable.CONTENT_URI, index);
		}
		saveScreenCount(mScreens.size());
	}

	/**
	 * Fails with false and writes nothing when the screen index has no matching screen.
	 */
	@Override
	public boolean addItem(ItemInfo item, int itemscreen, int xpos, int ypos, boolean mloading) {
		boolean ret = false;
		// get screen id
		item.screenId = getScreenId(itemscreen);
		if (item.screenId == -1) {
			Log.d(TAG, "add item failed, can not find screen " + itemscreen);
			return ret;
		}

		item.index = itemscreen;
		// set xpos ypos
		item.cellX = xpos;
		item.cellY = ypos;
		// An id of -1 marks an item never stored, so it gets a fresh id before the insert.
		if (item.id == -1) {// new item
			item.id = item.generateNewId();
		}

		// add to cache
		if(mloading){
			boolean res = addToCache(item);
			if (!res) {
				Log.d(TAG, "add item failed, item id " + item.id);
				return ret;
			}
		}
		ret = true;
		// insert into database
		ContentValues values = new ContentValues();
		item.writeObject(values, "workspace");
		mOperator.insert(WorkspaceTable.CONTENT_URI, values);

		return ret;
	}

	/**
	 * Convenience form that always caches the item.
	 */
	@Override
	public boolean addItem(ItemInfo item, int itemscreen, int xpos, int ypos) {
		return addItem(item, itemscreen, xpos, ypos, true);
	}

	/**
	 * Items with id -1 have no row to update and are rejected.
	 */
	@Override
	public boolean moveItem(ItemInfo item, int index, int xpos, int ypos, int spanx, int spany) {
		boolean ret = false;

		if (item.id == -1) {
			return ret;
		}

		// screenId is recomputed only when the screen index changes; otherwise the stored screenId
		// is kept.
		if (item.index != index) {
			item.screenId = getScreenId(index);
			item.index = index;
		}
		if (item.screenId == -1) {
			Log.d(TAG, "add item failed, can not find screen " + index);
			return ret;
		}

		// update database
		ContentValues values = new ContentValues();
		// item.move fills values with the new cell and span; only the row with this id is updated,
		// and the cache lists are left as they are.
		item.move(values, xpos, ypos, spanx, spany);
		long id = item.id;
		mOperator.update(WorkspaceTable.CONTENT_URI, values, "id=" + id, null);
		ret = true;

		return ret;
	}

	/**
	 * Rewrites the whole workspace row with this id and leaves the cache alone; always returns
	 * true.
	 */
	@Override
	public boolean updateItem(ItemInfo itemInfo) {
		ContentValues values = new ContentValues();
		itemInfo.writeObject(values, "workspace");
		long id = itemInfo.id;
		mOperator.update(WorkspaceTable.CONTENT_URI, values, "id=" + id, null);
		return true;
	}

	/**
	 * Type 2 is treated as a user folder, so its content rows are deleted by folderId before its
	 * own workspace row; the cache entry is dropped first.
	 */
	@Override
	public boolean deleteItem(ItemInfo item) {
		// update database
		// delete id
		long id = item.id;
		removeFromCache(item);
		switch (item.itemType) {
			case 2:
				UserFolderInfo info = (UserFolderInfo)item;
				mOperator.delete(FolderTable.CONTENT_URI,"folderId=" + String.valueOf(info.id), null);

				break;
			default:
				break;
		}
		mOperator.delete(WorkspaceTable.CONTENT_URI,"id=" + id, null );
		return true;
	}


	/**
	 * Works only for user folders already in mFolders and only for ShortcutInfo items; it writes a
	 * folder row but does not add to the folder's contents list.
	 */
	@Override
	public boolean addItemInFolder(ItemInfo item,long folderId, int index) {
		boolean ret = false;
		FolderInfo info = mFolders.get(folderId);
		if (info == null || !(info instanceof UserFolderInfo)) {
			return ret;
		}

		UserFolderInfo userInfo = (UserFolderInfo)info;
		if (item instanceof ShortcutInfo) {
			ShortcutInfo shortcutInfo = (ShortcutInfo)item;
			// A negative index appends after the current contents, e.g. 4 contents give index 4.
			shortcutInfo.index = index < 0 ? userInfo.contents.size() : index;
			if (shortcutInfo.id == -1) {
				shortcutInfo.id = shortcutInfo.generateNewId();
			}
			// screenId -1 with refId set to the folder is how removeFromCache recognises a
			// shortcut living inside a folder.
			shortcutInfo.screenId = -1;
			shortcutInfo.refId = folderId;

			ContentValues values = new ContentValues();
			values.put("folderId", Long.valueOf(folderId));
			shortcutInfo.writeObject(values, "folder");
			// insert into database
			mOperator.insert(FolderTable.CONTENT_URI, values);
			ret = true;
		}

		return ret;
	}

	/**
	 * Clears the shortcut's refId and deletes the row matching both folder id and shortcut id; the
	 * folder's contents list is not changed here.
	 */
	@Override
	public boolean removeItemFromFolder(ItemInfo item, long folderId, boolean delete) {
		boolean ret = false;
		FolderInfo info = mFolders.get(folderId);
		if (info == null || !(info instanceof UserFolderInfo)) {
			return ret;
		}

		UserFolderInfo userinfo = (UserFolderInfo)info;
		if (item instanceof ShortcutInfo) {
			ShortcutInfo shortcutInfo = (ShortcutInfo)item;
			shortcutInfo.refId = -1;
			String where = "folderId=? and id =?";
			String[] arg = new String [] {String.valueOf(userinfo.id), String.valueOf(shortcutInfo.id)};
			mOperator.delete(FolderTable.CONTENT_URI, where, arg);
			ret = true;
		}

		return ret;
	}

	/**
	 * Deletions for delContents run first, then the folder row is rewritten and each current
	 * content is inserted with its list position as index.
	 */
	@Override
	public void updateFolder(UserFolderInfo info, ArrayList<ShortcutInfo> delContents) {
		int size;
		if (delContents != null) {
			size = delContents.size();
			for (int i = 0; i < size; i++) {
				ShortcutInfo item = delContents.get(i);
				removeItemFromFolder(item, info.id, false);
			}
		}

		// update folder
		updateItem(info);

		// insert the folder contents
		size = info.contents.size();
		for (int i = 0; i < size; i++) {
			ShortcutInfo item = info.contents.get(i);
			addItemInFolder(item, info.id, i);
		}
	}

	/**
	 * Folder reordering is not handled here; it always returns false with no change.
	 */
	@Override
	public boolean moveItemInFolder(ItemInfo itemInfo, long folderId, int index) {
		return false;
	}

	/**
	 * Returns the first screen with a matching index, or null when none matches.
	 */
	@Override
	public ScreenInfo getScreenInfo(int screen) {
		ScreenInfo ret = null;
		int size = mScreens.size();
		for (int i = 0; i < size; i++) {
			ScreenInfo info = mScreens.get(i);
			if (info != null && info.index == screen) {
				return info;
			}
		}
		return ret;
	}

	/**
	 * Moves a screen from position leaving to entering and renumbers cached items and widgets in
	 * three passes: park those on leaving at -1, shift the ones between, then put the parked ones
	 * on entering. For entering 1, leaving 3, items on 3 park, items on 1 and 2 become 2 and 3,
	 * and parked ones become 1. Nothing is written to the database here.
	 */
	@Override
	public void updateScreenIndexMove(int entering, int leaving) {
		// A negative target leaves everything unchanged.
		if (entering < 0) {
			return;
		}
		IndexObject obj;
		IndexObject.indexMove(mScreens, entering, leaving);
		int size = mItems.size();
		for (int i = 0; i < size; i++) {
			obj = mItems.get(i);
			if (obj != null && obj.index == leaving) {
				obj.index = -1;
			}
		}
		for (int i = 0; i < size; i++) {
			obj = mItems.get(i);
			if (entering < leaving) {
				if (obj != null && obj.index >= entering
						&& obj.index < leaving) {
					obj.index++;
				}
			} else {
				if (obj != null && obj.index > leaving
						&& obj.index <= entering) {
					obj.index--;
				}
			}
		}
		for (int i = 0; i < size; i++) {
			obj = mItems.get(i);
			if (obj != null && obj.index == -1) {
				obj.index = entering;
			}
		}

		// appwidget
		size = mAppWidgets.size();
		for (int i = 0; i < size; i++) {
			obj = mAppWidgets.get(i);
			if (obj != null && obj.index == leaving) {
				obj.index = -1;
			}
		}
		for (int i = 0; i < size; i++) {
			obj = mAppWidgets.get(i);
			if (obj != null && entering < leaving) {
				if (obj.index >= entering && obj.index < leaving) {
					obj.index++;
				}
			} else {
				if (obj != null && obj.index > leaving
						&& obj.index <= entering) {
					obj.index--;
				}
			}
		}
		for (int i = 0; i < size; i++) {
			obj = mAppWidgets.get(i);
			if (obj != null && obj.index == -1) {
				obj.index = entering;
			}
		}
	}

	/**
	 * Returns true only when the item is newly cached. Items that are duplicates, of unknown type
	 * or fail a type check are ignored and return false.
	 */
	private synchronized boolean  addToCache(ItemInfo item) {
		if (item == null) {
			return false;
		}

		ShortcutInfo shortcutInfo;
		LauncherAppWidgetInfo info;
		boolean ret = false;
		// The callbacks are captured now and checked again on the UI thread through
		// tryGetCallbacks before use.
		final Callbacks callbacks = mCallbackRef.get();
		switch (item.itemType) {
			case 1:
				shortcutInfo = (item instanceof ShortcutInfo) ? (ShortcutInfo)item : null;

				// skip shortcuts without an intent unless their icon type is 2
				if (shortcutInfo == null || mItems.contains(item)
						|| (shortcutInfo.icon_type != 2 && shortcutInfo.intent == null)) {
					break;
				}
				// Only shortcuts with an intent get an icon listener; icon type 2 shortcuts
				// without one are cached without it.
				if (shortcutInfo.intent != null) {
					ShortcutInfo.registerIconListener(shortcutInfo);
				}
				mItems.add(item);
				ret = true;
				if (!mBindFinished) {
					final ArrayList<ItemInfo> infos = new ArrayList<ItemInfo>();
					infos.add(item);
					mOperator.runOnUiThread(new Runnable() {
						public void run() {
							final Callbacks cb = tryGetCallbacks(callbacks);
							if (cb != null) {
								cb.bindItems(infos, 0, infos.size());
							}
						}
					});
				}
				break;

			case 4:
				if (item instanceof GoWidgetBaseInfo) {
					// A GoWidgetBaseInfo is not cached itself; a new LauncherAppWidgetInfo built
					// from its widgetId is, so the duplicate check relies on that class's equals.
					info = new LauncherAppWidgetInfo(item.widgetId);
					if (!mAppWidgets.contains(info)) {
						mAppWidgets.add(info);
						ret = true;
						if (!mBindFinished) {
							final LauncherAppWidgetInfo widget = info;
							mOperator.runOnUiThread(new Runnable() {
								public void run() {
									final Callbacks cb = tryGetCallbacks(callbacks);
									if (cb != null) {
										cb.bindAppWidget(widget);
									}
								}
							});
						}
					}
				} else {
					info = (LauncherAppWidgetInfo)item;
					if (!mAppWidgets.contains(info)) {
						mAppWidgets.add(info);
						ret = true;
						if (!mBindFinished) {
							final LauncherAppWidgetInfo widget = info;
							mOperator.runOnUiThread(new Runnable() {
								public void run() {
									final Callbacks cb = tryGetCallbacks(callbacks);
									if (cb != null) {
										cb.bindAppWidget(widget);
									}
								}
							});
						}
					}
				}
				break;

			case 3:
				// Live folders without a base intent are not cached.
				LiveFolderInfo liveFolderInfo = (LiveFolderInfo)item;
				if (liveFolderInfo.baseIntent != null && !mFolders.containsKey(item.id)
						&& !mItems.contains(liveFolderInfo)) {
					mFolders.put(item.id, liveFolderInfo);
					mItems.add(liveFolderInfo);
					ret = true;
				}
				break;

			case 2:
				UserFolderInfo userFolderInfo = (UserFolderInfo)item;
				if (!mFolders.containsKey(item.id) && !mItems.contains(userFolderInfo)) {
					mItems.add(item);

					if (!mFolders.containsKey(userFolderInfo.id)) {
						mFolders.put(item.id, userFolderInfo);
						List<ShortcutInfo> infos = userFolderInfo.contents;
						if (infos != null) {
							int size = infos.size();
							for (int i = 0; i < size; i++) {
								ShortcutInfo temp = infos.get(i);
								if (temp == null) {
									continue;
								}
								// Each non-null content is passed to addItemInFolder with its list
								// position, which writes a folder row for it.
								addItemInFolder(temp, userFolderInfo.id, i);
							}
						}
					}
					ret = true;
				}
				break;

			default:
				break;
		}
		return ret;
	}

	/**
	 * For each cached shortcut whose intent names a component, finds the matching item from the
	 * data operator, copies its notified flag and unread count, and registers the shortcut as its
	 * observer; other entries are skipped.
	 */
	public void registerIconChangeListener(){
		ItemInfo itemInfo = null;
		ShortcutInfo masterItem = null;
		for (ItemInfo info : mItems) {
			if (!(info instanceof ShortcutInfo)) {
				continue;
			}
			itemInfo = info;
			ShortcutInfo shortcut = (ShortcutInfo) info;
			if (shortcut.intent == null) {
				continue;
			}
			Intent intent = shortcut.intent;
			ComponentName component = intent.getComponent();
			if (component == null) {
				continue;				
			}
			masterItem = LauncherApplication.getDataOperator().get(component);
			if (masterItem == null) {
				continue;
			}
			itemInfo.isNotified = masterItem.isNotified;
			itemInfo.unReadCount = masterItem.unReadCount;
			masterItem.registerObserver((ShortcutInfo)itemInfo);
		}
	}

	private synchronized void removeFromCache(ItemInfo item) {
		if (item == null) {
			return ;
		}

		ShortcutInfo shortcutInfo;
		FolderInfo folderInfo;
		if (item instanceof ShortcutInfo) {
			shortcutInfo = (ShortcutInfo)item;
			// A shortcut with screenId -1 and a refId lives inside a folder. It is removed from that
			// folder only; otherwise it leaves the item list and its icon listener is dropped.
			if (shortcutInfo.screenId == -1 && shortcutInfo.refId != -1) {
				UserFolderInfo info = (UserFolderInfo)mFolders.get(shortcutInfo.refId);
				if (info != null) {
					info.remove(shortcutInfo);
				}
			} else {
				mItems.remove(shortcutInfo);
				ShortcutInfo.unRegisterIconListener(shortcutInfo);
			}
		} else if (item instanceof LauncherAppWidgetInfo) {
			// Widgets and folders are matched by list equality; a folder is removed from both
			// mFolders and mItems.
			mAppWidgets.remove(item);
		} else if (item instanceof FolderInfo) {
			folderInfo = (FolderInfo)item;
			mFolders.remove(Long.valueOf(folderInfo.id));
			mItems.remove(item);
		}
	}

	/**
	 * Clears only the first screenCount by xCount by yCount cells; cells outside that range keep
	 * their default false from allocation.
	 */
	private static void initCellPlacement(boolean[][][] cell, int screenCount, int xCount,
			int yCount) {
		for (int i = 0; i < screenCount; i++) {
			for (int j = 0; j < xCount; j++) {
				for (int k = 0; k < yCount; k++) {
					cell[i][j][k] = false;
				}
			}
		}
	}

	/**
	 * Items with a negative index are accepted without marking cells. The whole span is checked
	 * before any cell is marked, so a rejected item leaves the grid unchanged; e.g. cellX 2 with
	 * spanX 2 covers columns 2 and 3.
	 */
	private static boolean checkItemPlacement(boolean occupied[][][], ItemInfo item) {
		if (item.index < 0) {
			return true;
		}

		for (int x = item.cellX; x < (item.cellX + item.spanX); x++) {
			for (int y = item.cellY; y < (item.cellY + item.spanY); y++) {
				if (item.index >= occupied.length || item.index < 0) return false;

				if (occupied[item.index][x][y]) {
					Log.d(TAG, "Error loading shortcut " + item + " into cell (" + item.index
							+ ":" + x + "," + y
							+ ") occupied by " + occupied[item.index][x][y]);
					return false;
				}
			}
		}
		for (int x = item.cellX; x < (item.cellX + item.spanX); x++) {
			for (int y = item.cellY; y < (item.cellY + item.spanY); y++) {
				occupied[item.index][x][y] = true;
			}
		}
		return true;
	}

	/**
	 * Each posted bindItems call covers at most this many items.
	 */
	private static final int ITEMS_CHUNK = 6;
	/**
	 * Everything is posted to the UI thread in order: start, item chunks, folders, widgets,
	 * finish. Nothing is posted when there are no callbacks.
	 */
	private void bindWorkspace() {
		final long t = SystemClock.uptimeMillis();
		mBindFinished = false;
		if(mCallbackRef != null){
			final Callbacks oldCallbacks = mCallbackRef.get();
			// Tell the workspace that we're about to start firing items at it
			if (oldCallbacks != null) {
				mOperator.runOnUiThread(new Runnable() {
					public void run() {
						final Callbacks callbacks = tryGetCallbacks(oldCallbacks);
						if (callbacks != null) {
							callbacks.startBinding();
						}
					}
				});
				// Add the items to the workspace.
				final int N = mItems.size();
				for (int i = 0; i < N; i += ITEMS_CHUNK) {
					final int start = i;
					// The last chunk takes what remains, e.g. with 14 items the ranges are 0 to 6,
					// 6 to 12 and 12 to 14.
					final int chunkSize = (i + ITEMS_CHUNK <= N) ? ITEMS_CHUNK : (N - i);
					mOperator.runOnUiThread(new Runnable() {
						public void run() {
							final Callbacks callbacks = tryGetCallbacks(oldCallbacks);
							if (callbacks != null) {
								callbacks.bindItems(mItems, start, start + chunkSize);
							}
						}
					});
				}
				mOperator.runOnUiThread(new Runnable() {
					public void run() {
						final Callbacks callbacks = tryGetCallbacks(oldCallbacks);
						if (callbacks != null) {
							callbacks.bindFolders(mFolders);
						}
					}
				});
				mOperator.runOnUiThread(new Runnable() {
					public void run() {
						Log.d(TAG, "Going to start binding widgets soon.");
					}
				});
				int currentScreen = 2;
				if (oldCallbacks != null) {
					currentScreen = oldCallbacks.getCurrentScreen();
				}

				// Bind the widgets of the current screen first, then the rest.
				final int count = mAppWidgets.size();
				for(int i =0; i<count; i++){
					final LauncherAppWidgetInfo widget = mAppWidgets.get(i);

					if (widget.index == currentScreen) {
						mOperator.runOnUiThread(new Runnable() {
							public void run() {
								final Callbacks callbacks = tryGetCallbacks(oldCallbacks);
								if (callbacks != null) {
									callbacks.bindAppWidget(widget);
								}
							}
						});
					}
				}
				for(int i =0; i<count; i++){
					final LauncherAppWidgetInfo widget = mAppWidgets.get(i);
					if (widget.index != currentScreen) {
						mOperator.runOnUiThread(new Runnable() {
							public void run() {
								final Callbacks callbacks = tryGetCallbacks(oldCallbacks);
								if (callbacks != null) {
									callbacks.bindAppWidget(widget);
								}
							}
						});
					}
				}
				mOperator.runOnUiThread(new Runnable() {
					public void run() {
						final Callbacks callbacks = tryGetCallbacks(oldCallbacks);
						if (callbacks != null) {
							callbacks.finishBindingItems();
							// The flag is set only if the callbacks still exist when the finish
							// runs.
							mBindFinished=true;
						}
					}
				});
				mOperator.runOnUiThread(new Runnable() {
					public void run() {
						Log.d(TAG, "bound workspace in "
								+ (SystemClock.uptimeMillis() - t) + "ms");
					}
				});
				return;
			} else {
				Log.w(TAG, "LoaderTask running with no launcher");
			}
		}
	}

	/**
	 * Reads every workspace row for one screen id, builds the item through the factory by
	 * itemType, and gives it the screen position before reading its fields. Rows with an unknown
	 * type are skipped; items that overlap taken cells go to removeLst.
	 */
	private void getItemsByScreenId(long screen, int index, boolean[][][] occupied, List<Long>removeLst) {
		ItemInfo itemInfo = null;

		// load by screen
		final String query = "screenId=?";
		Cursor cursor = mOperator.query(WorkspaceTable.CONTENT_URI, null, query, new String[]{String.valueOf(screen)}, null);
		try {
			// The loop ends early once loading is stopped, and the cursor is closed in every case.
			while (!mStopped && cursor != null && cursor.moveToNext()) {
				final int itemTypeIndex = cursor.getColumnIndexOrThrow("itemType");
				final int itemType = cursor.getInt(itemTypeIndex);
				itemInfo = ItemInfoFactory.createItemInfo(itemType);
				if (itemInfo == null) {
					continue;
				}

				itemInfo.index = index;
				itemInfo.readObject(cursor, "workspace");

				boolean ret = checkItemPlacement(occupied, itemInfo);
				if (!ret) {
					removeLst.add(itemInfo.id);
					continue;
				}

				groupItem(itemInfo, removeLst);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Sorts a loaded item into mItems, mFolders or mAppWidgets. Shortcuts need either an intent,
	 * which also loads the icon and full info, or a non-zero icon type with an icon path;
	 * otherwise the id is queued for removal.
	 */
	private void groupItem(ItemInfo itemInfo, List<Long>removeLst) {
		switch(itemInfo.itemType) {
			case 1:
				ShortcutInfo shortcutInfo = (ShortcutInfo)itemInfo;
				if (shortcutInfo.intent != null) {
					shortcutInfo.setIcon(LauncherApplication.getIconCache().getIcon(shortcutInfo));

					mOperator.loadShortcutFullInfo(shortcutInfo);

					mItems.add(itemInfo);
				} else if (shortcutInfo.icon_type != 0 && shortcutInfo.icon_path != null){
					mItems.add(itemInfo);
				}else {
					removeLst.add(itemInfo.id);
				} 

				break;
			case 2:
				// User folders go in both mFolders and mItems after their content is loaded by the
				// operator.
				mFolders.put(itemInfo.id, (FolderInfo)itemInfo);
				mOperator.loadFolderContent((UserFolderInfo)itemInfo);
				mItems.add(itemInfo);
				break;
				
			case 3:
				LiveFolderInfo info = (LiveFolderInfo)itemInfo;
				if (info.baseIntent != null) {
					mFolders.put(itemInfo.id, info);
					mItems.add(info);
				} else {
					// invalid item.
					removeLst.add(info.id);
				}
				break;
				
			case 4:
				mAppWidgets.add((LauncherAppWidgetInfo) itemInfo);
				break;
			default:
				break;
		}
	}

	/**
	 * Rebuilds all caches from the database. The occupancy grid is sized screens by 10 by 10, and
	 * the configured cell counts bound how much of it is cleared.
	 */
	private void loadWorkspace() {
		final long t = SystemClock.uptimeMillis();

		int[] size = new int[3];
		size[0] = mScreens.size();
		size[1] = 10;
		size[2] = 10;
		SettingScreenInfo info = LauncherApplication.getSettings().createSettingScreenInfo();
		int mCellCountX = info.getXCells();
		int mCellCountY = info.getYCells();

		final boolean occupied[][][] = new boolean [size[0]][size[1]][size[2]];
		int screenCount = size[0];
		initCellPlacement(occupied, screenCount, mCellCountX, mCellCountY);
		// The caches are emptied so a reload replaces, rather than adds to, earlier content.
		mItems.clear();
		mAppWidgets.clear();
		mFolders.clear();
		final ArrayList<Long> removeLst = new ArrayList<Long>();
		// Load items from the DB.
		for (int i = 0; !mLoaderTask.mStopped && i < screenCount; i++) {
			final long id = mScreens.get(i).screenId;
			getItemsByScreenId(id, i, occupied, removeLst);
		}
		// The ids collected for overlap or invalid content are handed to the operator for removal,
		// even if loading stopped early.
		mOperator.removeInvalidItem( removeLst);

		Log.d(TAG, "load workspace took "
				+ (SystemClock.uptimeMillis() - t) + "ms");
	}

	/**
	 * Runs only when callbacks exist and the launcher reports no screens yet; otherwise it logs
	 * and returns without binding.
	 */
	private void loadScreen() {
		if (mCallbackRef == null) {
			return;
		}
		final Callbacks oldCallbacks = mCallbackRef.get();
		if (oldCallbacks == null || oldCallbacks.getScreenCount() > 0) {
			Log.w(TAG, "LoaderTask running with no launcher");
			return;
		}


		if (oldCallbacks != null) {
			if (oldCallbacks.getScreenCount() > 0) {
				Log.w(TAG, "LoaderTask running with no launcher");
				return;
			}
		}

		// screenList refers to the cached list itself, so the posted bind sees its contents as
		// they are when it runs.
		final ArrayList<ScreenInfo> screenList = mScreens;
		if (!mScreenLoaded) {
			mScreens.clear();
			final long t = SystemClock.uptimeMillis();
			// Load items from the DB
			Cursor c = mOperator.query(ScreenTable.CONTENT_URI, null, null, null, "idx ASC");
			try {
				while (c.moveToNext()) {
					final ScreenInfo item = new ScreenInfo();
					item.readObject(c, "screen");
					Log.d(TAG, "screen:"+ item.screenId);
					mScreens.add(item);
				}
			} catch (Exception e) {
				Log.d(TAG, "load screen info error" + e.getMessage());
			} finally {
				if (c != null) {
					c.close();
				}
			}
			// Marked loaded even if reading stopped on an exception, so a partial list is kept
			// until reloaded.
			mScreenLoaded = true;
			Log.d(TAG, "load screen info took " + (SystemClock.uptimeMillis() - t) + "ms");

		}
		saveScreenCount(mScreens.size());
		mOperator.runOnUiThread(new Runnable() {
			public void run() {
				final Callbacks callbacks = tryGetCallbacks(oldCallbacks);
				if (callbacks != null) {
					callbacks.bindScreens(screenList);
				}
			}
		});

	}

	/**
	 * Loads the screens and the workspace items and binds them to the launcher.
	 */
	private class LoaderTask implements Runnable {
		/**
		 * Set by stopLocked under the task's lock. Once set, run skips loading the screens, and a
		 * load that finishes while stopped is neither marked done nor bound.
		 */
		private boolean mStopped = false;
		public void stopLocked() {
			synchronized (this) {
				mStopped = true;
				notify();
			}
		}

		/**
		 * Screens are loaded before the workspace, since loadWorkspace sizes its grid and queries
		 * by the cached screens.
		 */
		public void run() {
			// Load the screen information
			if (!mStopped) {
				loadScreen();
			}

			loadAndBindWorkspace();
		}

		public void loadAndBindWorkspace() {
			Log.d(TAG, "loadAndBindWorkspace mWorkspaceLoaded=" + mWorkspaceLoaded);
			// Load the workspace
			if (!mWorkspaceLoaded) {
				loadWorkspace();
				// Returning here leaves mWorkspaceLoaded false, so the next run reloads from the
				// database instead of binding a partial cache.
				if (mStopped) {
					return;
				}
				mWorkspaceLoaded = true;
			}

			// Bind the workspace
			bindWorkspace();
		}
	}

	/**
	 * Stores the count under SCREEN_COUNT in the "ErrorReport" preferences, committing
	 * synchronously; a failing commit is printed and otherwise ignored.
	 */
	private void saveScreenCount(int screenCount) {
		SharedPreferences sp = LauncherApplication.getInstance()
				.getSharedPreferences("ErrorReport", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("SCREEN_COUNT", screenCount);
		try {
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only after the UI thread has run finishBindingItems for the latest bind.
	 */
	public boolean isBindFinished(){
		return mBindFinished;
	}

	/**
	 * Returns the live cache list, so changes by the caller affect this model directly.
	 */
	public ArrayList<ItemInfo> getmItems() {
		return mItems;
	}
}
