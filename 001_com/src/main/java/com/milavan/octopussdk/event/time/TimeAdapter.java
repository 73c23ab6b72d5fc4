package com.milavan.octopussdk.event.time;

import android.os.Handler;
import android.os.Looper;

import com.milavan.octopussdk.event.EventManager;

/**
 * The clock source: a TimeMessage every minute.
 */
public class TimeAdapter {
    private static final long PERIOD = 60 * 1000L;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static boolean sTicking;

    public static synchronized void start() {
        EventManager.getInstance().addSource(TimeAdapter.class);
        if (sTicking) {
            return;
        }
        sTicking = true;
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventManager.getInstance().post(TimeAdapter.class, new TimeMessage(System.currentTimeMillis()));
                HANDLER.postDelayed(this, PERIOD);
            }
        }, PERIOD);
    }
}
