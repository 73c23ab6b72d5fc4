package com.milavan.wireless.sdk.uikit;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toasts; they use the application context, so they outlive the calling page.
 */
public class CNToast {

    public static void showShort(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String text, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
