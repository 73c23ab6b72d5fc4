package com.milavan.octopussdk.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Counts how many times each content was shown, in the store {@link SharedPreferencesHelper} reads.
 */
public class SPTool {

    public static synchronized void increment(Context context, String contentId) {
        if (context == null || TextUtils.isEmpty(contentId)) {
            return;
        }
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(SharedPreferencesHelper.FILE, Context.MODE_PRIVATE);
        int count = 0;
        try {
            count = Integer.parseInt(preferences.getString(contentId, "0"));
        } catch (NumberFormatException ignored) {
            // An unreadable count starts again from 0.
        }
        preferences.edit().putString(contentId, String.valueOf(count + 1)).commit();
    }
}
