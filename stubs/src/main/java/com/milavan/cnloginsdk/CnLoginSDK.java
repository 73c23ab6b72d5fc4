/*
 * Stand-in for the sign-in SDK's account pages (the vendor's account security center, where the
 * bound Alipay account is changed): no such page can be had here, so a request to open it is only
 * kept (the activity it came from) and logged.
 */
package com.milavan.cnloginsdk;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;

public class CnLoginSDK {

    private static WeakReference<Activity> sSafeCenterFrom = new WeakReference<>(null);

    public static void openSafeCenter(Activity from) {
        sSafeCenterFrom = new WeakReference<>(from);
        Log.i("CnLoginSDK", "account security center asked from " + (from == null ? null : from.getClass().getSimpleName()));
    }

    /** The activity the security center was last asked from, null if none. */
    public static Activity getSafeCenterFrom() {
        return sSafeCenterFrom.get();
    }
}
