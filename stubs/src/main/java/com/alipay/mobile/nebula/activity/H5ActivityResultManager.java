/*
 * Stand-in for the Nebula H5 container's activity-result manager: the H5 page hands every
 * onActivityResult to the listeners put here.
 */
package com.alipay.mobile.nebula.activity;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class H5ActivityResultManager {

    private static final H5ActivityResultManager INSTANCE = new H5ActivityResultManager();

    private final List<OnH5ActivityResult> listeners = new ArrayList<>();

    public static H5ActivityResultManager getInstance() {
        return INSTANCE;
    }

    public synchronized void put(OnH5ActivityResult listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void remove(OnH5ActivityResult listener) {
        listeners.remove(listener);
    }

    public void sendResult(int requestCode, int resultCode, Intent intent) {
        List<OnH5ActivityResult> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (OnH5ActivityResult listener : copy) {
            listener.onGetResult(requestCode, resultCode, intent);
        }
    }
}
