/*
 * Android Handler that holds only a weak reference to a target object and passes it, null once
 * collected, to the two-argument handleMessage, which does nothing unless a subclass overrides it.
 */
package com.milavan.wireless.bundle.delivery.voiceinput;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler<T> extends Handler {
    private WeakReference<T> mReference;

    public WeakHandler(T t) {
        this.mReference = new WeakReference(t);
    }

    public void handleMessage(Message message) {
        handleMessage(this.mReference.get(), message);
    }

    protected void handleMessage(T t, Message message) {
    }
}
