package com.milavan.sdk.common.util;

import android.content.SharedPreferences;

import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.service.ServiceContainer;

/**
 * App-wide preferences: the app's own preferences of CourierSDK. Reads give the default and writes
 * are dropped while no config service is registered.
 */
public class PreferencesUtils {

    private static SharedPreferences preferences() {
        if (ServiceContainer.getInstance().getService("ConfigService") == null) {
            return null;
        }
        return CourierSDK.instance().preferences();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = preferences();
        return sp == null || key == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences sp = preferences();
        if (sp != null && key != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public static String getString(String key, String defValue) {
        SharedPreferences sp = preferences();
        return sp == null || key == null ? defValue : sp.getString(key, defValue);
    }
}
