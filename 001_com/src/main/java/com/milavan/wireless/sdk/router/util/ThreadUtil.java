package com.milavan.wireless.sdk.router.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Main thread helpers.
 */
public class ThreadUtil {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnUiThread(Runnable task) {
        MAIN_HANDLER.post(task);
    }
}
