/*
 * Wraps ActivityManager to list and kill running app processes, limited to the processes that the
 * subclass's loadAppTable maps to launch Intents. init must run first: it creates the list and
 * map, the memory info holder and the ActivityManager reference, records the own package name, and
 * starts a thread that reads total RAM. retriveAppList reloads the table, rebuilds the running
 * list with system and own processes filtered out, then converts each entry to an _APPINFOR
 * holding its Intent and pid. The terminate methods kill through killBackgroundProcesses using a
 * process's first package.
 */
package com.go.launcherpad.taskmanager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 任务管理，单实例
 * 
 *
 */
public abstract class AbstractTaskManager implements ITaskManager {

	private ActivityManager _am;
	/**
	 * Makes repeated init calls do nothing; both terminate methods do nothing while this is false.
	 */
	private boolean _init = false;
	private ActivityManager.MemoryInfo _memInfo = null;
	/**
	 * Total RAM in KB, written by the background reader thread; it is volatile so that
	 * retriveTotalMemory sees the write. It stays 0 until the read succeeds.
	 */
	private volatile long _totalMemroy = 0;

	/**
	 * Maps process name to launch Intent and is rebuilt by loadAppTable; only processes found here
	 * are listed or killed by terminateAll.
	 */
	protected HashMap<String, Intent> _appInforMap = null;
	protected LockFreeList<_APPINFORINTERNAL> _appList = null;
	/**
	 * The same list object is returned to every caller and refilled on each call, so a held
	 * reference changes with the next call.
	 */
	protected ArrayList<_APPINFOR> _appInforList = new ArrayList<_APPINFOR>();
	/**
	 * init replaces this with the real package name, which keeps this app out of the list and out
	 * of terminateAll.
	 */
	private String _appName = "com.jiubang.ggheart";

	public synchronized void init(Context _ctx) {
		if (!_init) {
			_appList = new LockFreeList<_APPINFORINTERNAL>();
			_am = (ActivityManager) _ctx.getSystemService(Context.ACTIVITY_SERVICE);
			_memInfo = new ActivityManager.MemoryInfo();
			_appInforMap = new HashMap<String, Intent>();
			_appName = _ctx.getPackageName();
			getTotalMemory();
			_init = true;
		}
	}

	/**
	 * 获取当前运行的进程列表。
	 */
	public synchronized ArrayList<_APPINFOR> retriveAppList() {
		// The table must load first, because updateRunningAppList keeps only the processes present
		// in _appInforMap.
		loadAppTable();
		updateRunningAppList();
		_appInforList.clear();
		for (_APPINFORINTERNAL it : _appList) {
			_APPINFOR _app = new _APPINFOR();
			// Entries in _appList were taken from the map, so the lookup normally succeeds; when
			// it doesn't, _infor stays null.
			if (_appInforMap.containsKey(it._procname)) {
				_app._infor = _appInforMap.get(it._procname);
			}
			_app._pid = it._pid;
			_appInforList.add(_app);
		}

		return _appInforList;
	}

	protected abstract void loadAppTable();

