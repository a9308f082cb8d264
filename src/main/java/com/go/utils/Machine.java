/*
 * Answers device and environment questions: a persisted random device id, a language-country tag,
 * model, network, SIM-operator and locale checks, a screen-size class and voice-search support.
 * The device id lives in the private SharedPreferences file "randomdeviceid". It is generated on
 * the first call that finds only the DEFAULT_RANDOM_DEVICE_ID default there, and stored values are
 * returned from then on. isLocalAreaCodeMatch and isCnUser reach telephony through
 * LauncherApplication.getInstance(); the other checks use the Context or Activity passed in.
 */
package com.go.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.R;

import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Machine {

    private final static String RANDOM_DEVICE_ID = "random_device_id";
    private final static String DEFAULT_RANDOM_DEVICE_ID = "0000000000000000";
    private final static String SHAREDPREFERENCES_RANDOM_DEVICE_ID = "randomdeviceid";
    /**
     * Public and non-final, so any class can reassign it. It starts at 72.
     */
    public static int sLEPHONE_ICON_SIZE = 72;

    /**
     * Exact Build.MODEL values isLephone accepts. The comparison is case-sensitive.
     */
    private final static String LEPHONEMODEL[] = { "3GW100", "3GW101",
            "3GC100", "3GC101", "K1" };

    /**
     * A stored value other than the default is returned as is, so the id stays stable across
     * calls. Otherwise a new id is elapsedRealtime plus the absolute value of a random long. For
     * example, 5000 ms plus |-42| gives "5042". It is committed before being returned.
     */
    public static String getVirtualIMEI(Context context) {
        String deviceidString;
        String deviceid = getDeviceIdFromSharedpreference(context);
        if (deviceid != null && deviceid.equals(DEFAULT_RANDOM_DEVICE_ID)) {
            long randomDeviceid = SystemClock.elapsedRealtime();
            Random rand = new Random();
            long randValue = rand.nextLong();
            // Math.abs(Long.MIN_VALUE) is still negative, so the value is nudged up by one first.
            if (randValue == Long.MIN_VALUE) {
                randValue += 1;
            }
            randomDeviceid += Math.abs(randValue);
            saveDeviceIdToSharedpreference(context, randomDeviceid);
            deviceidString = String.valueOf(randomDeviceid);
        } else {
            deviceidString = deviceid;
        }
        return deviceidString;
    }

    private static void saveDeviceIdToSharedpreference(Context context,
            long deviceId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHAREDPREFERENCES_RANDOM_DEVICE_ID, Context.MODE_PRIVATE);
        String device = String.valueOf(deviceId);
        // commit() writes synchronously, so the next getVirtualIMEI call already sees the new id.
        sharedPreferences.edit().putString(RANDOM_DEVICE_ID, device).commit();
    }

    private static String getDeviceIdFromSharedpreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHAREDPREFERENCES_RANDOM_DEVICE_ID, Context.MODE_PRIVATE);
        String randomDeviceid = sharedPreferences.getString(RANDOM_DEVICE_ID,
                DEFAULT_RANDOM_DEVICE_ID);
        return randomDeviceid;
    }

    /**
     * Produces tags like "en-US". A locale with no country gives "en-", and "error" is returned
     * only if formatting throws.
     */
    public static String language() {
        String lang = null;
        try {
            lang = String.format("%s-%s", Locale.getDefault().getLanguage(),
                    Locale.getDefault().getCountry());
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalFormatException e) {
            e.printStackTrace();
        }
        if (lang == null) {
            lang = "error";
        }
        return lang;
    }

    public static boolean isLephone() {
        String model = Build.MODEL;

        if (model != null) {
            for (int i = 0, size = LEPHONEMODEL.length; i < size; ++i) {
                if (model.equals(LEPHONEMODEL[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isNetworkOK(Context context) {
        boolean reslut = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo network = cm.getActiveNetworkInfo();
                if (network != null && network.isConnected()) {
                    reslut = true;
                }
            }
        }
        return reslut;
    }

    /**
     * A null or empty array gives false. A "-1" in the first slot is a wildcard that matches any
     * SIM; it is checked only at index 0. Otherwise each non-empty entry is a prefix test on the
     * SIM operator code. For example, {"460", "310"} against "46001" matches on "460". A null
     * operator gives false.
     */
    public static boolean isLocalAreaCodeMatch(String[] areaArray) {
        boolean match = false;
        String areastring = null;
        if (areaArray != null && areaArray.length != 0) {

            if ("-1".equals(areaArray[0])) {
                return true;
            } else {

                final LauncherApplication app = LauncherApplication
                        .getInstance();
                final TelephonyManager manager = (TelephonyManager) app
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String simOperator = manager.getSimOperator();
                if (simOperator == null) {
                    return false;
                }

                for (int index = 0, size = areaArray.length; index < size; index++) {
                    areastring = areaArray[index];
                    if (areastring == null || areastring.length() == 0) {
                        continue;
                    }

                    // An entry longer than the operator code cannot be a prefix, so it is skipped.
                    if (areastring.length() <= simOperator.length()) {
                        String subString = simOperator.substring(0,
                                areastring.length());
                        if (subString.equals(areastring)) {
                            match = true;
                            break;
                        }
                    } else {
                        match = false;
                    }
                }
            }
        }

        return match;
    }

    /**
     * With no ready SIM or an empty operator code, it falls back to the default locale's country
     * containing "CN". Otherwise it checks whether the operator code starts with "460". A null
     * application instance gives false.
     */
    public static boolean isCnUser() {
        boolean isCn = false;
        Context context = LauncherApplication.getInstance();
        if (context != null) {
            TelephonyManager manager = (TelephonyManager) LauncherApplication
                    .getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            boolean isNoSIM = manager.getSimState() != TelephonyManager.SIM_STATE_READY;
            String simOperator = manager.getSimOperator();
            if (isNoSIM || TextUtils.isEmpty(simOperator) ) {
                String curCountry = Locale.getDefault().getCountry();
                if (curCountry != null && curCountry.contains("CN")) {
                    isCn = true;
                }
            } else {
                if (simOperator.startsWith("460")) {
                        isCn = true;
                }
            }
        }
        return isCn;
    }

    /**
     * Null activity gives false. Both phone-call support and a screen under 5 inches are needed to
     * count as not a pad.
     */
    public static boolean isNotPad(Activity activity) {
        return (activity != null) && DeviceUtils.isSupportPhoneCall(activity)
                && DrawUtils.getScreenInches(activity) < 5;
    }

    public static final int SCREEN_SIZE_TYPE_TEN = 10;
    public static final int SCREEN_SIZE_TYPE_SEVEN = 7;

    public static boolean isBigScreen(Activity activity) {
        return getScreenSize(activity) == SCREEN_SIZE_TYPE_TEN;
    }

    /**
     * Reads the integer resource screen_size_type, so the result follows whichever resource
     * qualifiers the device matches. isBigScreen compares it with SCREEN_SIZE_TYPE_TEN.
     */
    public static int getScreenSize(Activity activity) {
        int size = activity.getResources().getInteger(
                R.integer.screen_size_type);
        return size;
    }

    /**
     * True when at least one installed activity handles RecognizerIntent.ACTION_WEB_SEARCH.
     */
    public static boolean isSupportVoiceRecognition(Context context) {
        final PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
                RecognizerIntent.ACTION_WEB_SEARCH), 0);
        if (activities.size() != 0) {
            return true;
        }
        return false;
    }
}
