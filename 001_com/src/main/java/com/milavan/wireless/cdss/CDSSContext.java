package com.milavan.wireless.cdss;

import android.content.Context;

/**
 * Process-wide CDSS state: the app context, the bound user (also read by reflection as userId),
 * the app's group and whether the app is in the foreground.
 */
public class CDSSContext {
    public static Context appContext;
    public static volatile String userId;
    public static String group;
    public static String appVersion;
    public static String env;
    public static volatile boolean sAppOnForeground;

    public static String getBindUser() {
        return userId;
    }
}
