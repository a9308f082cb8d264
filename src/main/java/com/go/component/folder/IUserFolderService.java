package com.go.component.folder;

import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;

/**
 * 用户文件夹服务接口
 */
public interface IUserFolderService {
	/**
	 * 从用户文件夹中删除某个Item
	 * 
	 * @param userFolder 用户文件夹
	 * @param item 被删除的Item
	 * @return boolean 是否删除成功
	 */
	boolean deleteItemFromFolder(UserFolderInfo userFolder, ShortcutInfo item);

	/**
	 * 更新用户文件中所有的Item
	 * 
	 * @param userFolder 用户文件夹
	 * @return boolean 是否更新成功
	 */
	boolean updateAllFolderItem(UserFolderInfo userFolder);
}
