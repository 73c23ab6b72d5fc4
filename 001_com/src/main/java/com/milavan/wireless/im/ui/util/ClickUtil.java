package com.milavan.wireless.im.ui.util;

import android.os.SystemClock;

/**
 * Guards buttons against double taps.
 */
public class ClickUtil {

    private static final long MIN_INTERVAL = 500;
    private static long sLastClick;

    /** True when this tap follows the last one accepted within half a second. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = sLastClick != 0 && now - sLastClick < MIN_INTERVAL;
        if (!fast) {
            sLastClick = now;
        }
        return fast;
    }
}
