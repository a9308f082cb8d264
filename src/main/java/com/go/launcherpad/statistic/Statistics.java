/*
 * Assembles a "||"-separated record of device, build and usage data, URL-encodes it as UTF-8 and
 * encrypts it with CryptTool for upload. The usage figure comes from an integer counter kept in a
 * private SharedPreferences file. increaseUseTime adds one step to that counter,
 * getPublicStatisticsData reads it when the record is built, and clearStatisticsData empties the
 * file so the count restarts at zero. getUid and getUserCover are static readers of a raw resource
 * and a separate preferences file, and they need no instance.
 */
package com.go.launcherpad.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.format.Time;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.R;
import com.go.utils.Machine;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Statistics {
	/**
	 * Charset for URL-encoding the record before encryption; Java requires UTF-8 support, so the
	 * catch in getStatisticsData is not expected to run.
	 */
	private static final String STATISTICS_DATA_CODE = "UTF-8";
	
	private static final int GOLAUNCHER_PID = 1;  // go桌面的pid
	
	/**
	 * 数据上传加密密钥
	 */	
	private static final String STATISTICS_DATA_ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";

	/**
	 * Delimiter placed between the 14 fields of the record, so the order of appends in
	 * getPublicStatisticsData defines the field positions.
	 */
	private static final String STATISTICS_DATA_SEPARATE_STRING = "||";

	private static final String GOLAUNER_PAD_MARK = "2";

	/**
	 * Preferences file holding the usage counter; clearGoLauncherStatisticsData wipes every key in
	 * it.
	 */
	private static final String STATISTICS_DATA_FILE_NAME = "statisticsData";

	private static final String STATISTICS_USE_TIME_KEY = "use_time";
	private static final String STATISTICS_USER_COMMON = "statisticsusercommon";
	private static final String USER_IS_Cover = "useriscover";
	/**
	 * Length of one counter step in milliseconds; the record turns the counter into seconds by
	 * multiplying by this and dividing by 1000.
	 */
	public static final long STATICTISC_USEDHOURS_FREQUENCY = 60 * 60 * 1000;		// 统计使用时间   频率: 每小时

	private Context mContext = null;

	public Statistics(Context context) {
		mContext = context;
	}

	/**
	 * Returns the record URL-encoded and then encrypted; if encoding throws, the record is
	 * encrypted without encoding.
	 */
	public String getStatisticsData() {
		String statisticsData = getPublicStatisticsData(mContext);
		try {
			statisticsData = URLEncoder.encode(statisticsData, STATISTICS_DATA_CODE);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		if (null != statisticsData) {
			statisticsData = CryptTool.encrypt(statisticsData, STATISTICS_DATA_ENCRYPT_KEY);
		}
		
		return statisticsData;
	}

	/**
	 * Fields in order: local time, virtual IMEI, a fixed phone value, "android-" plus OS release,
	 * build id, model, uid, pid, version string, usage seconds, language, a zero cost value, a
	 * fixed iccid and the upload mark. The int counter times the long constant is computed in long
	 * arithmetic, so a counter of 5 gives 5 * 3600000 / 1000 = 18000 seconds without int overflow.
	 */
	private String getPublicStatisticsData(Context context) {
		StringBuffer statisticsDataStringBuffer = new StringBuffer();
		// 添加传输系统时间
		Time time = new Time();
		time.setToNow();
		statisticsDataStringBuffer.append(time.format("%Y-%m-%d %H:%M:%S"));
		statisticsDataStringBuffer.append(STATISTICS_DATA_SEPARATE_STRING);

		// 机器识别.
		String deviceidString = Machine.getVirtualIMEI(context);
		statisticsDataStringBuffer.append(deviceidString);
		statisticsDataStringBuffer.append(STATISTICS_DATA_SEPARATE_STRING);

		// Phone num 现在不传
		String phonenumString = "88888888888";
		statisticsDataStringBuffer.append(phonenumString);
		statisticsDataStringBuffer.append(STATISTICS_DATA_SEPARATE_STRING);

		// OS.
		statisticsDataStringBuffer.append("android-").append(Build.VERSION.RELEASE);
		statisticsDataStringBuffer.append(STATISTICS_DATA_SEPARATE_STRING);

		// Mobile id
		statisticsDataStringBuffer.append(Build.ID);
		statisticsDataStringBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		// Mobile model
		statisticsDataStringBuffer.append(Build.MODEL);
		statisticsDataStringBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		// 渠道号.
		statisticsDataStringBuffer.append(getUid());
		statisticsDataStringBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		// pid(赞助商编号).
		statisticsDataStringBuffer.append(GOLAUNCHER_PID);
		statisticsDataStringBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		// 版本号.
		statisticsDataStringBuffer.append(context.getString(R.string.curVersion));
		statisticsDataStringBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		// 使用时间(秒)
		statisticsDataStringBuffer.append(getUseTime() * STATICTISC_USEDHOURS_FREQUENCY / 1000);
		
		//语言
		statisticsDataStringBuffer.append(STATISTICS_DATA_SEPARATE_STRING).append(Machine.language());
		
		long costMs = 0;
		statisticsDataStringBuffer.append(STATISTICS_DATA_SEPARATE_STRING).append(costMs);
		
		String iccid = "000";
		statisticsDataStringBuffer.append(STATISTICS_DATA_SEPARATE_STRING).append(iccid);
		
		// 上传标识
		statisticsDataStringBuffer.append(STATISTICS_DATA_SEPARATE_STRING).append(GOLAUNER_PAD_MARK);
		
		return statisticsDataStringBuffer.toString();
	}
	
	/**
	 * Reads the uid from the raw resource with a single read into a 128-byte buffer, so longer
	 * content is cut off. It decodes the bytes with the default charset and trims them; an empty
	 * resource or a read error leaves "1".
	 */
	public static String getUid(){
		String uid = "1";
		InputStream is = LauncherApplication.getInstance().getResources().openRawResource(R.raw.uid);
		byte [] buffer = new byte[128];
		try {
			int len = is.read(buffer);
			if (len > 0) {
				byte[] uidData = new byte[len];
				for (int i = 0; i < len; i++) {
					uidData[i] = buffer[i];
				}
				uid = new String(uidData);
				uid = uid.trim();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return uid;
	}

	/**
	 * 增加当前的使用时间
	 * 
	 */
	public synchronized void increaseUseTime() {
		if (null == mContext) {
			return;
		}

		SharedPreferences preferences = mContext.getSharedPreferences(STATISTICS_DATA_FILE_NAME,
				Context.MODE_PRIVATE);
		if (null == preferences) {
			return;
		}

		SharedPreferences.Editor editor = preferences.edit();
		if (null == editor) {
			return;
		}

		// The read, increment and write run under this instance's lock; a missing key starts at 0,
		// so the first call stores 1. commit writes synchronously, so the next getUseTime sees the
		// new value.
		int time = preferences.getInt(STATISTICS_USE_TIME_KEY, 0);
		time += 1;

		editor.putInt(STATISTICS_USE_TIME_KEY, time);
		editor.commit();
	}

	/**
	 * 取得当前的使用时间(以小时为单位)
	 * 
	 * @return
	 */
	private synchronized int getUseTime() {
		if (null == mContext) {
			return 0;
		}

		SharedPreferences preferences = mContext.getSharedPreferences(STATISTICS_DATA_FILE_NAME,
				Context.MODE_PRIVATE);
		if (null == preferences) {
			return 0;
		}

		// Returns the raw step count; it is 0 before any increase and after a clear.
		return preferences.getInt(STATISTICS_USE_TIME_KEY, 0);
	}

	/**
	 * 删除该应用的已上传的统计数据
	 * 
	 */
	public void clearStatisticsData() {
		clearGoLauncherStatisticsData();
	}

	/**
	 * 删除go桌面的已上传统计数据
	 */
	private void clearGoLauncherStatisticsData() {
		if (null == mContext) {
			return;
		}

		SharedPreferences preferences = mContext.getSharedPreferences(STATISTICS_DATA_FILE_NAME,
				Context.MODE_PRIVATE);
		if (null == preferences) {
			return;
		}

		SharedPreferences.Editor editor = preferences.edit();
		if (null == editor) {
			return;
		}
		
		// Clearing removes use_time along with any other key, so the next record reports 0
		// seconds.
		editor.clear();
		editor.commit();
	}
	
	/**
	 * 读取用户标识, 默认为"1"
	 * @param context
	 * @return
	 */
	public static String getUserCover(Context context){
		// Reads from a preferences file separate from the counter's; any exception, such as a null
		// context, returns "1".
		String cover = "1";
		try {
			SharedPreferences sp = context.getSharedPreferences(STATISTICS_USER_COMMON, Context.MODE_PRIVATE);
			cover = sp.getString(USER_IS_Cover, "1");
		} catch (Exception e) {
		}
		return cover;
	}
}
