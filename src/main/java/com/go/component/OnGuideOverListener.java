/*
 * Callback that GuideMessageView invokes once its hide animation finishes.
 */
package com.go.component;

/**
 * 帮助，指导画面显示完成后消失事件
 * 
 */
public interface OnGuideOverListener {
	public void onGuideOverListener();
}
