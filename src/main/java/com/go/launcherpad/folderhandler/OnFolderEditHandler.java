/*
 * Callbacks from FolderEditLayout to its editor: save, cancel, rename and launcher lookup.
 */
package com.go.launcherpad.folderhandler;

import com.go.launcherpad.ILauncher;

/**
 * 接收事件在保存，取消或文件夹名称编辑。
 */
public interface OnFolderEditHandler {
	
	void save();
	
	void cancel();
	
	void saveName(String name);
	
	ILauncher getLauncher();
}
