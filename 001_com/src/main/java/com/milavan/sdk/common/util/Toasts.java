package com.milavan.sdk.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts shown with the gravity registered at start.
 */
public class Toasts {

    private static Context sContext;
    private static int sGravity = -1;

    public static void register(Context context, int gravity) {
        sContext = context.getApplicationContext();
        sGravity = gravity;
    }

    public static void showShort(int resId) {
        if (sContext != null) {
            showShort(sContext.getString(resId));
        }
    }

    public static void showShort(CharSequence text) {
        if (sContext == null) {
            return;
        }
        Toast toast = Toast.makeText(sContext, text, Toast.LENGTH_SHORT);
        if (sGravity != -1) {
            toast.setGravity(sGravity, 0, 0);
        }
        toast.show();
    }
}
