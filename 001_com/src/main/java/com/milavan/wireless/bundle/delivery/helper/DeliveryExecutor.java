/*
 * Runs submitted tasks on one shared fixed pool of 30 threads, created when the class loads.
 * isEmpty and isFull read the pool's active thread count, which is only an estimate.
 */
package com.milavan.wireless.bundle.delivery.helper;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 线程池
 */
public class DeliveryExecutor {
    public static final String TAG = "DeliveryExecutor";

    private static final int THREADS_COUNT = 30;

    private static ThreadPoolExecutor executor;

    static {
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(THREADS_COUNT);
    }

    public static void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        } else {
            Log.w(TAG, "DeliveryExecutor is dead", new Throwable());
        }
    }

    public static boolean isEmpty() {
        return executor != null && executor.getActiveCount() == 0;
    }

    public static boolean isFull() {
        // Full means all 30 threads are busy; new tasks still queue in that state instead of being
        // refused.
        return executor == null || executor.getActiveCount() == THREADS_COUNT;
    }

}
