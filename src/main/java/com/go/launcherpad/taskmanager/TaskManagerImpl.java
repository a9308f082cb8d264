/*
 * Rebuilds the process-name-to-Intent table from every app the data operator reports. Items that
 * are null or have no process name are skipped.
 */
package com.go.launcherpad.taskmanager;

import com.go.data.ShortcutInfo;
import com.go.framework.IDataOperator;
import com.go.framework.LauncherApplication;

import java.util.List;

/**
 * 任务管理实现
 * 
 *
 */
class TaskManagerImpl extends AbstractTaskManager {
	
	@Override
	protected void loadAppTable() {
		this._appInforMap.clear();
		IDataOperator mOperator = LauncherApplication.getDataOperator();
		List<ShortcutInfo> array = mOperator.getAllApps();
		int count = array.size();
		for (int i = 0; i < count; i++) {
			ShortcutInfo item = array.get(i);
			if (item != null && item.mProcessName != null) {
				// When two items share a process name, the later item's Intent replaces the
				// earlier one.
				this._appInforMap.put(item.mProcessName, item.intent);
			}
		}
	}
}
