package com.milavan.wireless.bundle.delivery.util;

import android.util.Log;

/**
 * Debug log of the delivery bundle, written only while enabled.
 */
public class LogUtil {

    private static final String TAG = "Delivery";

    private static volatile boolean sEnable = false;

    public static void enable(boolean enable) {
        sEnable = enable;
    }

    public static void log(String msg) {
        if (sEnable) {
            Log.d(TAG, msg);
        }
    }
}
