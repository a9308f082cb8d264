package com.go.launcherpad.folderhandler;

/**
 * 对话框确定与取消事件的监听接口
 */
public interface MDialogListener {
	
	/**
	 * 单击OK事件
	 */
	void onOkClick(Object result);
	
	/**
	 * 取消单击事件
	 */
	void onCancelClick();
}
