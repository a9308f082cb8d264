/*
 * Holds crash-reporting constants: a log directory, a report recipient, a flag and tag for extra
 * information, Android resource ids for a crash dialog and a notification, and a list of package
 * names.
 */
package org.acra;

import com.go.launcherpad.R;
import com.go.utils.LauncherEnv;

public final class CrashReportConfig {
	/**
	 * Built by appending to the SD card root from LauncherEnv.Path; the trailing slash lets a file
	 * name be appended directly.
	 */
	public static final String                     LOG_PATH                         = LauncherEnv.Path.SDCARD + "/Android/data/GOLauncherHD/log/";
	public static final String                     EMAIL_RECEIVER                   = "crash-reports@mail.example";
	/**
	 * Being a compile-time constant, javac inlines this value into the classes that read it, so
	 * changing it means recompiling them.
	 */
	public static final boolean                    REPORT_ADDITIONAL_INFO           = true;
	public static final String                     ADDITIONAL_TAG                   = "GOWidget";
	/**
	 * These two icons come from the platform's android.R, while the text, layout and id values
	 * below come from the app's own R.
	 */
	public static final int                        RES_DIALOG_ICON                  = android.R.drawable.ic_dialog_info;
	public static final int                        RES_NOTIF_ICON                   = android.R.drawable.stat_notify_error;
	public static final int                        RES_DIALOG_TEXT                  = R.string.crash_dialog_text;
	public static final int                        RES_NOTIF_TICKER_TEXT            = R.string.crash_notif_ticker_text;
	public static final int                        RES_NOTIF_TITLE                  = R.string.crash_notif_title;
	public static final int                        RES_NOTIF_TEXT                   = R.string.crash_notif_text;
	public static final int                        RES_DIALOG_TITLE                 = R.string.crash_dialog_title;
	public static final int                        RES_DIALOG_LAYOUT                = R.layout.report;
	/**
	 * These two R.id values only resolve to views if the layout named above contains them.
	 */
	public static final int                        RES_DIALOG_YES_BTN_ID            = R.id.sure_report;
	public static final int                        RES_DIALOG_NO_BTN_ID             = R.id.cancel_report;
	public static final int                        RES_EMAIL_SUBJECT                = R.string.crash_subject;
	/**
	 * Fifteen package names that share one prefix; the array is created once, when the class is
	 * initialized.
	 */
	public static final String[]                   ADDITIONAL_PACKAGES = new String[]{
		"com.sytadex.go.launcherex.gowidget.taskmanager",
		"com.sytadex.go.launcherex.gowidget.contactwidget",
		"com.sytadex.go.launcherex.gowidget.calendarwidget",
		"com.sytadex.go.launcherex.gowidget.smswidget",
		"com.sytadex.go.launcherex.gowidget.searchwidget",
		"com.sytadex.go.launcherex.gowidget.fbwidget",
		"com.sytadex.go.launcherex.gowidget.twitterwidget",
		"com.sytadex.go.launcherex.gowidget.switchwidget",
		"com.sytadex.go.launcherex.gowidget.clockwidget",
		"com.sytadex.go.launcherex.gowidget.bookmark",
		"com.sytadex.go.launcherex.gowidget.notewidget",
		"com.sytadex.go.launcherex.gowidget.weibowidget",
		"com.sytadex.go.launcherex.gowidget.newswidget",
		"com.sytadex.go.launcherex.gowidget.qqweibowidget",
		"com.sytadex.go.launcherex.gowidget.emailwidget"};
}
