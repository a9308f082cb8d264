/*
 * Declares the calls passed between the gesture window's view and the window service outside it.
 * They cover closing the window, setting up the starting gesture and whether it came from the
 * gesture list, and adding a drawn gesture. They also report add and modify success and supply
 * similar gestures to list or draw.
 */
package com.go.launcherpad.gesture.diy;

import android.gesture.Gesture;

import java.util.ArrayList;

/**
 * 此监听器用以窗口View与窗口外部窗口服务交互
 * 
 */
public interface OnGestureViewShowListener {
	
	
	/**
	 * 窗口关闭
	 */
	public void close();
	

	
	/**
	 * 设置从gesturelist view.
	 */	
	public void setIsFromGestureList(boolean isFromGestureList);
	
	
	/**
	 * 设置初始手势信息
	 */	
	public void setInitialGestureInfo(DiyGestureInfo gestureInfo);
	
		
	/**
	 * 增加新手势
	 */
	public void addGesture(Gesture addGesture);
	
	
	/**
	 * 添加成功
	 */
	public void showAddGestureSuccess();
	
	
	/**
	 * 显示修改手势成功
	 */
	public void showModifyGestureSuccess();
	
	
	/**
	 * 
	 * 设置需要相似的手势
	 * @param results 相似的手势动作列表
	 */
	public void setSimilarGestures(ArrayList<DiyGestureInfo> results);
	
	/**
	 * 
	 * @param gesture 需要显示的相似手势动作
	 */
	public void setDrawSimilarGesture(Gesture gesture);
	
	public void show(int gestureId);
}
