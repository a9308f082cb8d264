/*
 * Static helpers for the launcher. They open the notification panel through reflection, check
 * whether a workspace shortcut with a given title and intent is already stored, and fire intents
 * for the app store, sharing, feedback mail and a web page. They also report whether external
 * storage is mounted. The methods share no state apart from the Market URI prefixes, and several
 * of them catch exceptions and only print the stack trace.
 */
package com.go.launcherpad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.go.data.table.WorkspaceTable;
import com.go.utils.AppUtils;

import java.lang.reflect.Method;

import org.acra.ErrorReporter;

/**
 * 
 *         Launcher工具类,可以添加一些用的到工具方法
 */
public class LauncherUtil {

    /**
     * Market URI prefixes and the store package name. Only APP_DETAIL is used in this class, with
     * the package name appended.
     */
    public static final class Market {
        public static final String BY_KEYWORD = "market://search?q=";
        public static final String BY_PKGNAME = "market://search?q=pname:";

        public static final String PACKAGE = "com.android.vending";

        public static final String APP_DETAIL = "market://details?id=";
    }

    public static void showNotifications(Context context) {
        try {
            // Looks up the "statusbar" service and calls its no-argument expand method by
            // reflection. A missing service skips the call, and any reflection or security failure
            // is caught and printed, so nothing reaches the caller.
            Object service = context.getSystemService("statusbar");
            if (service != null) {
                Method expand = service.getClass()
                        .getMethod("expand");
                expand.invoke(service);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a query on the workspace table matching both title and intent.toUri(0), so the intent
     * must serialize exactly as it was stored. Returns true when at least one row matches, and the
     * cursor is closed in the finally block.
     */
    public static boolean shortcutExists(Context context,
            String title, Intent intent) {
        boolean exists = false;
        Cursor cursor = context.getContentResolver().query(
                WorkspaceTable.CONTENT_URI,
                new String[] { "title", "intent" },
                "title=? and intent=?",
                new String[] { title, intent.toUri(0) }, null);
        try {
            exists = cursor.moveToFirst();
            return exists;
        } finally {
            cursor.close();
        }
    }

    public static void viewAppDetail(Context context,
            String packageName) {
        String keyword = Market.APP_DETAIL + packageName;
        Uri uri = Uri.parse(keyword);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends plain text built from string resources through a chooser. Unlike viewAppDetail, a
     * failure from startActivity is not caught here.
     */
    public static void startShareIntent(Activity pActivity) {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        shareIntent.putExtra("android.intent.extra.SUBJECT", pActivity.getString(R.string.share_title));
        shareIntent.putExtra("android.intent.extra.TEXT", pActivity.getString(R.string.share_content));
        Intent chooser = Intent.createChooser(shareIntent, pActivity.getString(R.string.choose_share_way));
        pActivity.startActivity(chooser);
    }

    public static void startFeedbackIntent(Activity pActivity) {
        Intent emailIntent = new Intent("android.intent.action.SEND");
        emailIntent.addFlags(268435456);
        String[] receiver = { "feedback@mail.example" };
        emailIntent.putExtra("android.intent.extra.EMAIL",
                receiver);
        // The subject embeds the curVersion string resource between a fixed prefix and suffix.
        String subject = "GO Launcher HD_v"
                + pActivity.getString(R.string.curVersion) + "_Feedback";
        emailIntent.putExtra("android.intent.extra.SUBJECT", subject);
        // The body opens with blank lines, and the device diagnostics are appended one per line
        // after them.
        String body = "\n\n";
        body = body + "\nProduct=" + Build.PRODUCT;
        body = body + "\nPhoneModel=" + Build.MODEL;
        body = body + "\nROM=" + Build.DISPLAY;
        body = body + "\nBoard=" + Build.BOARD;
        body = body + "\nDevice=" + Build.DEVICE;
        body = body
                + "\nDensity="
                + String.valueOf(pActivity.getResources().getDisplayMetrics().density);
        body = body + "\nPackageName=" + pActivity.getPackageName();
        body = body + "\nAndroidVersion=" + Build.VERSION.RELEASE;
        // Byte counts are divided by 1024 twice with integer division, so 2147483648 bytes becomes
        // "2048MB" and any remainder is dropped.
        body = body + "\nTotalMemSize="
                + ErrorReporter.getTotalInternalMemorySize() / 1024L / 1024L + "MB";
        body = body + "\nFreeMemSize="
                + ErrorReporter.getAvailableInternalMemorySize() / 1024L
                / 1024L + "MB";
        // maxMemory is the VM heap ceiling, truncated to whole megabytes and then cast to int.
        body = body
                + "\nRom App Heap Size="
                + Integer.toString((int) (Runtime.getRuntime().maxMemory()
                        / 1024L / 1024L)) + "MB";

        emailIntent.putExtra("android.intent.extra.TEXT", body);
        emailIntent.setType("plain/text");
        // If no mail app can take the intent, the catch opens a support page in the browser
        // instead.
        try {
            pActivity.startActivity(emailIntent);
        } catch (Exception e) {
            AppUtils.gotoBrowser(pActivity,
                    "http://www.support.example");
        }
    }

    public static void startCopyrightIntent(Activity pActivity) {
        String url = "http://www.portal.example";
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        // Exceptions from startActivity are not caught here.
        pActivity.startActivity(it);
    }

    /**
     * Returns true only when the storage state string equals "mounted". An exception leaves the
     * flag false.
     */
    public static boolean isCanUseSdCard() {
        boolean flag = false;
        try {
            flag = Environment.getExternalStorageState().equals("mounted");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return flag;
    }
}
