/*
 * Stand-in for org.acra.CrashReport, the entry point of the crash reporter that the program was
 * built with (a fork of ACRA that no registry serves; CrashReportConfig in the tree is its
 * configuration). start(Context) installs an uncaught-exception handler that writes a report
 * file under CrashReportConfig.LOG_PATH and then hands the exception on to the handler that was
 * there before.
 */
package org.acra;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashReport implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashReport";

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public void start(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			writeReport(thread, ex);
		} catch (Throwable t) {
			Log.e(TAG, "cannot write the crash report", t);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void writeReport(Thread thread, Throwable ex) throws Exception {
		Date now = new Date();
		StringWriter report = new StringWriter();
		PrintWriter writer = new PrintWriter(report);
		writer.println("Time=" + now);
		writer.println("PackageName=" + mContext.getPackageName());
		PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		writer.println("VersionName=" + info.versionName);
		writer.println("VersionCode=" + info.versionCode);
		writer.println("PhoneModel=" + Build.MODEL);
		writer.println("AndroidVersion=" + Build.VERSION.RELEASE);
		writer.println("Thread=" + thread.getName());
		ex.printStackTrace(writer);
		writer.flush();

		File dir = new File(CrashReportConfig.LOG_PATH);
		dir.mkdirs();
		String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(now) + ".txt";
		FileWriter out = new FileWriter(new File(dir, name));
		try {
			out.write(report.toString());
		} finally {
			out.close();
		}
	}
}
