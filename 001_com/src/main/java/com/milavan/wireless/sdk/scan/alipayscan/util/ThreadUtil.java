/*
 * Lazily creates and caches one Handler bound to the main looper, so posted Runnables run on the
 * UI thread.
 */
package com.milavan.wireless.sdk.scan.alipayscan.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    private static Handler mainHandler;

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
