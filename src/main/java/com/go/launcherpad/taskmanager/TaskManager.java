/*
 * A static access point that takes TaskManagerImpl from SingletonFactory and initialises it before
 * returning it.
 */
package com.go.launcherpad.taskmanager;

import android.content.Context;

/**
 * Gives the one task manager of the process.
 */
public final class TaskManager {

	private TaskManager() {
	}

	/**
	 * @return the task manager, made and initialised with the context on the first call
	 */
	public static ITaskManager getInstance(Context context) {
		TaskManagerImpl manager = SingletonFactory.getFactory().getInstance(TaskManagerImpl.class);
		// init runs with the given context on every call, not only on the first.
		manager.init(context);
		return manager;
	}
}
