/*
 * Reports whether the device counts as a tablet by its screen size class, and whether it can make
 * phone calls.
 */
package com.go.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

/**
 * What kind of device this is.
 */
public class DeviceUtils {

    /**
     * A tablet has a large or extra-large screen.
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size class bits of screenLayout; large and extra-large both
        // compare at or above LARGE.
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * True when the device has a phone radio.
     */
    public static boolean isSupportPhoneCall(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service counts as no phone, the same as PHONE_TYPE_NONE.
        return manager != null && manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }
}