	/**
	 * 结束指定进程的运行。
	 */
	public void terminateAppByPid(int pid) {
		if (_init) {
			List<ActivityManager.RunningAppProcessInfo> listApps = _am.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo ti : listApps) {
				if (!ti.processName.startsWith("android")
						&& !ti.processName.equals("system")
						&& !ti.processName.equals("com.android.alarmclock")
						&& !ti.processName.equals("com.android.phone")
						&& !ti.processName.equals("com.google.process.gapps")
						&& !ti.processName.equals("com.jiubang.goscreenlock")) {
					if (ti.pid == pid) {
						String[] pkList = ti.pkgList;
						// Kills by the first package of the matching process without checking the
						// table, so any process with this pid that is not excluded is affected.
						_am.killBackgroundProcesses(pkList[0]);
					}
				}
			}
		}
	}

	/**
	 * 结束当前所有运行的进程。
	 * 
	 */
	public void terminateAll() {
		if (_init) {
			List<ActivityManager.RunningAppProcessInfo> listApps = _am.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo ti : listApps) {
				if (!ti.processName.startsWith("android")
						&& !ti.processName.equals("system")
						&& !ti.processName.equals("com.android.alarmclock")
						&& !ti.processName.equals("com.android.phone")
						&& !ti.processName.equals("com.google.process.gapps")
						&& !ti.processName.equals("android.process.acore")) {
					// Skips this app's own process and kills only the processes in the table
					// loaded by the last retriveAppList.
					if (!ti.processName.equals(_appName)) {
						if (_appInforMap.containsKey(ti.processName)) {
							String[] pkList = ti.pkgList;
							_am.killBackgroundProcesses(pkList[0]);
						}
					}
				}
			}
		}
	}

	/**
	 * @return the _totalMemroy
	 */
	public long retriveTotalMemory() {
		return _totalMemroy;
	}

	/**
	 * 可用内存(KB)
	 */
	public long retriveAvailableMemory() {
		_am.getMemoryInfo(_memInfo);
		// availMem is in bytes and shifting right by 10 gives KB, so 1048576 bytes becomes 1024.
		// _am is null until init runs.
		return _memInfo.availMem >> 10;
	}

	/**
	 * 在后台线程中从/proc/meminfo读取总内存
	 */
	private void getTotalMemory() {
		// Reading on a separate thread keeps init from blocking on file I/O.
		new Thread("getmeminfo") {
			FileReader fileReader;
			BufferedReader bReader;

			public void run() {
				super.run();

				try {
					fileReader = new FileReader("/proc/meminfo");
					bReader = new BufferedReader(fileReader, 4096);
					String cat = bReader.readLine();
					bReader.close();
					if (cat != null) {
						// The first line looks like "MemTotal: 2048000 kB"; splitting on
						// whitespace gives [MemTotal:, 2048000, kB], and element 1 is the KB
						// value.
						String[] array = cat.split("\\s+");
						if (array != null && array.length >= 1) {
							_totalMemroy = Long.parseLong(array[1]);
						}
					}
				} catch (NumberFormatException ne) {
					Log.d("taskManager", "getTotalMemory error");
				} catch (FileNotFoundException ne) {
					Log.d("taskManager", "getTotalMemory error");
				} catch (IOException ne) {
					Log.d("taskManager", "getTotalMemory error");
				}
			}

		}.start();
		return;
	}

	private void updateRunningAppList() {

		// Clearing first means each refresh shows only the current process snapshot.
		_appList.clear();

		try {
			List<ActivityManager.RunningAppProcessInfo> listApps = _am.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo ti : listApps) {
				// 过滤系统进程
				if (ti != null && ti.processName != null
						&& !ti.processName.startsWith("android") && !ti.processName.startsWith("com.android.inputmethod")) {
					// These exclusions ignore case, while the terminate methods compare names
					// exactly.
					if (ti.processName.equalsIgnoreCase("system")
							|| ti.processName.equalsIgnoreCase("com.android.alarmclock")
							|| ti.processName.equalsIgnoreCase("com.android.phone")
							|| ti.processName.equalsIgnoreCase("com.google.process.gapps")
							|| ti.processName.equalsIgnoreCase(_appName)
							|| ti.processName.equalsIgnoreCase("com.htc.android.mail")
							|| ti.processName.equalsIgnoreCase("com.motorola.android.vvm")
							|| ti.processName.equalsIgnoreCase("android.process.acore")) {
						continue;
					}
					String[] pkList = ti.pkgList;
					// Keeps only processes named after their first package, so a secondary process
					// such as "pkg:remote" is skipped.
					if (ti.processName.equals(pkList[0])) {
						if (_appInforMap.containsKey(ti.processName)) {
							// 建立进程信息
							_APPINFORINTERNAL _appInternal = new _APPINFORINTERNAL();
							_appInternal._pid = ti.pid;
							_appInternal._procname = ti.processName;
							_appList.add(_appInternal);
						}
					}
				}
			}
		} catch (java.lang.OutOfMemoryError oom) {
			// On OOM, or on any swallowed exception, the list keeps whatever was added before the
			// failure.
			System.gc();
		} catch (Exception e) {
		}
	}

	public synchronized void clearTaskManager() {
		// After this, terminateAll kills nothing until retriveAppList reloads the table; _appList
		// is left unchanged.
		_appInforMap.clear();
		_appInforList.clear();
		System.gc();
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	// 内部结构
	protected static class _APPINFORINTERNAL {
		// 图标
		public Drawable _icon;
		// 名字
		public String _name;
		// 内存信息
		public int _memory;
		// PID
		public int _pid;
		// 进程名称
		public String _procname;
	}

	protected static class _PROCESSINFORINTERNAL {

		// 进程名
		public String _name;

		// 进程的PID
		public int _pid;

		// 进程的父PID
		public int _ppid;

		// 内存使用量
		public long _ramused;

	}

}
