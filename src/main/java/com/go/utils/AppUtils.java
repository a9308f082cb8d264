/*
 * Wraps PackageManager lookups and activity starts for installed applications, all as static
 * helpers that take the caller's Context. Package queries go through getAppPackageInfo, which
 * turns a missing package into null; the existence and version helpers build on that null.
 * Uninstall, market and browser launches build an intent with FLAG_ACTIVITY_NEW_TASK and either
 * swallow failures through safeStartActivity or return false. gotoBrowserIfFailtoMarket chains the
 * market attempt and the browser fallback, and the remaining helpers post a notification or end
 * the process.
 */
package com.go.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

/**
 * Helpers about installed applications: lookups, uninstall, market and browser pages.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";

    public static boolean isAppExist(Context context, String packageName) {
        // Existence means only that getAppPackageInfo found the package, so a null context or name
        // also counts as absent.
        return getAppPackageInfo(context, packageName) != null;
    }

    /**
     * @return the package's info, or null when it is not installed
     */
    public static PackageInfo getAppPackageInfo(Context context, String packageName) {
        // A null context or name gives null rather than a NullPointerException, so callers see it
        // the same as a missing package.
        if (context == null || packageName == null) {
            return null;
        }
        try {
            // Flags of 0 ask for basic info only, without activities, permissions or signatures.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * @return the installed version code, or 0 when the package is not installed
     */
    public static int getVersionCodeByPkgName(Context context, String packageName) {
        PackageInfo info = getAppPackageInfo(context, packageName);
        // Callers cannot tell an absent package from one whose version code is 0.
        return info != null ? info.versionCode : 0;
    }

    /**
     * Asks the system to uninstall the package.
     */
    public static void uninstallPackage(Context context, String packageName) {
        // The "package:" scheme names the target for ACTION_DELETE, e.g. "com.example.app" becomes
        // "package:com.example.app".
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        // Needed because context may not be an Activity, and starting an activity from such a
        // context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        safeStartActivity(context, intent);
    }

    /**
     * Starts the activity; a missing activity or a refusal is logged, not thrown.
     */
    public static boolean safeStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.i(TAG, "cannot start " + intent + ": " + e);
            return false;
        }
    }

    /**
     * Opens the market page at marketUri.
     * 
     * @throws ActivityNotFoundException
     *             when no market application is installed
     */
    public static void gotoMarketThrowException(Context context, String marketUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Nothing is caught here, so ActivityNotFoundException reaches gotoMarketForAPK, which
        // depends on it.
        context.startActivity(intent);
    }

    /**
     * Opens the market page at marketUri.
     * 
     * @return false when no market application could open it
     */
    public static boolean gotoMarketForAPK(Context context, String marketUri) {
        try {
            gotoMarketThrowException(context, marketUri);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens url in a browser.
     */
    public static boolean gotoBrowser(Context context, String url) {
        if (url == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return safeStartActivity(context, intent);
    }

    /**
     * Opens the market page, or url in a browser when no market application is installed.
     */
    public static void gotoBrowserIfFailtoMarket(Context context, String marketUri, String url) {
        if (!gotoMarketForAPK(context, marketUri)) {
            // The browser's result is dropped, so the caller learns nothing if both attempts fail.
            gotoBrowser(context, url);
        }
    }

    /**
     * Shows a notification that starts intent when touched.
     */
    public static void sendNotification(Context context, Intent intent, int icon, String title,
            String tickerText, String text, int id) {
        // The id serves as both request code and notification id, so a later call with the same id
        // reuses this PendingIntent and FLAG_UPDATE_CURRENT replaces its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context).setSmallIcon(icon)
                .setTicker(tickerText).setContentTitle(title).setContentText(text)
                .setContentIntent(contentIntent).setAutoCancel(true)
                .setWhen(System.currentTimeMillis()).getNotification();
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already shown replaces that notification.
        manager.notify(id, notification);
    }

    /**
     * Ends this application's process.
     * 
     * @param appName
     *            the application's name, for the log
     */
    public static void terminateApp(Context context, String appName) {
        Log.i(TAG, "terminate " + appName);
        // appName is used only in the log line above; killing our own pid ends every component of
        // this process at once.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
