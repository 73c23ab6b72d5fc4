/*
 * Gives a new main-thread Handler on each call, for posting UI work.
 */
package com.milavan.wireless.bundle.delivery.helper;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    public static Handler getMainHandler() {

        return new Handler(Looper.getMainLooper());
    }

}
