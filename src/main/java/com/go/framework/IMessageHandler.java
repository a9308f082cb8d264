package com.go.framework;

import com.go.launcherpad.ILauncher;

/**
 * getMessageHandlerId tells handlers apart when a message is routed.
 */
public interface IMessageHandler {

	/**
	 * 处理消息的接口
	 * @param who 目标对象
	 * @param what 命令id
	 * @param arg 命令参数
	 * @param params 额外的参数
	 */
	public boolean handleMessage(Object who, int what, int arg, Object... params);
	
	public void setLauncher(ILauncher launcher);
	
	/**
	 * get handler id which is the id to distiguish the msg.
	 */
	public long getMessageHandlerId();

}
