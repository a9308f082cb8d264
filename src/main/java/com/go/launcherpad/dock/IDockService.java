package com.go.launcherpad.dock;

import com.go.data.DockItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.SystemShortcut;
import com.go.launcherpad.ILauncher;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Dock 功能接口类
 */
public interface IDockService {
	
	/**
	 * 往dock上的文件夹内部添加一个item
	 * 
	 * @param dockItemInfoList
	 * @param tinaScreenInfo
	 * @param from
	 * @param dockAutoRowNum
	 * @param isAppDrawerInsert 是否是应用程序抽屉添加
	 */
	public void inSideAddInFolder(ArrayList<DockItemInfo> dockItemInfoList, ShortcutInfo tinaScreenInfo,
			int from, int dockAutoRowNum, boolean isAppDrawerInsert);

	/**
	 * 应用抽屉添加到dock直接在根位置添加应用
	 * 
	 * @param info
	 * @param windowPosition
	 */
	public void outSideAddInFolder(ArrayList<DockItemInfo> dockItemInfoList, ShortcutInfo info,
			int from, int windowPosition, boolean isAppDrawerInsert);

	/**
	 * 应用抽屉添加一个快捷方式或应用到dock直接在根位置添加应用
	 * 
	 * @param info
	 * @param OutSideItemCount
	 * @param dockAutoRowNum
	 * @param isAppDrawerInsert 是否是应用程序抽屉添加
	 */
	public void newFolderWidthOutSideItem(ArrayList<DockItemInfo> tempDockItemInfoList, int OutSideItemCount,
			int dockAutoRowNum, ShortcutInfo info, boolean isAppDrawerInsert);

	/**
	 * 应用抽屉添加到dock直接在Folder位置添加应用
	 * 
	 * @param info
	 * @param insideItemIndex
	 * @param dockAutoRowNum
	 * @param isAppDrawerInsert 是否是应用程序抽屉添加
	 */
	public void newFolderWidthInsideItem(ArrayList<DockItemInfo> tempDockItemInfoList, ShortcutInfo info,
			int insideItemIndex, int dockAutoRowNum, boolean isAppDrawerInsert);

	/**
	 * 添加一个dock数据实体
	 * 
	 * @param info
	 * @param dockAutoRowNum
	 * @param isAppDrawerInsert
	 *            是否是应用程序抽屉添加
	 */
	public void insertDockItemInfo(ArrayList<DockItemInfo> tempDockItemInfoList, DockItemInfo info,
			int dockAutoRowNum, boolean isAppDrawerInsert);

	/**
	 * 从Dock删除一个item
	 * 
	 * @param index
	 * @param isAppDrawerRemove
	 *            是否是应用抽屉移除
	 */
	public void removeDockItemInfoByIndex(ArrayList<DockItemInfo> tempDockItemInfoList, int index,
			boolean isAppDrawerRemove);

	/**
	 * 替换一个dock item
	 * 
	 * @param dockItemInfo
	 */
	public DockItemInfo replaceDockItemInfo(ArrayList<DockItemInfo> tempDockItemInfoList, DockItemInfo dockItemInfo);

	/**
	 * 更新所有Item信息
	 * 
	 * @param tempDockItemInfoList
	 */
	public void updateAllDockItemInfos(ArrayList<DockItemInfo> tempDockItemInfoList);

	/**
	 * 获取dock
	 */
	public ArrayList<DockItemInfo> getDockItemInfoList();

	/**
	 * 根据索引获取dockitemInfo
	 * 
	 * @param index
	 */
	public DockItemInfo getDockItemInfoByItemIndex(ArrayList<DockItemInfo> tempDockItemInfoList, int index);

	/**
	 * 移除不合法的项，如空文件夹，一个item的文件夹
	 * 
	 * @param tempDockItemInfoList
	 */
	public void removeIllegalData(ArrayList<DockItemInfo> tempDockItemInfoList);

	/**
	 * 删除旧的文件夹(如果文件夹是none了就删除该文件夹，如果只剩一个item就把该item取出来删除文件夹)
	 * 
	 * @param tempDockItemInfoList
	 * @param id
	 */
	public boolean deleteOneOrEmptyFolder(ArrayList<DockItemInfo> tempDockItemInfoList, int id);

	/**
	 * 
	 * @param tempDockItemInfoList
	 * @param id
	 */
	public boolean deleteOneOrEmptyFolder(ArrayList<DockItemInfo> tempDockItemInfoList, long id);

	/**
	 * 删除旧的文件夹(如果文件夹是none了就删除该文件夹，如果只剩一个item就把该item取出来删除文件夹)
	 * 
	 * @param dockItemInfo
	 * @return 删除了返回true
	 */
	public boolean deleteOneOrEmptyFolder(ArrayList<DockItemInfo> tempDockItemInfoList, DockItemInfo dockItemInfo);

	/**
	 * 根据id获得dock的文件夹对象
	 * 
	 * @param id
	 * @return
	 */
	public DockItemInfo getDockItemInfoById(ArrayList<DockItemInfo> tempDockItemInfoList, long id);

	/**
	 * 移除超出数量限制的数据
	 * 
	 * @param tempDockItemInfoList
	 */
	public void removeOutOfLimitCountData(ArrayList<DockItemInfo> tempDockItemInfoList, int dockAutoRowNum);

	/**
	 * 移除dock item
	 * 
	 * @param backupItems 保存已经删除的包名，以便修改主屏拖拽的问题
	 */
	public void removeDockItems(ArrayList<DockItemInfo> tempDockItemInfoList, ArrayList<ShortcutInfo> backupItems);

	/**
	 * 
	 * @param removePackages
	 * @param item
	 */
	public boolean removeItemFromFolderByPkgNames(DockItemInfo item, HashSet<String> removePackages);

	/**
	 * 重新载入dock的数据
	 */
	public void reloadDockData();
	
	/**
	 * 改变DockItemInfo的顺序
	 * 
	 * @param startPosition
	 *            原始位置
	 * @param endPosition
	 *            要移动到的位置
	 */
	public void changeDockItemInfoIndex(ArrayList<DockItemInfo> tempDockItemInfoList, int startPosition, int endPosition);
	
	/**
	 * 处理系统快捷方式插入dock
	 * @param shortcutInfo
	 * @param workspace
	 * @param row
	 */
	public void handleSystemShortcutInsert(SystemShortcut shortcutInfo, ILauncher workspace, int row);
}
