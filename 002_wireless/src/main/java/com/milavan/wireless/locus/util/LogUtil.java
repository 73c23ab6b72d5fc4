/*
 * Log output of the locus, octans and transfer code, written to Android's log only while the log
 * switch kept by LocusConfig is on (Locus.openLog / closeLog).
 */
package com.milavan.wireless.locus.util;

import android.content.Context;
import android.util.Log;

import com.milavan.wireless.locus.config.LocusConfig;

public class LogUtil {

    private LogUtil() {
    }

    public static void openLog(Context context) {
        LocusConfig.setLogOpen(context, true);
    }

    public static void closeLog(Context context) {
        LocusConfig.setLogOpen(context, false);
    }

    public static boolean enableLog(Context context) {
        return LocusConfig.isLogOpen(context);
    }

    private static boolean on() {
        return LocusConfig.isLogOpen(ApplicationUtil.getApplication());
    }

    public static void d(String tag, String msg) {
        if (on()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (on()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (on()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (on()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (on()) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
