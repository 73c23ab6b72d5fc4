package com.milavan.wireless.concurrent;

/**
 * A task with a name, shown when it fails.
 */
public abstract class TaggedRunnable implements Runnable {

    private final String mTag;

    public TaggedRunnable(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }
}
