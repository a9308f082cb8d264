/*
 * Declares dock operations over DockItemInfo: listing items, adding, removing, updating and moving
 * them, managing items inside dock folders, lookups by id, and a full reload.
 */
package com.go.framework;

import com.go.data.DockItemInfo;
import com.go.data.FolderInfo;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;

import java.util.ArrayList;

/**
 * Reached through IDataOperator.getDockModel.
 */
public interface IDockModel {
	public ArrayList<DockItemInfo> getDockItemInfos();
	
	public ArrayList<DockItemInfo> getDockItems();
	
	/**
	 * The int flag is passed along with the item; addItemInFolder takes the same kind of flag.
	 */
	public boolean addItem(DockItemInfo dockItemInfo, int flag);
	
	public boolean removeItem(DockItemInfo dockItemInfo);
	
	public boolean updateItem(DockItemInfo dockItemInfo);
	
	public boolean addItemInFolder(ItemInfo folder, DockItemInfo dockItemInfo, int flag);
	
	public boolean removeItemFromFolder(ItemInfo folder, DockItemInfo dockItemInfo);
	
	/**
	 * Unlike the boolean updateItem, this overload returns nothing and carries a ShortcutInfo list
	 * for the folder.
	 */
	public void updateItem(DockItemInfo folderInfo, ArrayList<ShortcutInfo> list);
	
	/**
	 * Takes only a target screen, with no cell coordinates.
	 */
	public boolean moveItem(DockItemInfo dockItemInfo, int toScreen);
	
	public FolderInfo getFolderInfoFromDockById(long id);
	
	public DockItemInfo getDockItemInfoById(long id);
	
	public void reloadDockData();

}
