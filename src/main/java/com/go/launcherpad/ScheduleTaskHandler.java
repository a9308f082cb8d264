/*
 * Schedules one-shot RTC_WAKEUP alarms that broadcast three custom actions, and handles them in
 * one receiver that the constructor registers together with connectivity changes. The update check
 * first fires after three minutes; doAutoCheck then reschedules it to keep 12 hours between
 * checks, using the last check time stored in the "autocheck" preferences. When the network is
 * down, a flag is saved instead, and the check runs on a later connectivity broadcast. The
 * statistics task fires hourly, adds use time and reschedules itself. Each PendingIntent is kept
 * in a map by action so that cancel() can cancel them all before it unregisters the receiver.
 */
package com.go.launcherpad;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.statistic.Statistics;
import com.go.launcherpad.version.VersionManager;
import com.go.utils.Machine;

import java.util.Collection;
import java.util.HashMap;

/**
 * 管理定时任务以及任务状态恢复
 */
public final class ScheduleTaskHandler {

	/**
	 * Used to register the receiver, build PendingIntents and open preferences.
	 */
	private Context mContext;

	private AlarmManager mAlarmManager;

	private TaskReceiver mReceiver;

	/**
	 * Maps each action string to its most recent PendingIntent. Entries are replaced on every
	 * reschedule and removed when handled, and cancel() iterates over whatever remains.
	 */
	private final HashMap<String, PendingIntent> mPendingHashMap;

	/**
	 * 扫描DelayTime
	 */
	private static final long SCAN_APPS_DELAY = 150 * 1000;
	/**
	 * Used on API level 8 and above. Both scan delays are 150000 ms, which is 2.5 minutes.
	 */
	private static final long SCAN_APPS_DELAY_FROYO = 150 * 1000;

	/**
	 * 首次自动检查更新延迟3分钟
	 */
	private static final long AUTO_CHECK_DELAY = 3 * 60 * 1000;
	/**
	 * AUTO 检查更新
	 */
	private static final long UPDATE_INTERVAL = 12 * 60 * 60 * 1000; // 12
																		// hours;
	/**
	 * 自动检查更新的配置文件名
	 */
	private final String SHAREDPREFERENCES_CHECK = "autocheck";

	/**
	 * Boolean key that is set when a check fell due while the network was unavailable.
	 */
	private final String SHAREDPREFERENCES_CHECK_KEY = "check";
	/**
	 * Key for the millisecond timestamp of the last performed update check.
	 */
	private final String SHAREDPREFERENCES_CHECK_TIME_KEY = "check_time";

	/**
	 * The same receiver instance is registered twice, once for the three custom actions and once
	 * for connectivity changes.
	 */
	public ScheduleTaskHandler(Context context) {
		mPendingHashMap = new HashMap<String, PendingIntent>(2);
		mContext = context;
		mAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jiubang.intent.action.SCAN_APPS");
		filter.addAction("com.jiubang.intent.action.AUTO_CHECK_UPDATE");
		filter.addAction("com.jiubang.intent.action.ACTION_TIDY_DATA");
		mReceiver = new TaskReceiver();
		mContext.registerReceiver(mReceiver, filter);
		IntentFilter netflt = new IntentFilter();
		netflt.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(mReceiver, netflt);

	}

	public void startStatisticsTask() {
		// The first statistics tick comes after 3600000 ms, which is one hour.
		scheduleNextStatistics(1 * 60 * 60 * 1000);
	}

