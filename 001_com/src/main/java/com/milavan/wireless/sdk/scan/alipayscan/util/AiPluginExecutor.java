/*
 * Works as the same single-thread serial queue as AIExecutor, but each instance owns its own pool,
 * so separate callers get separate queues. Tasks passed to execute before open or after close are
 * logged and not run.
 */
package com.milavan.wireless.sdk.scan.alipayscan.util;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 扫码串行线程池，存在一个线程处理扫描事件，调用 {@link #open()} 开启线程，
 * 使用 {@link #execute(Runnable)} 添加任务，使用 {@link #close()} 关闭
 */
public final class AiPluginExecutor {
    public static final String TAG = "AiPluginExecutor";

    private static final int THREADS_COUNT = 1;
    private ThreadPoolExecutor executor;

    /** 关闭线程池，不再允许添加任务 */
    public void close() {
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

    public void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        } else {
            // A task submitted while the pool is closed is skipped; the Throwable records where
            // the call came from.
            Log.w(TAG, "Executor is dead", new Throwable());
        }
    }

    /** 当前线程池中是否为空(当前线程池里是否有任务在执行) */
    public boolean isEmpty() {
        return (executor != null && executor.getActiveCount() == 0);
    }

    /** 线程池未开启或所有线程都在执行任务时返回 true */
    public boolean isFull() {
        return executor == null || executor.getActiveCount() == THREADS_COUNT;
    }

    /** 开启线程池，允许添加任务 */
    public void open() {
        // There is no live-pool check here: every call builds a new single-thread pool, and the
        // field then refers only to that pool.
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(THREADS_COUNT);
        Log.d(TAG, "Open Successfully : " + executor);
    }
}
