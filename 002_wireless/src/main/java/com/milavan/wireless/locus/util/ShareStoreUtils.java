/*
 * Reads and writes single string and int values in a private SharedPreferences file named after
 * the given class's simple name, so each class gets its own file. A null context, class or key
 * makes writes do nothing and reads return null or 0.
 */
package com.milavan.wireless.locus.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareStoreUtils {

    public static void setString(Context context, Class<?> impl, String key, String content) {
        if (context == null || impl == null || key == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(impl.getSimpleName(), Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after the write sees the new value.
        pref.edit().putString(key, content).apply();
    }

    public static String getString(Context context, Class<?> impl, String key) {
        if (context == null || impl == null || key == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(impl.getSimpleName(), Context.MODE_PRIVATE);
        // A missing key reads as an empty string, unlike the null returned for bad arguments.
        return pref.getString(key, "");
    }

    public static void setInt(Context context, Class<?> impl, String key, int content) {
        if (context == null || impl == null || key == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(impl.getSimpleName(), Context.MODE_PRIVATE);
        pref.edit().putInt(key, content).apply();
    }

    public static int getInt(Context context, Class<?> impl, String key) {
        if (context == null || impl == null || key == null) {
            return 0;
        }
        SharedPreferences pref = context.getSharedPreferences(impl.getSimpleName(), Context.MODE_PRIVATE);
        return pref.getInt(key, 0);
    }
}
