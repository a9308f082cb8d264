/*
 * Contract for listing running apps with their Intents, killing by pid or all, and reporting total
 * and available memory.
 */
package com.go.launcherpad.taskmanager;

import java.util.ArrayList;

/**
 * 任务管理
 * 
 *
 */
public interface ITaskManager {
	/**
	 * 获取应用列表
	 */
	public ArrayList<_APPINFOR> retriveAppList();
	/**
	 * 结束指定PID的进程
	 */
	public void terminateAppByPid(int pid);
	/**
	 * 结束当前所有进程
	 * 
	 */
	public void terminateAll();
	/**
	 * 获取总内存
	 */
	public long retriveTotalMemory();
	
	/**
	 * 获取可用内存
	 */
	public long retriveAvailableMemory();
	
	public void clearTaskManager();
}
