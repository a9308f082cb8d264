/*
 * Contract over installed applications and user folders: list queries take one of the ORDER_BY
 * keys with an ASC or DESC string, and folders are created, fetched by id and updated.
 */
package com.go.launcherpad.appdrawer.external;

import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;

import java.util.List;

/**
 * Provide some methods to retrieve the applications installed on the phone
 */
public interface IAppDrawerService {
	
	/**
	 * -1 keeps the no-sort choice apart from the real sort keys numbered 0 to 2.
	 */
	int ORDER_BY_NONE = -1;
    
    int ORDER_BY_TITLE = 0;
    
    int ORDER_BY_INSTALL_DATETIME = 1;
    
    int ORDER_BY_LAUNCH_COUNT = 2;
    
    String ORDER_TYPE_ASC = "ASC";
    
    String ORDER_TYPE_DESC = "DESC";
	
	UserFolderInfo createFolder(String name, List<ShortcutInfo> items);

	List<ShortcutInfo> getAllAppInfoListByOrder(int orderType, String desc);
	
	List<ShortcutInfo> getAppInfoListExHide(int orderType, String desc);
	
	List<ShortcutInfo> getPostprocessedAppInfoListByOrder(int orderType, String desc);
	
	List<UserFolderInfo> getFolderInfoList();
	
	UserFolderInfo getFolderInfo(long folderId);
	
	void updateFolder(UserFolderInfo info);
	
	boolean isAllAppLoaded();
}
