package com.milavan.wireless.sdk.router.util;

import android.app.Activity;
import android.util.Log;

import java.util.List;

/**
 * Router log, switched by Config.log(boolean).
 */
public class LogUtil {
    private static final String TAG = "Router";
    private static boolean sEnable;

    public static void enable(boolean enable) {
        sEnable = enable;
    }

    public static void log(String msg) {
        if (sEnable) {
            Log.d(TAG, msg);
        }
    }

    /**
     * One line per activity: its class and the route URI it was opened with.
     */
    public static String logActivityStackInfo(List<Activity> activities) {
        StringBuilder sb = new StringBuilder();
        if (activities != null) {
            for (Activity activity : activities) {
                sb.append('\n').append(activity.getClass().getName());
                if (activity.getIntent() != null) {
                    sb.append(' ').append(activity.getIntent().getStringExtra("NTeRQWvye18AkPd6G"));
                }
            }
        }
        return sb.toString();
    }
}
