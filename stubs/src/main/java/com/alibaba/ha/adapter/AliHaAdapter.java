/*
 * Stand-in for the AliHa crash/performance SDK (a vendor library and server): started with its
 * config, it catches uncaught exceptions of the app and keeps crash reports (the vendor SDK
 * uploads them), then hands the exception on to the handler that was there before.
 */
package com.alibaba.ha.adapter;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AliHaAdapter {

    private static final AliHaAdapter INSTANCE = new AliHaAdapter();

    private volatile AliHaConfig mConfig;
    private volatile int mLogEnv;
    private volatile boolean mPerformanceStarted;
    private final List<String> mCrashReports = new ArrayList<>();

    public static AliHaAdapter getInstance() {
        return INSTANCE;
    }

    public synchronized void start(AliHaConfig config, int logEnv) {
        boolean first = mConfig == null;
        mConfig = config;
        mLogEnv = logEnv;
        if (!first) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            synchronized (AliHaAdapter.this) {
                mCrashReports.add(mConfig.appKey + "/" + mConfig.appVersion + " " + thread.getName() + ": " + e);
            }
            Log.e("AliHa", "crash on " + thread.getName(), e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    public void startPerformance() {
        mPerformanceStarted = true;
    }

    public AliHaConfig getConfig() {
        return mConfig;
    }

    public int getLogEnv() {
        return mLogEnv;
    }

    public boolean isPerformanceStarted() {
        return mPerformanceStarted;
    }

    public synchronized List<String> getCrashReports() {
        return new ArrayList<>(mCrashReports);
    }
}
