package com.milavan.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.milavan.base.service.BgxConfigService;
import com.milavan.sdk.service.ServiceContainer;

/**
 * App-wide preferences, in the default preferences of the app context held by the config service.
 * Reads give the default and writes are dropped while no config service is registered.
 */
public class PreferencesUtils {

    private static SharedPreferences preferences() {
        BgxConfigService config = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (config == null || config.context == null) {
            return null;
        }
        Context context = config.context;
        return PreferenceManager.getDefaultSharedPreferences(context);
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
