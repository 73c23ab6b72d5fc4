package com.milavan.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;

/**
 * Facts about the device and the app that pages are given.
 */
public class Environment {

    /**
     * The user agent handed to H5 and Weex pages, as JSON text: platform, OS version, device and
     * the app's package and version.
     */
    public static String getUserAgent(Context context) {
        JSONObject ua = new JSONObject();
        ua.put("platform", "android");
        ua.put("os_version", Build.VERSION.RELEASE);
        ua.put("sdk_int", Build.VERSION.SDK_INT);
        ua.put("brand", Build.BRAND);
        ua.put("model", Build.MODEL);
        if (context != null) {
            ua.put("package", context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                ua.put("app_version", info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                ua.put("app_version", "");
            }
        }
        return ua.toJSONString();
    }
}
