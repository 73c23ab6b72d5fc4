/*
 * Holds one shared pool of two worker threads in a static field. open() creates the pool,
 * execute() hands tasks to it, and close() shuts it down and nulls the field, so a later open()
 * builds a new pool. A task given while no pool exists is logged with a stack trace and dropped.
 */
package com.milavan.wireless.sdk.scan.alipayscan.util;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public final class ZbarDecodeExecutor {
    public static final String TAG = "ZbarDecodeExecutor";
    private static final int THREADS_COUNT = 2;
    private static ThreadPoolExecutor executor;

    public static boolean isEmpty() {
        // False when no pool exists, so a closed executor never reads as idle.
        return executor != null && executor.getActiveCount() == 0;
    }

    public static boolean isFull() {
        // A missing pool counts as full; 2 matches the pool size used in open().
        return executor == null || executor.getActiveCount() == 2;
    }

    public static void open() {
        // Calling open() again while the pool is open keeps the current pool and its threads.
        if (executor != null && !executor.isShutdown()) {
            return;
        }
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(2);
        Log.d(TAG, "Open Successfully : " + executor);
    }

    public static void execute(Runnable r) {
        if (executor != null) {
            executor.execute(r);
        } else {
            Log.w(TAG, "Executor is dead", new Throwable());
        }
    }

    public static void close() {
        if (executor != null && !executor.isShutdown()) {
            try {
                executor.shutdown();
                Log.d(TAG, "Shutdown Successfully : " + executor);
                executor = null;
            } catch (Exception e) {
                Log.e(TAG, "Shutdown executor failed");
            }
        }
    }
}
