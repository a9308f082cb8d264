package com.go.launcherpad.taskmanager;

/**
 * 进程信息
 * 
 *
 */
public class _PROCESSINFOR {
	// 服务的名称
	public String _name;
	// 进程的PID
	public int _pid;
	// 内存使用量
	public long _ramused;
}
