package com.milavan.wireless.sdk.scan.alipayscan.util;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 扫码串行线程池，同 {@link AIExecutor}：{@link #open()} 开启，{@link #execute(Runnable)} 添加任务，{@link #close()} 关闭
 */
public class ScanExecutor {
    public static final String TAG = "ScanExecutor";

    private static ThreadPoolExecutor executor;

    public static void open() {
        if (executor != null && !executor.isShutdown()) {
            return;
        }
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
    }

    public static void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        } else {
            Log.w(TAG, "Executor is dead", new Throwable());
        }
    }

    public static void close() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            executor = null;
        }
    }
}
