package com.milavan.android.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * The app's log: each line goes to the Android log under its tag ("CNLog" when none is given),
 * with the optional extra appended after " | ".
 */
public class CNLog {

    public static final String DEFAULT_TAG = "CNLog";

    public static void v(String info) {
        v(DEFAULT_TAG, info, null);
    }

    public static void d(String info) {
        d(DEFAULT_TAG, info, null);
    }

    public static void d(String tag, String info) {
        d(tag, info, null);
    }

    public static void e(String tag, String info) {
        e(tag, info, null);
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag(tag), e == null ? "null" : e.getMessage(), e);
    }

    public static void v(String tag, String info, String extra) {
        Log.v(tag(tag), line(info, extra));
    }

    public static void d(String tag, String info, String extra) {
        Log.d(tag(tag), line(info, extra));
    }

    public static void i(String tag, String info, String extra) {
        Log.i(tag(tag), line(info, extra));
    }

    public static void w(String tag, String info, String extra) {
        Log.w(tag(tag), line(info, extra));
    }

    public static void e(String tag, String info, String extra) {
        Log.e(tag(tag), line(info, extra));
    }

    private static String tag(String tag) {
        return TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag;
    }

    private static String line(String info, String extra) {
        String text = info == null ? "null" : info;
        return TextUtils.isEmpty(extra) ? text : text + " | " + extra;
    }
}
