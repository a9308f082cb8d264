/*
 * Stores dock items in DockTable and folder contents in FolderTable through an IDataOperator, and
 * keeps a loaded copy of the dock in mDockItemInfos for the UI. onStartLoader stops any earlier
 * LoaderTask and runs a new one on the calling thread. The task reads rows ordered by idx and
 * fills each item with icon, shortcut or folder data. It deletes rows it cannot use, renumbers the
 * rest, and then posts bindDockItems and finishBindDockItems to the UI thread. mDockLoaded is
 * shared with the task: once it is true, later loads skip the database and only rebind the list.
 */
package com.go.launcherpad.dock;

import android.content.ComponentName;
import android.content.ContentValues;
import android.database.Cursor;

import com.go.data.DockItemInfo;
import com.go.data.FolderInfo;
import com.go.data.ItemInfo;
import com.go.data.LiveFolderInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.data.table.DockTable;
import com.go.data.table.FolderTable;
import com.go.framework.AbstractModel;
import com.go.framework.Callbacks;
import com.go.framework.IDataOperator;
import com.go.framework.IDockModel;
import com.go.framework.LauncherApplication;

import java.util.ArrayList;

public class DockModelImpl extends AbstractModel implements IDockModel {
	private static final String LOG_TAG = "DockModelImpl"; // for logging

	/**
	 * Replaced on each loadDockData call and returned as is by getDockItemInfos, so callers share
	 * this list with the loader.
	 */
	private ArrayList<DockItemInfo> mDockItemInfos = null;
	/**
	 * Set only after a load finishes without being stopped; reloadDockData does not change it.
	 */
	private boolean mDockLoaded = false;
	private LoaderTask mLoaderTask = null;

	public DockModelImpl(IDataOperator operator) {
		super(operator);
	}

	/**
	 * The new list holds the same DockItemInfo objects as the other model, so changes to an item
	 * show in both models.
	 */
	public DockModelImpl(DockModelImpl other, IDataOperator operator) {
		super(operator);
		if (other != null) {
			mDockLoaded = other.mDockLoaded;
			if (other.mDockItemInfos != null) {
				this.mDockItemInfos = new ArrayList<DockItemInfo>(other.mDockItemInfos);
			}
		}
	}

