/*
 * Routes messages to receivers registered under their own ids, holding each one weakly so
 * registration alone does not keep a receiver alive. Delivery is either direct on the caller's
 * thread or queued to the application's worker thread.
 */
package com.go.framework;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/** 
 *消息处理机，
 *具体的消息逻辑可以根据需要在各个类中具体处理，
 *消息处理对象必须实现IMessageHandler接口，
 *同时在发送和接收消息约定好消息类型，
 */
public class MessageManager {
	/**
	 * Maps handler id to a weak reference; a collected receiver stays as an entry whose get
	 * returns null until it is removed or replaced.
	 */
	private HashMap<Long, WeakReference<IMessageHandler>> mMessageHandler;

	public MessageManager() {
		mMessageHandler = new HashMap<Long, WeakReference<IMessageHandler>>();
	}

	public void registerHandler(IMessageHandler msgHandler) {
		WeakReference<IMessageHandler> handReference = new WeakReference<IMessageHandler>(msgHandler);
		long id = msgHandler.getMessageHandlerId();
		// A second receiver with the same id replaces the first.
		mMessageHandler.put(id, handReference);
	}

	public void unregisterHandler(int handlerId) {
		// The int id is widened to a Long to match the map's keys.
		mMessageHandler.remove(Long.valueOf(handlerId));
	}

	public void unregisterHandler(IMessageHandler msgHandler) {
		mMessageHandler.remove(Long.valueOf(msgHandler.getMessageHandlerId()));
	}

	private IMessageHandler getMessageHandler(int handleId) {
		WeakReference<IMessageHandler> handleReference = mMessageHandler.get((long)handleId);
		return handleReference == null ? null : handleReference.get();
	}

	public boolean sendMessage(int handlerId, Object sender, int msgId, int param, Object... objects) {
		IMessageHandler handle = getMessageHandler(handlerId);
		return handle == null ? false : handle.handleMessage(sender, msgId, param, objects);
	}

	public boolean postMessage( int handlerId, final Object sender, final int msgId, final int param, final Object... objects) {
		final IMessageHandler handle = getMessageHandler(handlerId);
		if(handle == null){
			return false;
		} else {
			LauncherApplication.postRunable(new Runnable(){
				@Override
				public void run() {
					handle.handleMessage(sender, msgId, param, objects);
				}
			});
			return true;
		}
	}

	/**
	 * Adds the current time in milliseconds to the number of registered receivers: with 3
	 * registered at time 1000 it returns 1003.
	 */
	public long generateMessageHandlerId() {
		long time = System.currentTimeMillis();
		int size = mMessageHandler.size();
		return (time + size);
	}
	
	public void clearAllMessageHandler() {
		if(mMessageHandler != null) {
			mMessageHandler.clear();
		}
	}
}
