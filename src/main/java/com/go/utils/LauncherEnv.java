/*
 * Collects the launcher's shared constants as nested groups: storage paths, a plugin's package and
 * service names, app-store URI prefixes, download and help URLs, and package, action and settings
 * names. Holds no state beyond static final strings.
 */
package com.go.utils;

import android.os.Environment;

public final class LauncherEnv {
    public final static String PACKAGE_NAME = "com.go.launcherpad";

    public final static class Path {
        /**
         * Evaluated once when Path is first loaded, so it reflects the external storage root at
         * that time.
         */
        public final static String SDCARD = Environment.getExternalStorageDirectory().getPath();
        /**
         * The folder names begin with "/" so they can be appended straight onto a directory path.
         */
        public final static String SCREEN_FOLDER = "/screen";
        public final static String APPDRAWER_FOLDER = "/appdrawer";
        public final static String DOCK_FOLDER = "/dock";
        /**
         * LAUNCHER_DIR and the paths built from it are relative to external storage, so callers
         * must prefix SDCARD. GOTHEMES_PATH and SCREEN_CAPUTRE_PATH already include SDCARD and
         * must not be prefixed again.
         */
        public final static String LAUNCHER_DIR = "/Android/data/GOLauncherHD";
        public final static String PREF_PATH = LAUNCHER_DIR + "/pref";
        /**
         * LOG_DIR, COMMON_ICON_PATH and the two SDCARD-based paths end in "/" so a file name can
         * be appended directly. The other directory constants do not and need a separator.
         */
        public final static String LOG_DIR = LAUNCHER_DIR + "/log/";
        public final static String COMMON_ICON_PATH = LAUNCHER_DIR + "/icon/";
        public final static String CUSTOM_ICON_DIR = LAUNCHER_DIR + "/desk/customicon";
        public final static String DBFILE_PATH = LAUNCHER_DIR + "/db";
        public final static String FONT_PATH = LAUNCHER_DIR + "/fonts";
        /**
         * Bare file names with no directory part.
         */
        public final static String APPDRAWER_BG = "appdrawerbg.png";
        public final static String DOCK_BG = "dockbg.png";
        public final static String GOTHEMES_PATH = SDCARD + LAUNCHER_DIR + "/gotheme/";
        public final static String SCREEN_CAPUTRE_PATH = SDCARD + LAUNCHER_DIR + "/capture/";
        /**
         * The gesture file and its backup both live in DIY_GESTURE_FILE_DIR. A change to that
         * directory must be copied into both file paths, because they repeat the folder text
         * instead of using the constant.
         */
        public final static String DIY_GESTURE_FILE_PATH = LAUNCHER_DIR + "/DiyGesture" + "/diyGestures";
        public final static String DIY_GESTURE_BACKUP_FILE_PATH = LAUNCHER_DIR + "/DiyGesture" + "/diyGestures.backup";
        public final static String DIY_GESTURE_FILE_DIR = LAUNCHER_DIR + "/DiyGesture";
    }
    public final static class Plugin {
        public final static String NOTIFICATION_PACKAGE_NAME = "com.sytadex.golauncherex.notification";
        /**
         * A class name relative to NOTIFICATION_PACKAGE_NAME, not a fully qualified one.
         */
        public final static String NOTIFICATION_SERVICE_NAME ="service.NotificationService";
    }
    
    /**
     * PACKAGE is the package that handles the "market:" URIs. The prefixes expect a package name
     * or search keyword appended. BROWSER_APP_DETAIL is the https form of APP_DETAIL for when only
     * a browser is available.
     */
    public final static class Market {
        public final static String PACKAGE = "com.android.vending";
        public final static String BY_PKGNAME = "market://search?q=pname:";
        public final static String BY_KEYWORD = "market://search?q=";
        public final static String APP_DETAIL = "market://details?id=";
        public final static String BROWSER_APP_DETAIL = "https://play.google.com/store/apps/details?id=";
    }
    
    public final static class Url {

