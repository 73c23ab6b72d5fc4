/*
 * Gates android.util.Log output behind the static isOpen flag, which starts false, so every call
 * stays silent until some code sets the flag. The one-argument forms log under the tag ScanLog.
 */
package com.milavan.wireless.sdk.scan.alipayscan.util;

import android.util.Log;

public class ScanLog {

    private static final String TAG        = "ScanLog";
    /**
     * The flag is public and mutable and is read on each call, so toggling it takes effect
     * immediately.
     */
    public static        boolean isOpen    = false;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isOpen) {
            Log.d(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isOpen) {
            Log.e(tag, msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isOpen) {
            Log.i(tag, msg);
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (isOpen) {
            Log.w(tag, msg);
        }
    }
}
