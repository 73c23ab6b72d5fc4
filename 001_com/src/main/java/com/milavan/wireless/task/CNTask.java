package com.milavan.wireless.task;

/**
 * One step of the app's start; a CNTaskRunner runs it on the main thread or on its worker thread.
 */
public abstract class CNTask {

    private final String mName;
    private final boolean mRunOnMainThread;

    public CNTask(String name, boolean runOnMainThread) {
        mName = name;
        mRunOnMainThread = runOnMainThread;
    }

    public String getName() {
        return mName;
    }

    public boolean isRunOnMainThread() {
        return mRunOnMainThread;
    }

    public abstract void doTask();
}