        public final static String LAUNCHER_URL = "http://download.example/soft/3GHeart/com.sytadex.go.launcherex.apk";
        public final static String LANGUAGE_URL = "http://download.example/soft/3GHeart/language/";
        public final static String LICENSE_AGREEMENT_CN = "http://download.example/soft/3GHeart/golauncher/license/golauncher_user_license_agreement_cn.HTML";
        public final static String LICENSE_AGREEMENT_EN = "http://download.example/soft/3GHeart/golauncher/license/golauncher_user_license_agreement_en.HTML";
        public final static String DESKMIGRATE_URL = "http://download.example/soft/3GHeart/DeskMigrate.apk";
        public final static String GOLAUNCHER_THEME_SITE_URL = "http://themes.example/xuan/xuanList.aspx?fr=golauncherxuan";
        public final static String NOTIFICATION_FTP_URL = "http://download.example/soft/3GHeart/com.sytadex.golauncherex.notification.apk";
        public final static String NOTIFICATION_URL = "https://play.google.com/store/apps/details?id=com.sytadex.golauncherex.notification";
        public final static String GOLOCKER_DOWNLOAD_URL = "http://download.example/soft/golocker/GOLocker.apk";
        public final static String GOWIDGET_DOWNLOAD_URL = "http://vendor.example/gdt/sourceDL.aspx?softid=3&nav=2&typeid=35";
        public final static String GOWIDGET_THEME_DOWNLOAD_URL = "http://vendor.example/gdt/sourceDL.aspx?softid=3&nav=2&typeid=40";
        public final static String ROOT_TEACHING_CN = "http://www.anzhuo.cn/thread-244214-1-1.html";
        public final static String ROOT_TEACHING_EN = "http://www.google.com/cse?q=root&sa=Search&cx=YOUR_SEARCH_ENGINE_ID&ie=ISO-8859-1#gsc.tab=0&gsc.q=root&gsc.page=1";
        /**
         * Header value for form-encoded POST bodies sent as UTF-8.
         */
        public final static String POST_CONTENT_TYPE = "application/x-www-form-urlencoded;charset=UTF-8";
    }
    
    public final static String THEMM_ENCRYPT_KEY = "gotheme";
    
	public final static String NOTIFICATION_SETTING = "notification_setting";
	
	public final static String GOOGLE_TALK_ANDROID_TALK = "com.google.android.talk";
	public final static String GOOGLE_TALK_ANDROID_GSF = "com.google.android.gsf";
	
	public final static String FACEBOOK = "com.facebook.katana";
	public final static String SINA_WEIBO = "com.sina.weibo";
	public final static String TWITTER = "com.twitter.android";
	
	/**
	 * The separate name marks a different download location from GOLAUNCHER_DOWNLOAD_URL, which
	 * holds the same string as Url.LAUNCHER_URL.
	 */
	public final static String GOLAUNCHER_DOWNLOAD_URL_708 = "http://cache.example/gosoft/go_launcher/qudao/go_launcher_ex_524.apk";
	
	public final static String GOLAUNCHER_DOWNLOAD_URL = "http://download.example/soft/3GHeart/com.sytadex.go.launcherex.apk";
	
	/**
	 * Starts with "&", so it is appended to a URL that already has a query, such as APP_DETAIL
	 * plus a package name. Its referrer value is already percent-encoded and must not be encoded
	 * again.
	 */
	public final static String GOLAUNCHER_GOOGLE_REFERRAL_LINK = "&referrer=utm_source%3Dgo_launcher%26utm_medium%3Dhyperlink%26utm_campaign%3Dgo_store_ads";
	
	public final static String GOLAUNCHER_BLOG_URL = "http://blog.example";

	public final static String K9MAIL = "com.fsck.k9";
	
	/**
	 * A settings name followed by the two key strings grouped with it.
	 */
	public static final String GMAIL_ACCOUNT_SETTING = "gmail_account_setting";
	public static final String GMAIL_ACCOUNT_SETTING_ACCOUNT = "account";	
	public static final String GMAIL_ACCOUNT_SETTING_PSWD = "password";
	
	public final static String GMAIL = "com.google.android.gm";
	
	/**
	 * Same value as Plugin.NOTIFICATION_PACKAGE_NAME. A change to one must be made to the other.
	 */
	public final static String GONOTIFICATION_PACKAGE = "com.sytadex.golauncherex.notification";
	
	public final static String GOWIDGET_SYSTEM_WIDGET_PKGNAME = "com.go.launcherpad.system.widget";
	
    /**
     * Custom intent action strings for plugins and widgets.
     */
    public final static String GOPLUGIN_ACTION = "com.sytadex.go.launcherex.goplugin";

    public final static String GOWIDGET_ACTION = "com.sytadex.go.launcherex.gowidget";
    /**
     * Equal to the value of Intent.CATEGORY_DEFAULT.
     */
    public final static String GOWIDGET_CATEGORY = "android.intent.category.DEFAULT";

    public final static String GOLAUNCHER_FOR_PHONE_PKGNAME = "com.sytadex.go.launcherex";
}
