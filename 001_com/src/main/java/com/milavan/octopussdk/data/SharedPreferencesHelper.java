package com.milavan.octopussdk.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the show-count store that {@link SPTool} writes.
 */
public class SharedPreferencesHelper {
    static final String FILE = "octopus_show_times";

    private final SharedPreferences mPreferences;

    public SharedPreferencesHelper(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * The count stored for a content id, or null when it was never shown.
     */
    public SpModel get(String key) {
        String value = mPreferences.getString(key, null);
        return value == null ? null : new SpModel(value);
    }
}
