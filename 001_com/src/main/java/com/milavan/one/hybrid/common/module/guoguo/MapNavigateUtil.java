package com.milavan.one.hybrid.common.module.guoguo;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the map apps that navigation can hand over to are installed.
 */
public class MapNavigateUtil {
    public static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
    public static final String AMAP_PACKAGE = "com.autonavi.minimap";

    public static boolean isBaiduMapInstalled(Context context) {
        return isInstalled(context, BAIDU_MAP_PACKAGE);
    }

    public static boolean isAmapInstalled(Context context) {
        return isInstalled(context, AMAP_PACKAGE);
    }

    private static boolean isInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
