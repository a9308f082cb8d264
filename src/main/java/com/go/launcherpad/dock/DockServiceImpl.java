/*
 * Keeps the dock's item list and the dock model in step when items are removed, inserted, moved,
 * merged into folders or cleaned up. Each public method takes the caller's
 * `ArrayList<DockItemInfo>`, changes it in memory, and mirrors every change through `mDockModel`.
 * Most mutating methods keep each item's `index` field dense by shifting the items behind the
 * changed slot; index lookups go through `getDockItemInfoByItemIndex`. Folder contents are also
 * written straight to `FolderTable` through the data operator.
 */
package com.go.launcherpad.dock;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;

import com.go.data.DockItemInfo;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.SystemShortcut;
import com.go.data.table.FolderTable;
import com.go.framework.IDataOperator;
import com.go.framework.IDockModel;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class DockServiceImpl implements IDockService {

	/**
	 * Dock model fetched once in the constructor; most methods that use it return early when it is
	 * null, but `reloadDockData` and `getDockItemInfoList` call it unchecked.
	 */
	private IDockModel mDockModel = null;

	public DockServiceImpl() {
		IDataOperator operator = LauncherApplication.getDataOperator();
		mDockModel = operator.getDockModel();
	}

	@Override
	public void removeDockItems(ArrayList<DockItemInfo> padDockInfos,
			ArrayList<ShortcutInfo> removeArrayList) {
		if (padDockInfos == null || padDockInfos.size() <= 0
				|| removeArrayList == null || removeArrayList.size() <= 0) {
			return;
		}
		
		if (mDockModel == null) {
			return;
		}
		
		// Packages are gathered into a set so that each dock item needs one lookup, however many
		// shortcuts name the same package.
		HashSet<String> removePkgs = new HashSet<String>();
		for (ShortcutInfo shortcutInfo : removeArrayList) {
			if (shortcutInfo != null) {
				if (shortcutInfo.componentName != null) {
					removePkgs.add(shortcutInfo.componentName.getPackageName());
				}
			}
		}

		if (removePkgs.size() == 0) {
			return;
		}
		
		// Matches are collected first and removed afterwards, because removing from `padDockInfos`
		// while iterating it would throw a concurrent modification error.
		ArrayList<DockItemInfo> tmpArray = new ArrayList<DockItemInfo>();
		for (DockItemInfo padDockInfo : padDockInfos) {
			if (padDockInfo == null) {
				continue;
			}
			// An item of type 2 is a folder; it becomes a candidate only when
			// `removeItemFromFolderByPkgNames` reports that it was emptied.
			if (padDockInfo.itemType == 2) {
				if (removeItemFromFolderByPkgNames(padDockInfo, removePkgs)) {
					tmpArray.add(padDockInfo);
				}
			} else {

				Intent intent = padDockInfo.intent;
				if (intent != null) {
					ComponentName componentName = intent.getComponent();
					if (componentName != null) {
						String packgeName = componentName.getPackageName();
						if (removePkgs.contains(packgeName)) {
							tmpArray.add(padDockInfo);
						}
					}
				}
			}
		}

		// Later indices shift down after each removal, and candidates still in the list shift too,
		// so the indices stay consistent. Example: items at 0 to 4, removing those at 1 and 3:
		// after the first removal the old 2, 3 and 4 become 1, 2 and 3; the candidate now at 2 is
		// removed, and the last item ends at 2.
		for (DockItemInfo tmpPadDockInfo : tmpArray) {
			mDockModel.removeItem(tmpPadDockInfo);
			padDockInfos.remove(tmpPadDockInfo);
			if (tmpPadDockInfo.itemType == 2) {
				if (tmpPadDockInfo.contents != null
						&& tmpPadDockInfo.contents.size() == 1) {
					ShortcutInfo shortcutInfo = tmpPadDockInfo.contents.get(0);
					shortcutInfo.refId = -1L;
					DockItemInfo newPadDockInfo = new DockItemInfo(
							shortcutInfo, tmpPadDockInfo.index, null);
					mDockModel.addItem(newPadDockInfo, tmpPadDockInfo.index);
					padDockInfos.add(newPadDockInfo);
				} else {
					for (DockItemInfo oldPadDockInfo : padDockInfos) {
						if (oldPadDockInfo.index > tmpPadDockInfo.index) {
							oldPadDockInfo.index--;
							mDockModel.updateItem(oldPadDockInfo);
						}
					}
				}
			} else {
				for (DockItemInfo oldPadDockInfo : padDockInfos) {
					if (oldPadDockInfo.index > tmpPadDockInfo.index) {
						oldPadDockInfo.index--;
						mDockModel.updateItem(oldPadDockInfo);
					}
				}
			}
		}
	}

	/**
	 * Removes from a folder's `contents` every shortcut whose package is in `removePkgs`, deleting
	 * each from `FolderTable` and renumbering the rest. Returns true only when the folder is empty
	 * afterwards or was already empty; it returns false for a non-folder, an empty package set or
	 * a missing data operator.
	 */
	@Override
	public boolean removeItemFromFolderByPkgNames(DockItemInfo padDockInfo,
			HashSet<String> removePkgs) {
		if (padDockInfo == null
				|| padDockInfo.itemType != 2) {
			return false;
		}

		if (removePkgs == null || removePkgs.size() == 0) {
			return false;
		}
		
		ArrayList<ShortcutInfo> contentArrayList = padDockInfo.contents;
		if (contentArrayList == null || contentArrayList.size() == 0) {
			return true;
		}
		
		IDataOperator dataOperator = LauncherApplication.getDataOperator();
		if (dataOperator == null) {
			return false;
		}
		
		ArrayList<ShortcutInfo> tmpArray = new ArrayList<ShortcutInfo>();
		for (ShortcutInfo shortcutInfo : contentArrayList) {
			if (shortcutInfo == null) {
				continue;
			}
			
			// The package comes from `componentName`, falling back to the intent's component when
			// that is absent.
			String packageName = null;
			if (shortcutInfo.componentName != null) {
				packageName = shortcutInfo.componentName.getPackageName();
			}
			if (packageName == null) {
				if (shortcutInfo.intent != null) {
					ComponentName componentName = shortcutInfo.intent
							.getComponent();
					if (componentName != null) {
						packageName = componentName.getPackageName();
					}
				}
			}
			
			if (removePkgs.contains(packageName)) {
				tmpArray.add(shortcutInfo);
			}
		}

		// Each removal deletes the folder row matching both the shortcut id and this folder's id,
		// then closes the gap. Example: contents at 0, 1 and 2, removing the one at 1: the entry
		// at 2 becomes 1 and its row is rewritten with the new index.
		for (ShortcutInfo removeShortcutInfo : tmpArray) {
			
			/* deleted folder content from db */
			String where = "id=" + removeShortcutInfo.id
					+ " and folderId=" + padDockInfo.id;
			dataOperator.delete(FolderTable.CONTENT_URI, where, null);
			
			contentArrayList.remove(removeShortcutInfo);
			for (ShortcutInfo oldShortcutInfo : contentArrayList) {
				if (oldShortcutInfo.index > removeShortcutInfo.index) {
					oldShortcutInfo.index--;
					ContentValues values = new ContentValues();
					oldShortcutInfo.writeObject(values, "folder");
					long id = oldShortcutInfo.id;
					where = "id=" + id;
					dataOperator.update(FolderTable.CONTENT_URI, values, where, null);
				}
			}
		}

		if (contentArrayList.size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Drops every item whose index is `itemCount` or higher. The early return compares the list
	 * size, not the indices, so nothing is removed when there are at most `itemCount` entries.
	 * Example: `itemCount` 5 and seven items at 0 to 6 removes those at 5 and 6.
	 */
	@Override
	public void removeOutOfLimitCountData(
			ArrayList<DockItemInfo> padDockInfos, int itemCount) {
		if (padDockInfos == null || padDockInfos.size() <= itemCount) {
			return;
		}
		
		if (mDockModel == null) {
			return;
		}
		
		ArrayList<DockItemInfo> removeArrayList = new ArrayList<DockItemInfo>();
		for (DockItemInfo padDockInfo : padDockInfos) {
			if (padDockInfo == null) {
				continue;
			}
			if (padDockInfo.index >= itemCount) {
				removeArrayList.add(padDockInfo);
			}
		}
		
		for (DockItemInfo dockItemInfo : removeArrayList) {
			if (dockItemInfo == null) {
				continue;
			}
			padDockInfos.remove(dockItemInfo);
			mDockModel.removeItem(dockItemInfo);
		}

	}

	/**
	 * Matches on the `index` field, not on list position, because inserts append to the end of the
	 * list. Returns the first match or null.
	 */
	@Override
	public DockItemInfo getDockItemInfoByItemIndex(
			ArrayList<DockItemInfo> padDockInfos, int index) {
		DockItemInfo infoResult = null;
		if (padDockInfos != null) {
			for (DockItemInfo padDockInfo : padDockInfos) {
				if (padDockInfo == null) {
					continue;
				}

				if (padDockInfo.index == index) {
					infoResult = padDockInfo;
					break;
				}
			}
		}
		return infoResult;
	}

	@Override
	public DockItemInfo getDockItemInfoById(
			ArrayList<DockItemInfo> padDockInfos, long id) {
		DockItemInfo infoResult = null;
		if (padDockInfos != null) {
			for (DockItemInfo padDockInfo : padDockInfos) {
				if (padDockInfo == null) {
					continue;
				}
				if (padDockInfo.id == id) {
					infoResult = padDockInfo;
					break;
				}
			}
		}
		return infoResult;
	}

	/**
	 * Finds the entry with the same id and swaps it in at the same list position, returning the
	 * old entry or null. Only the list changes; `mDockModel` is not told.
	 */
	@Override
	public DockItemInfo replaceDockItemInfo(
			ArrayList<DockItemInfo> padDockInfos, DockItemInfo replacePadDockInfo) {
		DockItemInfo result = null;
		if (padDockInfos == null || replacePadDockInfo == null) {
			return result;
		}
		int size = padDockInfos.size();
		for (int i = 0; i < size; i++) {
			DockItemInfo padDockInfo = padDockInfos.get(i);
			if (padDockInfo == null) {
				continue;
			}

			if (padDockInfos.get(i).id == replacePadDockInfo.id) {
				result = padDockInfo;
				padDockInfos.set(i, replacePadDockInfo);
				break;
			}
		}
		return result;
	}

	@Override
	public void removeDockItemInfoByIndex(
			ArrayList<DockItemInfo> padDockInfos, int index,
			boolean needSequence) {
		if (padDockInfos == null) {
			return;
		}
		
		if (mDockModel == null) {
			return;
		}
		
		// When `needSequence` is set, later items are shifted down before removal; the target
		// itself keeps its index because it equals `index`, not greater.
		DockItemInfo info = getDockItemInfoByItemIndex(padDockInfos, index);
		if (info != null) {
			if (needSequence) {
				for (DockItemInfo tmpPadDockInfo : padDockInfos) {
					if (tmpPadDockInfo == null) {
						continue;
					}

					if (tmpPadDockInfo.index > index) {
						tmpPadDockInfo.index--;
						mDockModel.updateItem(tmpPadDockInfo);
					}
				}
			}
			mDockModel.removeItem(info);
			padDockInfos.remove(info);
		}
	}

	@Override
	public void insertDockItemInfo(ArrayList<DockItemInfo> padDockInfos,
			DockItemInfo insertPadDockInfo, int index, boolean forceSequence) {
		if (padDockInfos == null || insertPadDockInfo == null || index < 0) {
			return;
		}
		
		if (mDockModel == null) {
			return;
		}
		
		DockItemInfo padDockInfoInSpecIndex = getDockItemInfoByItemIndex(
				padDockInfos, index);

		if (insertPadDockInfo != null) {

			// Items are pushed up only when the slot is taken or `forceSequence` asks for it.
			// Example: inserting at 2 with items at 0 to 3 moves the old 2 and 3 to 3 and 4.
			if (padDockInfoInSpecIndex != null || forceSequence) {
				for (DockItemInfo padDockInfo : padDockInfos) {
					if (padDockInfo == null) {
						continue;
					}
					if (padDockInfo.index >= index) {
						padDockInfo.index++;
						mDockModel.updateItem(padDockInfo);
					}
				}
			}

			// The new item is appended to the end of the list, so list order does not follow index
			// order.
			mDockModel.addItem(insertPadDockInfo, index);
			padDockInfos.add(insertPadDockInfo);
		}
	}

	/**
	 * `targetIndex` is a gap between slots: moving right lands at `targetIndex - 1`, and moving
	 * left lands at `targetIndex`.
	 */
	@Override
	public void changeDockItemInfoIndex(
			ArrayList<DockItemInfo> padDockInfos, int orignalIndex,
			int targetIndex) {
		if (padDockInfos == null || orignalIndex < 0 || targetIndex < 0) {
			return;
		}

		// Dropping into the gap just after the item leaves it where it is, so nothing is done.
		if (orignalIndex == targetIndex || orignalIndex == (targetIndex - 1)) {
			return;
		}
		
		if (mDockModel == null) {
			return;
		}

		// Example moving right: original 1 and target 4 turns items 2 and 3 into 1 and 2, and item
		// 1 into 3. Example moving left: original 4 and target 1 turns items 1 to 3 into 2 to 4,
		// and item 4 into 1.
		if (targetIndex > orignalIndex) {
			for (DockItemInfo padDockInfo : padDockInfos) {
				if (padDockInfo == null) {
					continue;
				}

				if (padDockInfo.index > orignalIndex
						&& padDockInfo.index < targetIndex) {
					padDockInfo.index--;
					mDockModel.updateItem(padDockInfo);
				} else if (padDockInfo.index == orignalIndex) {
					padDockInfo.index = targetIndex - 1;
					mDockModel.updateItem(padDockInfo);
				}
			}
		} else {
			for (DockItemInfo padDockInfo : padDockInfos) {
				if (padDockInfo == null) {
					continue;
				}

				if (padDockInfo.index < orignalIndex
						&& padDockInfo.index >= targetIndex) {
					padDockInfo.index++;
					mDockModel.updateItem(padDockInfo);
				} else if (padDockInfo.index == orignalIndex) {
					padDockInfo.index = targetIndex;
					mDockModel.updateItem(padDockInfo);
				}
			}
		}
	}

	/**
	 * Replaces the item at `targetIndex` with a new folder in the same slot. The folder holds that
	 * item's shortcut, from `changeToItemInfo`, plus a copy of `outShortcutInfo`. Nothing changes
	 * if the slot is empty or does not convert to a `ShortcutInfo`.
	 */
	@Override
	public void newFolderWidthOutSideItem(
			ArrayList<DockItemInfo> padDockInfos, int orignalIndex,
			int targetIndex, ShortcutInfo outShortcutInfo, boolean forceSequence) {

		if (padDockInfos == null || targetIndex < 0 || outShortcutInfo == null) {
			return;
		}
		
		if (mDockModel == null) {
			return;
		}

		DockItemInfo destinationInfo = getDockItemInfoByItemIndex(padDockInfos,
				targetIndex);
		if (destinationInfo == null) {
			return;
		}

		ShortcutInfo destinationShortcutInfo = null;
		ItemInfo tempInfo = destinationInfo.changeToItemInfo();
		if ((tempInfo != null) && (tempInfo instanceof ShortcutInfo)) {
			destinationShortcutInfo = (ShortcutInfo) tempInfo;
		}

		if (destinationShortcutInfo == null) {
			return;
		}

		DockItemInfo newFolderItemInfo = new DockItemInfo();
		newFolderItemInfo.itemType = 2;
		newFolderItemInfo.index = targetIndex;
		newFolderItemInfo.title = LauncherApplication.getInstance()
				.getApplicationContext().getText(R.string.folder_name);

		// The old item is removed from both the model and the list before the folder is added at
		// its index, and the folder is in the model before any shortcut is attached to it.
		mDockModel.removeItem(destinationInfo);
		padDockInfos.remove(destinationInfo);

		mDockModel.addItem(newFolderItemInfo, destinationInfo.index);
		padDockInfos.add(newFolderItemInfo);

		mDockModel.addItemInFolder(destinationShortcutInfo, newFolderItemInfo,
				-1);
		newFolderItemInfo.contents.add(destinationShortcutInfo);

		ShortcutInfo newShortcutInfo = null;
		// The copy constructor receives true only when the source has an intent.
		if (outShortcutInfo.intent == null) {
			newShortcutInfo = new ShortcutInfo(outShortcutInfo, false);
		} else {
			newShortcutInfo = new ShortcutInfo(outShortcutInfo, true);
		}

		mDockModel.addItemInFolder(newShortcutInfo, newFolderItemInfo,
				-1);
		newFolderItemInfo.contents.add(newShortcutInfo);

		// With `forceSequence`, every item above `orignalIndex` shifts down by one, including the
		// new folder if it lies above. The item at `orignalIndex` is not removed by this method.
		if (forceSequence) {
			for (DockItemInfo padDockInfo : padDockInfos) {
				if (padDockInfo == null) {
					continue;
				}
				if (padDockInfo.index > orignalIndex) {
					padDockInfo.index--;
					mDockModel.updateItem(padDockInfo);
				}
			}
		}
	}

	/**
	 * Merges two dock items into one new folder at `targetIndex`. Both the item at `targetIndex`
	 * and the one at `orignalIndex` are removed. The folder then receives the target's converted
	 * shortcut first and the passed `destinationShortcutInfo` second; that object is added as is,
	 * not copied.
	 */
	@Override
	public void newFolderWidthInsideItem(
			ArrayList<DockItemInfo> padDockInfos,
			ShortcutInfo destinationShortcutInfo, int orignalIndex,
			int targetIndex, boolean forceSequence) {
		if (padDockInfos == null || destinationShortcutInfo == null
				|| targetIndex < 0) {
			return;
		}
		
		if (mDockModel == null) {
			return;
		}

		DockItemInfo destinationInfo = getDockItemInfoByItemIndex(padDockInfos,
				targetIndex);
		DockItemInfo originalInfo = getDockItemInfoByItemIndex(padDockInfos,
				orignalIndex);
		if (destinationInfo == null || originalInfo == null) {
			return;
		}

		ShortcutInfo targetShortcutInfo = null;
		ItemInfo tempInfo = destinationInfo.changeToItemInfo();
		if ((tempInfo != null) && (tempInfo instanceof ShortcutInfo)) {
			targetShortcutInfo = (ShortcutInfo) tempInfo;
		}

		if (targetShortcutInfo == null) {
			return;
		}

		DockItemInfo newFolderItemInfo = new DockItemInfo();
		newFolderItemInfo.itemType = 2;
		newFolderItemInfo.index = targetIndex;
		newFolderItemInfo.title = LauncherApplication.getInstance()
				.getApplicationContext().getText(R.string.folder_name);

		mDockModel.removeItem(destinationInfo);
		padDockInfos.remove(destinationInfo);

		mDockModel.removeItem(originalInfo);
		padDockInfos.remove(originalInfo);

		mDockModel.addItem(newFolderItemInfo, targetIndex);
		padDockInfos.add(newFolderItemInfo);

		mDockModel.addItemInFolder(targetShortcutInfo, newFolderItemInfo,
				-1);
		newFolderItemInfo.contents.add(targetShortcutInfo);

		mDockModel.addItemInFolder(destinationShortcutInfo, newFolderItemInfo,
				-1);
		newFolderItemInfo.contents.add(destinationShortcutInfo);

		if (forceSequence) {
			for (DockItemInfo padDockInfo : padDockInfos) {
				if (padDockInfo == null) {
					continue;
				}
				if (padDockInfo.index > orignalIndex) {
					padDockInfo.index--;
					mDockModel.updateItem(padDockInfo);
				}
			}
		}
	}

	/**
	 * Adds a copy of `shortcutInfo` to whatever item sits at `targetIndex` when that item has a
	 * `contents` list. The `forceSequence` shift runs even when no such item exists.
	 */
	@Override
	public void outSideAddInFolder(ArrayList<DockItemInfo> padDockInfos,
			ShortcutInfo shortcutInfo, int originalIndex, int targetIndex,
			boolean forceSequence) {
		if (padDockInfos == null || shortcutInfo == null || targetIndex < 0) {
			return;
		}
		
		if (mDockModel == null) {
			return;
		}
		
		DockItemInfo targetInfo = getDockItemInfoByItemIndex(padDockInfos,
				targetIndex);
		if (targetInfo != null) {
			if (targetInfo.contents != null) {
				ShortcutInfo newShortcutInfo = null;
				if (shortcutInfo.intent == null) {
					newShortcutInfo = new ShortcutInfo(shortcutInfo, false);
				} else {
					newShortcutInfo = new ShortcutInfo(shortcutInfo, true);
				}

				mDockModel.addItemInFolder(newShortcutInfo, targetInfo,
						-1);
				targetInfo.contents.add(newShortcutInfo);
			}
		}

		if (forceSequence) {
			for (DockItemInfo padDockInfo : padDockInfos) {
				if (padDockInfo == null) {
					continue;
				}
				if (padDockInfo.index > originalIndex) {
					padDockInfo.index--;
					mDockModel.updateItem(padDockInfo);
				}
			}
		}
	}

	/**
	 * Moves a dock item into the folder at `targetIndex`, adding the same `shortcutInfo` object
	 * rather than a copy. When the folder already contains it, by `equals`, neither the folder nor
	 * the item at `originalIndex` is touched.
	 */
	@Override
	public void inSideAddInFolder(ArrayList<DockItemInfo> padDockInfos,
			ShortcutInfo shortcutInfo, int originalIndex, int targetIndex,
			boolean forceSequence) {
		if (padDockInfos == null || shortcutInfo == null || targetIndex < 0) {
			return;
		}
		
		if (mDockModel == null) {
			return;
		}

		DockItemInfo targetInfo = getDockItemInfoByItemIndex(padDockInfos,
				targetIndex);
		boolean isContained = false;
		if (shortcutInfo != null && targetInfo != null
				&& targetInfo.itemType == 2
				&& targetInfo.contents != null) {
			if (!(targetInfo.contents.contains(shortcutInfo))) {
				mDockModel.addItemInFolder(shortcutInfo, targetInfo,
						-1);
				targetInfo.contents.add(shortcutInfo);
			} else {
				isContained = true;
			}

			if (!isContained) {
				DockItemInfo originalInfo = getDockItemInfoByItemIndex(
						padDockInfos, originalIndex);
				mDockModel.removeItem(originalInfo);
				padDockInfos.remove(originalInfo);

				if (forceSequence) {
					for (DockItemInfo padDockInfo : padDockInfos) {
						if (padDockInfo == null) {
							continue;
						}
						if (padDockInfo.index > originalIndex) {
							padDockInfo.index--;
							mDockModel.updateItem(padDockInfo);
						}
					}
				}

			}

		}
	}

	/**
	 * Looks the folder up by id and defers to the overload taking the item itself.
	 */
	@Override
	public boolean deleteOneOrEmptyFolder(ArrayList<DockItemInfo> padDockInfos,
			long id) {
		DockItemInfo padDockInfo = getDockItemInfoById(padDockInfos, id);
		return deleteOneOrEmptyFolder(padDockInfos, padDockInfo);
	}

	/**
	 * Looks the folder up by index field and defers to the overload taking the item itself.
	 */
	@Override
	public boolean deleteOneOrEmptyFolder(ArrayList<DockItemInfo> padDockInfos,
			int index) {
		DockItemInfo padDockInfo = getDockItemInfoByItemIndex(padDockInfos,
				index);
		return deleteOneOrEmptyFolder(padDockInfos, padDockInfo);
	}

	/**
	 * Returns true only when the folder was removed. An empty folder is removed and the later
	 * items are shifted down. A folder with a single shortcut is replaced by that shortcut as a
	 * plain dock item in the same slot, so no indices shift. A folder with two or more entries, or
	 * whose sole entry is null, stays and the result is false.
	 */
	@Override
	public boolean deleteOneOrEmptyFolder(ArrayList<DockItemInfo> padDockInfos,
			DockItemInfo padDockInfo) {
		if (padDockInfos == null || padDockInfo == null
				|| padDockInfo.itemType != 2) {
			return false;
		}
		
		if (mDockModel == null) {
			return false;
		}

		if (padDockInfo.contents == null || padDockInfo.contents.size() == 0) {
			removeDockItemInfoByIndex(padDockInfos, padDockInfo.index, true);
			return true;
		}

		if (padDockInfo.contents.size() == 1) {
			/* delete folder */
			ShortcutInfo shortcutInfo = padDockInfo.contents.get(0);
			if (shortcutInfo != null) {
				
				// `refId` is reset to -1 before the shortcut is wrapped in its own dock item at
				// the folder's index.
				shortcutInfo.refId = -1L;
				DockItemInfo newPadDockInfo = new DockItemInfo(shortcutInfo,
						padDockInfo.index, null);

				IDataOperator dataOperator = LauncherApplication.getDataOperator();

				if (dataOperator == null) {
					return false;
				}

				mDockModel.removeItem(padDockInfo);
				padDockInfos.remove(padDockInfo);

				/* deleted folder content from db */
				String where = "id=" + shortcutInfo.id
						+ " and folderId=" + padDockInfo.id;
				dataOperator.delete(FolderTable.CONTENT_URI, where, null);

				mDockModel.addItem(newPadDockInfo, padDockInfo.index);
				padDockInfos.add(newPadDockInfo);
				return true;
			}
		}

		return false;
	}

	/**
	 * Removes every entry whose id is shared with a later entry, all copies included, then
	 * renumbers what is left. Example: ids [7, 3, 7] removes both 7s. If nothing is removed,
	 * indices are left untouched.
	 */
	@Override
	public void removeIllegalData(ArrayList<DockItemInfo> dockItemInfos) {
		if (dockItemInfos == null) {
			return;
		}
		
		if (mDockModel == null) {
			return;
		}

		ArrayList<DockItemInfo> removeArrayList = new ArrayList<DockItemInfo>();
		for (int i = 0, size = dockItemInfos.size(); i < size - 1; i++) {
			DockItemInfo beforeDockItemInfo = dockItemInfos.get(i);
			boolean hasEqualInfo = false;
			for (int j = i + 1; j < size; j++) {
				DockItemInfo afterDockItemInfo = dockItemInfos.get(j);
				hasEqualInfo = afterDockItemInfo.id == beforeDockItemInfo.id;
				if (hasEqualInfo) {
					removeArrayList.add(beforeDockItemInfo);
					removeArrayList.add(afterDockItemInfo);
					break;
				}
			}
		}
		
		if (removeArrayList.size() <= 0) {
			return;
		}
		
		for (DockItemInfo dockItemInfo : removeArrayList) {
			mDockModel.removeItem(dockItemInfo);
			dockItemInfos.remove(dockItemInfo);
		}
		
		// After sorting with `PadDockInfoComparator`, each item's index is set to its list
		// position, so the indices run 0 to n-1 with no gaps, and each item is saved.
		Collections.sort(dockItemInfos, new PadDockInfoComparator());
		for (int i = 0, size = dockItemInfos.size(); i < size; i++) {
			DockItemInfo dockItemInfo = dockItemInfos.get(i);
			dockItemInfo.index = i;
			mDockModel.updateItem(dockItemInfo);
		}
	}

	/**
	 * Saves every non-null item's current state to the model; nothing is added or removed.
	 */
	@Override
	public void updateAllDockItemInfos(ArrayList<DockItemInfo> padDockInfos) {
		if (padDockInfos == null) {
			return;
		}
		
		if (mDockModel == null) {
			return;
		}
		
		for (DockItemInfo padDockInfo : padDockInfos) {
			if (padDockInfo != null) {
				mDockModel.updateItem(padDockInfo);
			}
		}
	}

	@Override
	public void handleSystemShortcutInsert(SystemShortcut infoHolder, ILauncher launcher, int index) {
		if (infoHolder != null && launcher != null) {
			Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
			ComponentName componentName = new ComponentName(
					infoHolder.mInfo.activityInfo.packageName,
					infoHolder.mInfo.activityInfo.name);

			intent.setComponent(componentName);
			launcher.processShortcutForDock(intent, index);
		}
	}

	@Override
	public void reloadDockData() {
		mDockModel.reloadDockData();
	}

	/**
	 * Returns the model's own list, so callers that pass it to the methods above change the
	 * model's list directly.
	 */
	@Override
	public ArrayList<DockItemInfo> getDockItemInfoList() {
		return mDockModel.getDockItemInfos();
	}

}
