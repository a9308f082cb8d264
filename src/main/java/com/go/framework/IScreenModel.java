/*
 * Declares the desktop model: screen count and ScreenInfo lookup, adding, moving, removing and
 * reordering screens, placing items by screen and cell, and adding, moving and removing items
 * inside user folders.
 */
package com.go.framework;

import com.go.data.ItemInfo;
import com.go.data.ScreenInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;

import java.util.ArrayList;

/**
 * Reached through IDataOperator.getScreenModel.
 */
public interface IScreenModel {

	public int getScreenCount();
	/**
	 * 获取ScreenInfo
	 */
	public ScreenInfo getScreenInfo(int nIndexScreen);
	
	public void updateScreenIndexMove(int srcScreen, int dstScreen);
	
	public boolean addItem(ItemInfo info, int screen, int cellX, int cellY);
	
	/**
	 * Same placement as the four-argument addItem, plus a permanent flag.
	 */
	public boolean addItem(ItemInfo info, int screen, int cellX, int cellY, boolean permanent);
	
	public boolean deleteItem(ItemInfo info);
	
	/**
	 * Takes both the new position and the old cell, so callers must pass the item's previous
	 * coordinates.
	 */
	public boolean moveItem(ItemInfo info, int newScreen, int newX, int newY,
		    int oldX, int oldY);
	
	public boolean updateItem(ItemInfo info);
	
	/**
	 * 文件夹中是否没有应用程序图标了
	 * @param folder 文件夹
	 * @param id 程序图标id
	 */
	
	public boolean removeItemFromFolder(ItemInfo folder, long id, boolean deletePermanent);	
	
	public void updateFolder(UserFolderInfo folderInfo, ArrayList<ShortcutInfo> infos);
	
	public ArrayList<ItemInfo> getmItems();
	
	public boolean isBindFinished();
	
	/**
	 * Folder entries are addressed by item id plus a position index.
	 */
	public boolean moveItemInFolder(ItemInfo folder, long id, int index);
	
	public boolean addItemInFolder(ItemInfo folder, long id, int index);
	
	/**
	 * Screens are addressed by index, matching getScreenInfo and updateScreenIndexMove.
	 */
	public void addScreen(int screenIndex);
	
	public void removeScreen(int screenIndex);

}
