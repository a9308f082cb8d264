package com.go.launcherpad.drag;

import android.view.View;

/**
 * 图标拖拽源
 */
public interface DragSource {
	
	/**
	 * 拖拽结束后的回调函数
	 * @param target
	 * @param dragInfo
	 * @param success
	 */
	public void onDropCompleted(View target, Object dragInfo, boolean success, DropAnimationInfo info);
	
	/**
	 * 设置拖拽控制器
	 */
	public void setDragController(DragController dragController);
	
}
