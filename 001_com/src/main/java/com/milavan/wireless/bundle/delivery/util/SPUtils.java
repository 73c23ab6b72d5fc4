package com.milavan.wireless.bundle.delivery.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The delivery bundle's own key-value store ("delivery_sp" preferences); init must run first.
 */
public class SPUtils {

    private static final SPUtils INSTANCE = new SPUtils();

    private SharedPreferences mPreferences;

    public static SPUtils instance() {
        return INSTANCE;
    }

    public void init(Application application) {
        mPreferences = application.getSharedPreferences("delivery_sp", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
