/*
 * Carries out app-drawer edits and queries against the IAppDrawerModel, which is fetched once when
 * the singleton is first created. Each change runs between beginTransaction and commit, and
 * endTransaction sits in a finally block so it runs even when a step throws. Transactions nest:
 * moveToFolder and combine call updateAllItemsIndex inside their own transaction, and addItem
 * reaches updateMainItemsIndex through moveItem. The read methods copy, filter or sort the model's
 * lists by title, install time or launch count, and launch counts come from LauncherApplication's
 * recent-apps data.
 */
package com.go.launcherpad.appdrawer;

import android.content.ContentValues;
import android.content.Intent;

import com.go.component.BubbleTextView;
import com.go.component.folder.FolderIcon;
import com.go.data.ItemInfo;
import com.go.data.RecentAppInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.IAppDrawerModel;
import com.go.framework.LauncherApplication;
import com.go.framework.RecentApps;
import com.go.launcherpad.appdrawer.external.IAppDrawerService;
import com.go.launcherpad.gowidget.GoWidgetProviderInfo;
import com.go.utils.SortUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class AppDrawerBusiness implements IAppDrawerService {

	private static AppDrawerBusiness sInstance;

	private IAppDrawerModel mModel;

	private AppDrawerBusiness() {
	}

	/**
	 * Creates the instance on the first call and binds mModel from the data operator at that point
	 * only; every later call returns the same instance and model.
	 */
	public static AppDrawerBusiness getInstance() {
		if (sInstance == null) {
			sInstance = new AppDrawerBusiness();
			sInstance.mModel = LauncherApplication.getDataOperator()
					.getAppDrawerModel();
		}
		return sInstance;
	}

	public List<ItemInfo> getAllItemsList() {
		return mModel.getAllAppsList();
	}

	/**
	 * Rewrites the top-level order and then, for each folder in the list, the order of its
	 * contents, all under one transaction so they commit together.
	 */
	public void updateAllItemsIndex(List<ItemInfo> itemList) {
		try {
			mModel.beginTransaction(0);
			mModel.updateItemsIndex(itemList);

			for (ItemInfo itemInfo : itemList) {
				if (itemInfo instanceof UserFolderInfo) {
					UserFolderInfo folderInfo = (UserFolderInfo) itemInfo;
					mModel.updateFolderItemsIndex(folderInfo.contents);
				}
			}
			mModel.commit(0);
		} finally {
			mModel.endTransaction(0);
		}
	}

	public void updateMainItemsIndex(List<ItemInfo> itemList) {
		try {
			mModel.beginTransaction(0);
			mModel.updateItemsIndex(itemList);
			mModel.commit(0);
		} finally {
			mModel.endTransaction(0);
		}
	}

	/**
	 * Moves iconView to currentLoc and re-saves every index. For example, with [A,B,C], moving C
	 * to 0 removes slot 2 and inserts at 0, giving [C,A,B]. If iconView is not in the list, or is
	 * already at currentLoc, nothing changes. currentLoc must be valid for the list after removal,
	 * or LinkedList.add throws; the finally block still ends the transaction.
	 */
	public boolean moveItem(LinkedList<BubbleTextView> viewList, BubbleTextView iconView, int currentLoc) {
		int originalLoc = viewList.indexOf(iconView);
		if (originalLoc > -1) {
			if (originalLoc != currentLoc) {
				try {
					mModel.beginTransaction(1);
					viewList.remove(originalLoc);
					viewList.add(currentLoc, iconView);
					ArrayList<ItemInfo> itemList = AppDrawerUtils.extractItemInfos(viewList);
					updateMainItemsIndex(itemList);
					mModel.commit(1);
				} finally {
					mModel.endTransaction(1);
				}
			}
			return true;
		}
		return true;
	 }

	/**
	 * Rebuilds viewList with all folders first and then all apps, each group sorted by orderBy (0
	 * title, 1 time, 2 launch count) in orderType direction. Views that are neither FolderIcon nor
	 * AppIcon are not put back. Exceptions are printed and true is still returned.
	 */
	public boolean orderItems(LinkedList<BubbleTextView> viewList, int orderBy, String orderType) {
		try {
			mModel.beginTransaction(0);
			ArrayList<FolderIcon> folderViewList = new ArrayList<FolderIcon>();
			ArrayList<AppIcon> appViewList = new ArrayList<AppIcon>();
			for (BubbleTextView view : viewList) {
				if (view instanceof FolderIcon) {
					folderViewList.add((FolderIcon) view);
				} else if (view instanceof AppIcon) {
					appViewList.add((AppIcon) view);
				}
			}
			ArrayList<ItemInfo> appDrawerInfoList = new ArrayList<ItemInfo>();
			if (!folderViewList.isEmpty()) {
				// Folders sort only for orderBy 0 or 1. For 2 they keep their relative order,
				// while their contents and the apps are sorted by launch count.
				switch (orderBy) {
				case 0:
					SortUtils.sort(folderViewList, "getTitle", null, null,
							orderType);
					break;
				case 1:
					SortUtils.sortByLong(folderViewList, "getCreateDatetime",
							null, null, orderType);
					break;
				default:
					break;
				}
				int size = folderViewList.size();
				for (int i = 0; i < size; i++) {
					appDrawerInfoList.add(folderViewList.get(i).mInfo);
				}
				for (FolderIcon folderView : folderViewList) {
					UserFolderInfo folderInfo = folderView.mInfo;
					ArrayList<ShortcutInfo> contents = folderInfo.contents;
					switch (orderBy) {
					case 0:
						SortUtils.sort(contents, "getTitleCharacter", null,
								null, orderType);
						break;
					case 1:
						SortUtils.sortByLong(contents, "getInstallDatetime",
								null, null, orderType);
						break;
					case 2:
						RecentApps recentApps = LauncherApplication
								.getRecentApps();
						// Launch counts are copied into the folder's shortcuts first, so the int
						// sort below sees current values.
						extractLaunchCount(recentApps.getRecentApps(),
								contents, null);
						SortUtils.sortByInt(contents, "getLaunchCount", null,
								null, orderType);
						break;
					default:
						break;
					}
					mModel.updateFolderItemsIndex(contents);
				}
			}

			if (!appViewList.isEmpty()) {
				switch (orderBy) {
				case 0:
					SortUtils.sort(appViewList, "getInfoTitle", null,
							null, orderType);
					break;
				case 1:
					SortUtils.sortByLong(appViewList,
							"getInfoInstallDatetime", null, null, orderType);
					break;
				case 2:
					RecentApps recentApps = LauncherApplication
							.getRecentApps();
					extractLaunchCount(recentApps.getRecentApps(),
							null, appViewList);
					SortUtils.sortByInt(appViewList, "getInfoLaunchCount",
							null, null, orderType);
					break;
				default:
					break;
				}
				int size = appViewList.size();
				for (int i = 0; i < size; i++) {
					appDrawerInfoList.add(appViewList.get(i).mInfo);
				}
			}
			// One list is written, folders then apps, so the stored order matches the view order
			// set just below.
			mModel.updateItemsIndex(appDrawerInfoList);
			// viewList is refilled in the same folder-then-app order so the views line up with the
			// saved indexes.
			viewList.clear();
			viewList.addAll(folderViewList);
			viewList.addAll(appViewList);
			mModel.commit(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mModel.endTransaction(0);
		}
		return true;
	}

	/**
	 * 移入文件之前保证folderInfo已经add进内存中
	 */
	public boolean moveToFolder(ArrayList<ItemInfo> itemList, ShortcutInfo scInfo, UserFolderInfo folderInfo) {
		// The shortcut is appended to the folder and removed from the top-level records, then
		// stored at the folder's last position. For example, a folder of 3 becomes 4, so the
		// shortcut goes to position 3. After that, the indexes of itemList are rewritten.
		try {
			mModel.beginTransaction(1);
			folderInfo.add(scInfo);
			mModel.removeAppDrawerInfo(scInfo.id);
			mModel.moveToFolder(scInfo, folderInfo.id, folderInfo.contents.size() - 1);
			updateAllItemsIndex(itemList);
			mModel.commit(1);
		} finally {
			mModel.endTransaction(1);
		}
		return true;
	}

	/**
	 * 移出文件夹前保证folderInfo已经从内存中remove
	 */
	public ShortcutInfo removeFromFolder(ShortcutInfo scInfo, UserFolderInfo folderInfo) {
		// When exactly one shortcut remains, the folder is dissolved: its drawer record is
		// removed, and the last shortcut is taken out and re-added at the folder's index. That
		// shortcut is returned so the caller can show it in the folder's place. With zero left,
		// the folder is removed. Otherwise null is returned.
		ShortcutInfo lastAppInfo = null;
		try {
			mModel.beginTransaction(1);
			folderInfo.contents.remove(scInfo);
			mModel.removeFromFolder(scInfo, folderInfo.id);
			if (folderInfo.contents.size() == 1) {
				mModel.removeAppDrawerInfo(folderInfo.id);
				ShortcutInfo lastScInfo = folderInfo.contents.get(0);
				folderInfo.contents.remove(0);
				mModel.removeFromFolder(lastScInfo, folderInfo.id);
				lastAppInfo = lastScInfo;
				mModel.addAppDrawerInfo(lastAppInfo, folderInfo.index);
			} else if (folderInfo.contents.size() == 0) {
				removeFolder(folderInfo);
			}
			mModel.commit(1);
		} finally {
			mModel.endTransaction(1);
		}
		return lastAppInfo;
	}

	public void removeFolder(UserFolderInfo folderInfo) {
		try {
			mModel.beginTransaction(0);
			mModel.removeItem(folderInfo);
			mModel.commit(0);
		} finally {
			mModel.endTransaction(0);
		}
	}

	/**
	 * TODO 可能会有更方便的方法创建新的Folder封装逻辑
	 */
	@Override
	public UserFolderInfo createFolder(String folderName, List<ShortcutInfo> contents) {
		// Empty contents return null without opening a transaction. Otherwise a new folder is
		// stored at index 0.
		UserFolderInfo info = null;
		if (!contents.isEmpty()) {
			try {
				mModel.beginTransaction(0);
				info = new UserFolderInfo();
				info.title = folderName;
				info.index = 0;
				info.setContents(contents);
				mModel.createFolder(info, info.index);
				mModel.commit(0);
			} finally {
				mModel.endTransaction(0);
			}
		}
		return info;
	}

	 /**
	  * Makes a folder that holds appInfo1 then appInfo2 and takes appInfo2's index. It replaces
	  * appInfo2 in itemList before indexes are rewritten. If appInfo2 is not in itemList, the
	  * folder is created but the list is unchanged.
	  */
	 public UserFolderInfo combine(ArrayList<ItemInfo> itemList, ShortcutInfo appInfo1, ShortcutInfo appInfo2) {
		UserFolderInfo folderInfo = null;
		try {
			mModel.beginTransaction(1);
			ShortcutInfo scInfo1 = appInfo1;
			ShortcutInfo scInfo2 = appInfo2;
			folderInfo = new UserFolderInfo();
			folderInfo.index = appInfo2.index;
			folderInfo.add(scInfo1);
			folderInfo.add(scInfo2);

			mModel.createFolder(folderInfo, folderInfo.index);

			int index = itemList.indexOf(appInfo2);
			if (index > -1) {
				itemList.set(index, folderInfo);
			}
			updateAllItemsIndex(itemList);
			mModel.commit(1);
		} finally {
			mModel.endTransaction(1);
		}
		return folderInfo;
	}

	/**
	 * 从别的页面移动到应用管理页面，应用管理页面中不可以有重复项
	 */
	public boolean addItem(LinkedList<BubbleTextView> viewList, BubbleTextView iconView, int currentLoc) {
		// With currentLoc of 0 or more, the icon is appended, stored, and then moved if it is not
		// already last. For example, after the add the list has 6 items: currentLoc 2 calls
		// moveItem, and currentLoc 5 only reindexes. With a negative currentLoc, only an AppIcon
		// whose intent the model does not already hold is appended, at the last index. Duplicates
		// and non-app views return false.
		if (currentLoc > -1) {
			try {
				mModel.beginTransaction(1);
				viewList.add(iconView);
				mModel.addAppDrawerInfo(iconView.getInfo(), -1);
				if (currentLoc < viewList.size() - 1) {
					moveItem(viewList, iconView, currentLoc);
				} else {
					ArrayList<ItemInfo> itemList = AppDrawerUtils.extractItemInfos(viewList);
					updateMainItemsIndex(itemList);
				}
				mModel.commit(1);
			} finally {
				mModel.endTransaction(1);
			}
			return true;
		}
		if (iconView instanceof AppIcon) {
			ShortcutInfo appInfo = (ShortcutInfo) iconView.getInfo();
			ItemInfo item = mModel.getAppItem(appInfo.intent);
			if (item == null) {
				try {
					mModel.beginTransaction(1);
					viewList.add(iconView);
					iconView.getInfo().index = viewList.size() - 1;
					mModel.addAppDrawerInfo(iconView.getInfo(), -1);
					mModel.commit(1);
				} finally {
					mModel.endTransaction(1);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * 移除一项应用 可能是普通应用或者是文件夹
	 *
	 * 注意需要额外增加一个判断来获得要删除的对象
	 */
	public void removeItem(Intent intent) {
		// A refId other than -1 sends the removal to the folder-item records; otherwise the
		// top-level drawer record is removed.
		ItemInfo itemInfo = mModel.getAppItem(intent);
		if (itemInfo != null) {
			try {
				mModel.beginTransaction(0);
				if (itemInfo.refId != -1) {
					mModel.removeFolderItemInfo(itemInfo.id);
				} else {
					mModel.removeAppDrawerInfo(itemInfo.id);
				}
				mModel.commit(0);
			} finally {
				mModel.endTransaction(0);
			}
		}
	}

	/**
	 * 更新问题，考虑到如果不是使用替换更新功能升级的应用就不能找到 从main里面查找
	 */
	public void updateItemStatus(Intent intent, boolean isExist) {
		// Searches the raw app list first. A match with id -1, or no match at all, falls back to
		// the model's getAppItem. In every path, refId decides whether the folder or the drawer
		// record gets the isExist update.
		ShortcutInfo scInfo = getAppItem(intent);
		if (scInfo != null) {
			try {
				mModel.beginTransaction(0);
				if (scInfo.id == -1) { // 应用不在应用管理之中
					scInfo = mModel.getAppItem(intent);
					if (scInfo != null) {
						if (scInfo.refId != -1) {
							updateFolderItemStatus(scInfo, isExist);
						} else {
							upateAppItemStatus(scInfo, isExist);
						}
					}
				} else {
					if (scInfo.refId != -1) {
						updateFolderItemStatus(scInfo, isExist);
					} else {
						upateAppItemStatus(scInfo, isExist);
					}
				}
				mModel.commit(0);
			} finally {
				mModel.endTransaction(0);
			}
		} else {
			scInfo = mModel.getAppItem(intent);
			try {
				mModel.beginTransaction(0);
				if (scInfo != null) {
					if (scInfo.refId != -1) {
						updateFolderItemStatus(scInfo, isExist);
					} else {
						upateAppItemStatus(scInfo, isExist);
					}
				}
				mModel.commit(0);
			} finally {
				mModel.endTransaction(0);
			}
		}
	}

	/**
	 * Sets the in-memory flag and stores it as 1 or 0 under "isExist" for the record with this id.
	 */
	private void upateAppItemStatus(ShortcutInfo scInfo, boolean isExist) {
		scInfo.isExist = isExist;
		ContentValues values = new ContentValues();
		values.put("isExist", isExist ? 1 : 0);
		mModel.updateAppDrawerInfo(values, scInfo.id);
	}

	private void updateFolderItemStatus(ShortcutInfo scInfo, boolean isExist) {
		scInfo.isExist = isExist;
		ContentValues values = new ContentValues();
		values.put("isExist", isExist ? 1 : 0);
		mModel.updateFolderItemInfo(values, scInfo.id);
	}

	/**
	 * Returns the first raw app whose intent matches by Intent.filterEquals, which compares
	 * action, data, type, package, component and categories but not extras.
	 */
	private ShortcutInfo getAppItem(Intent intent) {
		List<ShortcutInfo> appList = mModel.getRawAppsList();
		for (ShortcutInfo scInfo : appList) {
			if (scInfo.intent.filterEquals(intent)) {
				return scInfo;
			}
		}
		return null;
	}

	/**
	 * For each recent app, gives its launchCount to the first matching shortcut in infos and the
	 * first matching AppIcon. Either list may be null to skip it. Items with no recent entry keep
	 * their old launchCount.
	 */
	private void extractLaunchCount(ArrayList<RecentAppInfo> recentAppInfos, ArrayList<? extends ItemInfo> infos, ArrayList<AppIcon> appIcons) {
		final int size = recentAppInfos.size();
		for (int i = 0; i < size; i++) {
			RecentAppInfo recentAppInfo = recentAppInfos.get(i);
			Intent intent = recentAppInfo.intent;
			int launchCount = recentAppInfo.launchCount;
			if (infos != null) {
				int count = infos.size();
				for (int j = 0; j < count; j++) {
					if (infos.get(j) instanceof ShortcutInfo) {
						ShortcutInfo appInfo = (ShortcutInfo) infos.get(j);
						if (intent.filterEquals(appInfo.intent)) {
							appInfo.launchCount = launchCount;
							break;
						}
					} else if (infos.get(j) instanceof ShortcutInfo) {
						ShortcutInfo appInfo = (ShortcutInfo) infos.get(j);
						if (intent.filterEquals(appInfo.intent)) {
							appInfo.launchCount = launchCount;
							break;
						}
					}
				}
			}
			if (appIcons != null) {
				int count = appIcons.size();
				for (int j = 0; j < count; j++) {
					ShortcutInfo appInfo = appIcons.get(j).mInfo;
					if (intent.filterEquals(appInfo.intent)) {
						appInfo.launchCount = launchCount;
						break;
					}
				}
			}
		}
	}

	public void reloadApps() {
		mModel.loadApps();
	}

	@Override
	public boolean isAllAppLoaded() {
		return mModel.isAllAppLoaded();
	}

	@Override
	public List<ShortcutInfo> getAllAppInfoListByOrder(int orderBy, String orderType) {
		List<ShortcutInfo> appInfos= mModel.getRawAppsList();

		ArrayList<ShortcutInfo> tmpList = new ArrayList<ShortcutInfo>();
		// The copy lets sorting leave the model's list order alone. Sorting is skipped when
		// orderBy is -1 or orderType is null or blank.
		tmpList.addAll(appInfos); // copy
		if (orderBy != -1 && orderType != null && orderType.trim().length() != 0) {
			sortAppList(tmpList, orderBy, orderType);
		}
		return tmpList;
	}

	@Override
	public List<ShortcutInfo> getAppInfoListExHide(int orderBy, String orderType) {
		ArrayList<ShortcutInfo> appInfos= mModel.getRawAppsList();
		// filterHideApps removes hidden entries from the list it is handed, before the copy is
		// made.
		appInfos = filterHideApps(appInfos);

		ArrayList<ShortcutInfo> tmpList = new ArrayList<ShortcutInfo>();
		tmpList.addAll(appInfos); // copy
		if (orderBy != -1 && orderType != null && orderType.trim().length() != 0) {
			sortAppList(tmpList, orderBy, orderType);
		}
		return tmpList;
	}

	/*
	 * 取得除掉了隐藏应用的用户应用数据
	 */
	@Override
	public List<ShortcutInfo> getPostprocessedAppInfoListByOrder(int orderBy, String orderType) {
		// Only top-level, non-hidden shortcuts are collected, so folder contents are left out.
		// This list is always sorted, unlike the two methods above.
		List<ItemInfo> itemList = mModel.getAllAppsList();
		List<ShortcutInfo> appInfos = new ArrayList<ShortcutInfo>();
		for (ItemInfo item : itemList) {
			if (item instanceof ShortcutInfo) {
				if (!((ShortcutInfo) item).isHide) {
					appInfos.add((ShortcutInfo) item);
				}
			}
		}
		sortAppList(appInfos, orderBy, orderType);
		return appInfos;
	}

	/**
	 * Removes hidden apps in place and returns the same list. After a removal, i and size step
	 * back so the element shifted into slot i is checked. For example, [H,H,A] becomes [H,A] and
	 * then [A].
	 */
	public static ArrayList<ShortcutInfo> filterHideApps (ArrayList<ShortcutInfo> apps) {
		int size = apps.size();
		for (int i = 0;i < size; i++) {
			ShortcutInfo info = apps.get(i);
			if (info.isHide) {
				apps.remove(i);
				size--;
				i--;
			}
		}
		return apps;
	}

	/**
	 * 过滤掉主题包和通知分栏应用
	 */
	public static void filterThemeInfoAndNotification(ArrayList<ShortcutInfo> apps) {
		// Uses the same step-back after each removal. Three package names match as substrings and
		// the fourth must match exactly. Entries with no componentName are kept.
		int size = apps.size();
		for (int i = 0;i < size; i++) {
			ShortcutInfo info = apps.get(i);
			if (info.componentName != null) {
				String packageName = info.componentName.getPackageName();
				if (packageName.contains("go.launcherex.theme")
						|| packageName.contains("com.go.launcherpad.theme")
						|| packageName.contains("go.launcher.theme")
						|| packageName.equals("com.sytadex.golauncherex.notification")) {
					apps.remove(info);
					size--;
					i--;
				}
			}
		}
	}

	/**
	 * For orderBy 2, every matching app gets the recent launch count, not just the first, before
	 * the int sort. Values other than 0, 1 and 2 leave the order as it is.
	 */
	private void sortAppList(List<ShortcutInfo> appInfos, int orderBy, String orderType) {
		switch (orderBy) {
		case 0:
			SortUtils.sort(appInfos, "getTitleCharacter", null, null, orderType);
			break;
		case 1:
			SortUtils.sortByLong(appInfos, "getInstallDatetime", null, null,orderType);
			break;
		case 2:
			RecentApps recentApps = LauncherApplication.getRecentApps();
			ArrayList<RecentAppInfo> recentAppInfos = recentApps.getRecentApps();
			for (RecentAppInfo recentAppInfo : recentAppInfos) {
				for (ShortcutInfo appInfo : appInfos) {
				if(appInfo.intent.filterEquals(recentAppInfo.intent)){
					appInfo.launchCount = recentAppInfo.launchCount;
				}
			}
		}
		SortUtils.sortByInt(appInfos, "getLaunchCount", null,null, orderType);
		break;
		default:
			break;
		}
	}

	public List<ShortcutInfo> getRunningAppList() {
		return mModel.getRunningAppsList();
	}
	public void killProcess(int pid) {
		mModel.killProcess(pid);
	}
	public void killAllProcesses() {
		// Unregisters the icon listener of every running app, but kills only processes whose app
		// is not locked.
		List<ShortcutInfo> infos = getRunningAppList();
		for (ShortcutInfo info : infos) {
			ShortcutInfo.unRegisterIconListener(info);
			boolean isLock = info.isLock;
			if (!isLock) {
				int pid = info.pid;
				killProcess(pid);
			}
		}
	}
	public List<GoWidgetProviderInfo> getAllGoWidgetList() {
		return mModel.getAllGoWidgetList();
	}
	@Override
	public List<UserFolderInfo> getFolderInfoList() {
		List<UserFolderInfo> folderInfos = new ArrayList<UserFolderInfo>();
		List<ItemInfo> itemInfos;
		itemInfos = getAllItemsList();
		// Iterates while holding the shared list's monitor, matching any other code that locks the
		// same list.
		synchronized (itemInfos) {
			for (ItemInfo itemInfo : itemInfos) {
				if (itemInfo instanceof UserFolderInfo) {
					folderInfos.add((UserFolderInfo)itemInfo);
				}
			}
		}
		return folderInfos;
	}
	@Override
	public void updateFolder(UserFolderInfo info) {
		if (info != null) {
			try {
				mModel.beginTransaction(1);
				mModel.updateFolder(info);
				mModel.commit(1);
			} finally {
				mModel.endTransaction(1);
			}
		}
	}
	@Override
	public UserFolderInfo getFolderInfo(long id) {
		// Returns the first folder with this id, or null, searching under the list's monitor.
		List<ItemInfo> list = this.getAllItemsList();
		synchronized (list) {
			for (ItemInfo itemInfo : list) {
				if (itemInfo instanceof UserFolderInfo && itemInfo.id == id) {
					return (UserFolderInfo) itemInfo;
				}
			}
			return null;
		}
	}
}
