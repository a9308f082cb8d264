package com.go.component.folder;

import android.view.View;

import com.go.data.UserFolderInfo;

/**
 * 用户文件夹拖拽监听器
 */
public interface OnUserFolderDragListener {
	
	/**
	 * 拖拽完成时回调
	 * 
	 * @param target 拖拽目标
	 * @param dragSource 拖拽对象
	 * @param success 是否拖拽成功
	 * @param userFolderInfo 用户文件夹信息
	 */
	void onUserFolderDropCompleted(View target, Object dragSource, boolean success, UserFolderInfo userFolderInfo);
}
