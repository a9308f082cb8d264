package com.go.launcherpad.folderhandler;

import com.go.data.ShortcutInfo;

import java.util.ArrayList;

/**
 * 当文件夹设置为发生变化时，单击Ok或取消。
 * 
 */
public interface OnFolderEditListener {
	/**
	 * 在OK单击文件夹编辑界面后更新文件夹描述符
	 */
	void onFolderInfoChange(String folderTitle,
			ArrayList<ShortcutInfo> newFolderDescriptors, int folderIconType, boolean mName);
}