	@Override
	public ArrayList<DockItemInfo> getDockItems() {
		// Returns an empty list, never null, when there is no operator or the query gives no
		// cursor.
		ArrayList<DockItemInfo> itemInfos = new ArrayList<DockItemInfo>();
		if (mOperator != null) {
			// Sorting by idx makes the list order match the dock positions that moveItem and the
			// loader write.
			Cursor c = mOperator.query(DockTable.CONTENT_URI, null, null, null,
					"idx asc");
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						DockItemInfo itemInfo = new DockItemInfo();
						itemInfo.readObject(c, "dock");
						itemInfos.add(itemInfo);
					} while (c.moveToNext());
				}
				c.close();
			}
		}

		return itemInfos;
	}

	@Override
	public boolean addItem(DockItemInfo dockItemInfo, int index) {
		boolean result = false;

		// A null argument, a missing operator or a negative index leaves the database untouched
		// and returns false.
		if (dockItemInfo != null && mOperator != null && index >= 0) {
			dockItemInfo.index = index; // set index
			// A fresh id is assigned on every call, so adding the same object twice creates two
			// rows.
			dockItemInfo.id = dockItemInfo.generateNewId(); // set new id
			ContentValues values = new ContentValues();
			dockItemInfo.writeObject(values, "dock");

			mOperator.insert(DockTable.CONTENT_URI, values);

			// For type code 2, each child is copied (the flag passed says whether it has an
			// intent) and inserted with its own index. contents is then replaced by the copies,
			// which carry the ids and refId set by addItemInFolder.
			if (dockItemInfo.itemType == 2) {
				// add shortcuts in the folder
				ArrayList<ShortcutInfo> shortcuts = dockItemInfo.contents;
				if (shortcuts != null) {
					ArrayList<ShortcutInfo> validShortcutInfo = new ArrayList<ShortcutInfo>();
					for (ShortcutInfo info : shortcuts) {
						ShortcutInfo infoToAdd;
						if (info.intent != null) {
							infoToAdd = new ShortcutInfo(info, true);
						} else {
							infoToAdd = new ShortcutInfo(info, false);
						}

						addItemInFolder(infoToAdd, dockItemInfo, info.index);
						validShortcutInfo.add(infoToAdd);

					}

					dockItemInfo.contents = validShortcutInfo;
				}
			} else {
				// removeItem unregisters this listener before it deletes the row.
				DockItemInfo.registerIconListener(dockItemInfo);
			}

			result = true;
		}

		return result;

	}

	@Override
	public boolean moveItem(DockItemInfo dockItemInfo, int index) {
		boolean result = false;

		if (dockItemInfo != null && mOperator != null && index >= 0) {
			dockItemInfo.index = index; // set index

			ContentValues values = new ContentValues();
			dockItemInfo.writeObject(values, "dock");

			// The row is matched by the existing id, so a move rewrites the index and fields
			// without changing the item's identity.
			long itemId = dockItemInfo.id;
			// 移动图标时，id不变
			mOperator.update(DockTable.CONTENT_URI, values, "id="
					+ itemId, null);
			result = true;
		}

		return result;

	}

	@Override
	public boolean updateItem(DockItemInfo dockItemInfo) {

		boolean result = false;

		if (dockItemInfo != null && mOperator != null) {
			ContentValues values = new ContentValues();
			dockItemInfo.writeObject(values, "dock");

			long itemId = dockItemInfo.id;
			mOperator.update(DockTable.CONTENT_URI, values, "id="
					+ itemId, null);
			result = true;
		}

		return result;
	}
	
	/**
	 * Deletes the listed shortcuts from FolderTable, rewrites the dock row, then inserts every
	 * current child with its list position as index. dockItemInfo and its contents must be
	 * non-null, and each addItemInFolder call gives the shortcut a new id.
	 */
	@Override
	public void updateItem(DockItemInfo dockItemInfo, final ArrayList<ShortcutInfo> shortcutsNeedRemove) {
		
		// delete contents in the table
		if (shortcutsNeedRemove != null) {
			int toDeleteSize = shortcutsNeedRemove.size();
			for (int i = 0; i < toDeleteSize; i++) {
				ShortcutInfo itemInfo = shortcutsNeedRemove.get(i);
				removeItemFromFolder(itemInfo, dockItemInfo);
			}
		}
		// delete end
		
		updateItem(dockItemInfo);

		// update folder items
		int itemSize = dockItemInfo.contents.size();
		for (int i = 0; i < itemSize; i++) {
			ShortcutInfo shortcutInfo = dockItemInfo.contents.get(i);
			addItemInFolder(shortcutInfo, dockItemInfo, i);

		}
		// update end
	}

	@Override
	public boolean removeItem(DockItemInfo dockItemInfo) {
		boolean result = false;
		if (dockItemInfo != null && mOperator != null) {
			long id = dockItemInfo.id;
			// The listener is dropped before the row is deleted, so the removed item no longer
			// gets icon updates.
			DockItemInfo.unRegisterIconListener(dockItemInfo);
			mOperator.delete(DockTable.CONTENT_URI, "id=" + id,
					null);
			result = true;
		}

		return result;

	}

	/**
	 * remove shortcutInfo itemInfo, folder = dockItemInfo
	 */
	@Override
	public boolean removeItemFromFolder(ItemInfo itemInfo,
			DockItemInfo dockItemInfo) {
		boolean result = false;

		if (itemInfo != null && dockItemInfo != null
				&& dockItemInfo.itemType == 2
				&& mOperator != null && itemInfo instanceof ShortcutInfo) {
			ShortcutInfo shortInfo = (ShortcutInfo) itemInfo;
			// refId is cleared in memory as well, so the shortcut is no longer tied to this
			// folder.
			shortInfo.refId = -1;
			// The row must match both the folder id and the shortcut id, so the same shortcut id
			// in another folder is left alone.
			String selection = "folderId=? and "
					+ "id =?";
			String[] arg = { String.valueOf(dockItemInfo.id),
					String.valueOf(shortInfo.id) };
			mOperator.delete(FolderTable.CONTENT_URI, selection, arg);
			result = true;
		}

		return result;
	}

	/**
	 * add item itemInfo to the specified folder dockItemInfo, and item will be
	 * put on the index position
	 * 
	 * @param index
	 *            : the position in the folder, appended to the end if negative
	 */
	@Override
	public boolean addItemInFolder(ItemInfo itemInfo,
			DockItemInfo dockItemInfo, int index) {
		boolean result = false;

		if (itemInfo != null && dockItemInfo != null
				&& dockItemInfo.itemType == 2
				&& mOperator != null && itemInfo instanceof ShortcutInfo) {
			ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
			// add to the end of the folder when index is negative
			shortcutInfo.index = index < 0 ? dockItemInfo.contents.size() : index;
			shortcutInfo.id = shortcutInfo.generateNewId()
					+ dockItemInfo.id;
			// screenId -1 and refId equal to the folder id tie the child to the folder rather than
			// to a screen.
			shortcutInfo.screenId = -1;
			shortcutInfo.refId = dockItemInfo.id;

			ContentValues values = new ContentValues();

			// folderId is put before writeObject fills the remaining columns, which link the row
			// to its folder.
			values.put("folderId", dockItemInfo.id);
			shortcutInfo.writeObject(values, "folder");
			mOperator.insert(FolderTable.CONTENT_URI, values);

			result = true;
		}

		return result;
	}

	/**
	 * get dock item corresponding to dockItemId
	 */
	@Override
	public DockItemInfo getDockItemInfoById(long dockItemId) {
		DockItemInfo dockItemInfo = null;
		if (mOperator != null) {
			Cursor c = mOperator.query(DockTable.CONTENT_URI, null,
					"id=" + dockItemId, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					dockItemInfo = new DockItemInfo();
					dockItemInfo.readObject(c, "dock");
				}
				c.close();
			}
		}

		return dockItemInfo;
	}

	/**
	 * get folder corresponding to dockItemId
	 */
	@Override
	public FolderInfo getFolderInfoFromDockById(long dockItemId) {
		FolderInfo results = null;
		if (mOperator != null) {
			// Reads the row from the database, not from mDockItemInfos, so the result reflects
			// stored data.
			DockItemInfo dockItemInfo = getDockItemInfoById(dockItemId);
			if (dockItemInfo != null) {
				ItemInfo itemInfo = dockItemInfo.changeToItemInfo();
				if (itemInfo != null) {
					// Type code 2 is loaded with its contents, type code 3 is returned without
					// loading, and any other type gives null.
					if (itemInfo.itemType == 2) {
						UserFolderInfo userFolderInfo = (UserFolderInfo) itemInfo;
						mOperator.loadFolderContent(userFolderInfo);
						results = userFolderInfo;
					} else if (itemInfo.itemType == 3) {
						LiveFolderInfo liveFolderInfo = (LiveFolderInfo) itemInfo;
						results = liveFolderInfo;
					}
				}
			}
		}

		return results;
	}

	/**
	 * LoaderTask for add all the required stuff to the dock
	 */
	private class LoaderTask implements Runnable {
		/**
		 * Checked between loading steps so that stopLocked can make a running task skip its
		 * remaining work.
		 */
		private boolean mStopped = false;

		/**
		 * stop all the loader task
		 */
		public void stopLocked() {
			synchronized (LoaderTask.this) {
				mStopped = true;
				// The flag is set under the task's own lock, which notify requires.
				this.notify();
			}
		}

		@Override
		public void run() {
			if (!mStopped) {
				// Load and bind the dock items
				loadAndBindDock();
			}
		}

		private void loadAndBindDock() {
			// Load the dock items if necessary
			if (!mDockLoaded) {
				loadDockData();
				// If stopped during the load, mDockLoaded stays false so the next start reads the
				// database again, and the partly filled list is not bound.
				if (mStopped) {
					return;
				}
				mDockLoaded = true;
			}

			bindDockItems();
		}

		private void loadDockData() {
			mDockItemInfos = getDockItems();
			if (mDockItemInfos != null && mDockItemInfos.size() > 0
					&& mOperator != null && !mStopped) {
				ArrayList<Long> invalidItemIds = new ArrayList<Long>();
				for (DockItemInfo dockItemInfo : mDockItemInfos) {
					if (dockItemInfo != null && !mStopped) {
						ItemInfo itemInfo = dockItemInfo.changeToItemInfo();
						if (itemInfo != null) {
							switch (itemInfo.itemType) {
							case 1:
								ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
								// A shortcut with an intent takes its icon from the icon cache and
								// its full data from the operator before the dock item is
								// refreshed.
								if (shortcutInfo.intent != null) {
									shortcutInfo.setIcon(LauncherApplication
											.getIconCache().getIcon(
													shortcutInfo));
									mOperator.loadShortcutFullInfo(shortcutInfo);
									dockItemInfo
											.initDataByItemInfo(shortcutInfo);
								} else { // intent invalid
									// A shortcut without an intent is kept only when it has a
									// non-zero icon_type and an icon_package; otherwise its id is
									// queued for deletion.
									if (shortcutInfo.intent == null
											&& shortcutInfo.icon_type != 0
											&& shortcutInfo.icon_package != null) {
										// 只有这种情况下的可以加载使用
										dockItemInfo
												.initDataByItemInfo(shortcutInfo);
									} else {
										invalidItemIds.add(itemInfo.id); // add
																			// to
																			// delete
									}
								}

								break;
							case 2:
								// User folders are always kept, with their contents loaded into
								// them.
								UserFolderInfo userFolderInfo = (UserFolderInfo) itemInfo;
								mOperator.loadFolderContent(userFolderInfo);
								dockItemInfo.initDataByItemInfo(userFolderInfo);
								break;

							case 3:
								LiveFolderInfo liveInfo = (LiveFolderInfo) itemInfo;
								// Live folders without a baseIntent are queued for deletion.
								if (liveInfo.baseIntent != null) {
									dockItemInfo.initDataByItemInfo(liveInfo);
								} else {
									invalidItemIds.add(itemInfo.id); // add to
																		// delete
								}
								break;

							default:
								break;
							}
						}
					}
				}

				// remove invalid items in database
				removeInvalidItems(invalidItemIds);
			}
		}

		/**
		 * 如果有无效的图标需要删除,同时要删除数据库中保存的该图标
		 * 
		 * @param invalidItemIds
		 */
		private void removeInvalidItems(ArrayList<Long> invalidItemIds) {
			// Example: with items at idx 0, 1 and 2 and item 1 invalid, the remaining items get
			// indexes 0 and 1, and each row is rewritten.
			if (mDockItemInfos != null && invalidItemIds != null
					&& invalidItemIds.size() > 0) {
				for (Long id : invalidItemIds) {
					// Looks the id up in the in-memory list; ids not found there are skipped.
					DockItemInfo dockItemInfo = getDockItemInfoById(id);
					if (dockItemInfo != null) {
						mDockItemInfos.remove(dockItemInfo);
						DockItemInfo.unRegisterIconListener(dockItemInfo);
						removeItem(dockItemInfo);
					}
				}

				// 重新设置Index值
				int count = mDockItemInfos.size();
				for (int i = 0; i < count; i++) {
					DockItemInfo dockItemInfo = mDockItemInfos.get(i);
					dockItemInfo.index = i;
					updateItem(dockItemInfo);
				}
			}
		}

		/**
		 * Linear search that returns the first item with a matching id, or null.
		 */
		public DockItemInfo getDockItemInfoById(Long id) {
			DockItemInfo result = null;
			if (mDockItemInfos != null) {
				for (DockItemInfo dockItemInfo : mDockItemInfos) {
					if (dockItemInfo != null) {
						if (dockItemInfo.id == id) {
							result = dockItemInfo;
							break;
						}
					}
				}
			}
			return result;
		}

		private void bindDockItems() {
			if (mCallbackRef != null) {
				// The callbacks are captured here and checked again on the UI thread by
				// tryGetCallbacks before binding.
				final Callbacks oldCcallbacks = mCallbackRef.get();
				if (oldCcallbacks != null && mOperator != null && !mStopped) {
					mOperator.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Callbacks callbacks = tryGetCallbacks(oldCcallbacks);
							if (callbacks != null) {
								boolean bindResult = callbacks
										.bindDockItems(mDockItemInfos);
								// finishBindDockItems runs only when the callbacks report that the
								// bind succeeded.
								if (bindResult) {
									callbacks.finishBindDockItems();
								}
							}
						}
					});
				}
			}
		}

	}

	@Override
	public void onStartLoader() {
		// The old task stops at its next check of mStopped, so it does not bind after the new
		// task.
		if (mLoaderTask != null) {
			mLoaderTask.stopLocked();
		}

		mLoaderTask = new LoaderTask();
		// run executes on the caller's thread, so loading finishes before this returns; only
		// binding is posted to the UI thread.
		mLoaderTask.run();
	}

	@Override
	public void onStopLoader() {
		if (mLoaderTask != null) {
			mLoaderTask.stopLocked();
		}
	}

	/**
	 * 为非自定义图标的dock项注册数据改变的监听
	 */
	public void registerIconChangeListener() {
		// For each item whose icon_type is not 2 and that has an intent, this finds the shortcut
		// by the intent's component, or by the stored componentName if the intent has none. It
		// registers the dock item as an observer and copies the unread state.
		if (mDockItemInfos != null) {
			for (ItemInfo dockItemInfo : mDockItemInfos) {
				if (dockItemInfo instanceof DockItemInfo && dockItemInfo.icon_type != 2) { // 不是自定义图标
					if (((DockItemInfo) dockItemInfo).intent != null) {
						ComponentName componentName = ((DockItemInfo) dockItemInfo).intent
								.getComponent();
						if (componentName == null) {
							componentName = ((DockItemInfo) dockItemInfo).componentName;
						}
						ShortcutInfo shortcutInfo = LauncherApplication
								.getDataOperator().get(componentName);
						if (shortcutInfo != null) {
							shortcutInfo
									.registerObserver((DockItemInfo) dockItemInfo);
							dockItemInfo.isNotified = shortcutInfo.isNotified; // 同步未读信息
							dockItemInfo.unReadCount = shortcutInfo.unReadCount;
						}
					}
				}
			}
		}
	}

	@Override
	public ArrayList<DockItemInfo> getDockItemInfos() {
		return mDockItemInfos;
	}

	@Override
	public void reloadDockData() {
		// Requires onStartLoader to have run first so that mLoaderTask exists. It reloads and
		// cleans the list but does not bind it or set mDockLoaded.
		mLoaderTask.loadDockData();
	}

}