	private void scheduleNextStatistics(long next) {
		try {
			long nextTime = System.currentTimeMillis() + next;
			Intent intent = new Intent("com.jiubang.intent.action.ACTION_TIDY_DATA");
			// An intent with the same action and request code resolves to an equal PendingIntent,
			// and AlarmManager.set replaces an alarm for an equal PendingIntent, so rescheduling
			// moves the single alarm instead of adding another.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
					0, intent, 0);
			mAlarmManager.set(AlarmManager.RTC_WAKEUP, nextTime, pendingIntent);
			mPendingHashMap.put("com.jiubang.intent.action.ACTION_TIDY_DATA",
					pendingIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startCheckUpdateTask() {
		scheduleNextCheck(AUTO_CHECK_DELAY);
	}

	private void scheduleNextCheck(long delay) {
		try {
			// The delay is measured from the current wall-clock time, because the alarm type is
			// RTC_WAKEUP.
			long triggerTime = System.currentTimeMillis() + delay;
			Intent updateIntent = new Intent("com.jiubang.intent.action.AUTO_CHECK_UPDATE");
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
					0, updateIntent, 0);
			mAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
			mPendingHashMap.put("com.jiubang.intent.action.AUTO_CHECK_UPDATE",
					pendingIntent);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	public void startScanAppTask() {
		try {
			int apiLevel = android.os.Build.VERSION.SDK_INT;
			long curTime = System.currentTimeMillis();
			// Picks the delay by API level, adding it to the current time to get the trigger time.
			if (apiLevel >= 8) {
				// 2.2自动扫描时间为2.5分钟
				curTime += SCAN_APPS_DELAY_FROYO;
			} else {
				// 2.1自动扫描时间为2.5分钟
				curTime += SCAN_APPS_DELAY;
			}

			Intent scanAppIntent = new Intent("com.jiubang.intent.action.SCAN_APPS");
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
					0, scanAppIntent, 0);
			mAlarmManager.set(AlarmManager.RTC_WAKEUP, curTime, pendingIntent);
			mPendingHashMap.put("com.jiubang.intent.action.SCAN_APPS", pendingIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels every alarm still tracked, empties the map and unregisters the receiver. After this
	 * call no broadcast is handled, so the instance must not be reused.
	 */
	public synchronized void cancel() {
		Collection<PendingIntent> collection = mPendingHashMap.values();
		for (PendingIntent pendingIntent : collection) {
			mAlarmManager.cancel(pendingIntent);
		}
		mPendingHashMap.clear();
		mContext.unregisterReceiver(mReceiver);
	}

	private void doAutoCheck() {
		long now = System.currentTimeMillis();
		long next = UPDATE_INTERVAL;
		long lastTime = getLastCheckedTime();
		// The check runs when none has been recorded, when at least 12 hours have passed, or when
		// the elapsed time is zero or negative, as after a clock set backwards. For example, with
		// the last check 4 hours ago, next becomes 12 h − 4 h = 8 h and no check runs now.
		if (lastTime == 0 || (now - lastTime >= UPDATE_INTERVAL)
				|| (now - lastTime <= 0)) {

			ILauncher launcher = LauncherApplication.getInstance()
					.getLauncher();
			if (launcher != null) {
				VersionManager versionManager = new VersionManager(
						launcher.getActivity(), true);
				versionManager.autoCheckVersion();
			}
			// The time is recorded even when no launcher is available, so the check is skipped
			// until the next interval.
			setLastCheckedTime(now);
		} else {
			next = UPDATE_INTERVAL - (now - lastTime);
		}
		scheduleNextCheck(next);
	}

	private boolean isNeedToCheckWhenNetWorked() {
		SharedPreferences sp = mContext.getSharedPreferences(
				SHAREDPREFERENCES_CHECK, Context.MODE_PRIVATE);
		// Falls back to false when the key is absent.
		return sp != null ? sp.getBoolean(SHAREDPREFERENCES_CHECK_KEY, false)
				: false;
	}

	private void setNeedToCheckWhenNetWorked(boolean isNeed) {
		SharedPreferences sp = mContext.getSharedPreferences(
				SHAREDPREFERENCES_CHECK, Context.MODE_PRIVATE);
		if (sp != null)
			sp.edit().putBoolean(SHAREDPREFERENCES_CHECK_KEY, isNeed).commit();
	}

	private long getLastCheckedTime() {

		SharedPreferences sp = mContext.getSharedPreferences(
				SHAREDPREFERENCES_CHECK, Context.MODE_PRIVATE);

		return sp != null ? sp.getLong(SHAREDPREFERENCES_CHECK_TIME_KEY, 0) : 0;
	}

	private void setLastCheckedTime(long time) {
		SharedPreferences sp = mContext.getSharedPreferences(
				SHAREDPREFERENCES_CHECK, Context.MODE_PRIVATE);
		if (sp != null)
			sp.edit().putLong(SHAREDPREFERENCES_CHECK_TIME_KEY, time).commit();
	}

	/**
	 * 在ErrorReport中记录当前时间作为启动时间
	 */
	private void saveStartTime() {
		try {
			SharedPreferences spf = mContext.getSharedPreferences(
					"ErrorReport", Context.MODE_PRIVATE);
			// Throwable is caught, so a preferences failure never stops the caller.
			SharedPreferences.Editor edit = spf.edit();
			edit.putLong("STARTTIME", System.currentTimeMillis());
			edit.commit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches on the action string. Handled tasks remove their map entry before rescheduling,
	 * and the reschedule puts the new PendingIntent back.
	 */
	private class TaskReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i("TaskReceiver", "action = " + action);
			try {
				if (action.equals("com.jiubang.intent.action.SCAN_APPS")) {
				} else if (action.equals("com.jiubang.intent.action.AUTO_CHECK_UPDATE")) {
					if (Machine.isNetworkOK(mContext)) {
						mPendingHashMap.remove("com.jiubang.intent.action.AUTO_CHECK_UPDATE");
						doAutoCheck();
					} else {
						// No alarm is rescheduled in this branch, so the next check depends on a
						// connectivity broadcast.
						setNeedToCheckWhenNetWorked(true);
					}
					// Runs for every update-check broadcast, whatever the network state.
					saveStartTime();
				} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					if (Machine.isNetworkOK(mContext)
							&& isNeedToCheckWhenNetWorked()) {
						// doAutoCheck reschedules the alarm itself, and the flag is cleared only
						// after it returns.
						doAutoCheck();
						setNeedToCheckWhenNetWorked(false);
					}
				} else if (action.equals("com.jiubang.intent.action.ACTION_TIDY_DATA")) {
					mPendingHashMap.remove("com.jiubang.intent.action.ACTION_TIDY_DATA");
					Statistics mStatistics = new Statistics(mContext);
					if (mStatistics != null) {
						mStatistics.increaseUseTime();
					}
					// Keeps the statistics tick on a one-hour cycle that starts from this
					// broadcast.
					scheduleNextStatistics(1 * 60 * 60 * 1000);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
