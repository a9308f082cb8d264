/*
 * Callbacks that let a view set up, switch and release its text typeface.
 */
package com.go.component;

import android.graphics.Typeface;

public interface TextFontInterface {
	// 通知控件进行初始化
	public void onInitTextFont();

	// 通知控件切换字体
	public void onTextFontChanged(Typeface typeface, int style);

	// 通知控件注销字体变更监听器
	public void onUninitTextFont();
}
