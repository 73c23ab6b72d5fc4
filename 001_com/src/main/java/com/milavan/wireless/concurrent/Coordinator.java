package com.milavan.wireless.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks off the main thread (a small pool of daemon threads) and posts tasks to the main
 * thread, now or after a delay.
 */
public class Coordinator {

    private static final Coordinator INSTANCE = new Coordinator();

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "coordinator-" + mCount.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    public static Coordinator getInstance() {
        return INSTANCE;
    }

    /** Runs the task on a background thread; an exception it throws is logged, not rethrown. */
    public void postTask(final Runnable task) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable e) {
                    android.util.Log.e("Coordinator", "task " + name(task) + " failed", e);
                }
            }
        });
    }

    public void postUiTask(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public void postUiTask(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    private static String name(Runnable task) {
        return task instanceof TaggedRunnable ? ((TaggedRunnable) task).getTag() : task.getClass().getName();
    }
}
