package com.go.component.inputdialog;

import android.text.TextWatcher;

/**
 * 输入对话框Builder接口
 */
public interface IInputDialogBuilder {
	
	/**
	 * 设置输入对话框标题
	 * 
	 * @param resid 标题的资源id
	 */
	void setInputTitle(int resid);

	/**
	 * 设置输入框中文字
	 * 
	 * @param resid
	 */
	void setInputText(int resid);

	/**
	 * 设置输入框中文字
	 * 
	 * @param text
	 */
	void setInputText(String text);

	/**
	 * 添加输入框文字变化的监听器
	 * 
	 * @param watcher 文字变化时监听器
	 */
	void addTextChangedListener(TextWatcher watcher);

	/**
	 * 设置输入完成监听器
	 * 
	 * @param listener 设置输入完成监听器
	 */
	void setOnCompletedListener(InputDialogBuilder.OnCompletedListener listener);
}
