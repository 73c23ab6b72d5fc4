/*
 * Keeps one process-wide single-thread pool in a static field, so tasks given to execute run one
 * at a time in the order they were submitted. open creates the pool unless a live one already
 * exists, and close shuts it down and clears the field. Between those two calls execute queues
 * work; outside them it only logs a warning.
 */
package com.milavan.wireless.sdk.scan.alipayscan.util;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 扫码串行线程池，存在一个线程处理扫描事件，调用 {@link #open()} 开启线程，
 * 使用 {@link #execute(Runnable)} 添加任务，使用 {@link #close()} 关闭
 */
public class AIExecutor {
    public static final String TAG = "AIExecutor";

    private static final int THREADS_COUNT = 1;
    private static ThreadPoolExecutor executor;

    /** 关闭线程池，不再允许添加任务 */
    public static void close() {
        if (executor != null && !executor.isShutdown()) {
            try {
                executor.shutdown();
                Log.d(TAG, "Shutdown Successfully : " + executor);
                // Clearing the field makes later execute calls log a warning instead of reaching a
                // shut-down pool, and it lets open build a fresh pool.
                executor = null;
            } catch (Exception e) {
                Log.e(TAG, "Shutdown executor failed");
            }
        }
    }

    public static void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        } else {
            // The task is dropped and never run; the Throwable puts the caller's stack trace in
            // the log.
            Log.w(TAG, "Executor is dead", new Throwable());
        }
    }

    /** 当前线程池中是否为空(当前线程池里是否有任务在执行) */
    public static boolean isEmpty() {
        return (executor != null && executor.getActiveCount() == 0);
    }

    /** 线程池未开启或所有线程都在执行任务时返回 true */
    public static boolean isFull() {
        return executor == null || executor.getActiveCount() == THREADS_COUNT;
    }

    /** 开启线程池，允许添加任务 */
    public static void open() {
        // Calling open again while the pool is open keeps the current pool and its thread.
        if (executor != null && !executor.isShutdown()) {
            return;
        }
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(THREADS_COUNT);
        Log.d(TAG, "Open Successfully : " + executor);
    }
}
