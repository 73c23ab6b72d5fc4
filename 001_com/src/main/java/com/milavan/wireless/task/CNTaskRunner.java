package com.milavan.wireless.task;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs start tasks one after another in the given order: main-thread tasks on the calling (main)
 * thread, the others on one worker thread, each finished before the next begins. A task that
 * throws is logged and the start goes on.
 */
public class CNTaskRunner {

    private static final String TAG = "CNTaskRunner";

    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "cn-task");
        thread.setDaemon(true);
        return thread;
    });
    private final List<String> mFinished = new ArrayList<>();

    public void run(List<CNTask> tasks) {
        for (CNTask task : tasks) {
            if (task.isRunOnMainThread()) {
                runTask(task);
            } else {
                try {
                    mWorker.submit(() -> runTask(task)).get();
                } catch (Exception e) {
                    Log.e(TAG, "task " + task.getName() + " was not run", e);
                }
            }
        }
    }

    /** Names of the tasks that ran to their end, in order, each with the thread it ran on. */
    public synchronized List<String> getFinishedTasks() {
        return new ArrayList<>(mFinished);
    }

    private void runTask(CNTask task) {
        try {
            task.doTask();
            synchronized (this) {
                mFinished.add(task.getName() + "@" + Thread.currentThread().getName());
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "task " + task.getName() + " failed", e);
        }
    }
}
