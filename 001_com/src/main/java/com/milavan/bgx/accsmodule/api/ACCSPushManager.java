package com.milavan.bgx.accsmodule.api;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The push channel's listeners: each message that arrives is handed to every registered listener;
 * a listener's failure does not stop the others.
 */
public class ACCSPushManager {

    private static final String TAG = "ACCSPushManager";
    private static final ACCSPushManager INSTANCE = new ACCSPushManager();
    private final List<IACCSListener> listeners = new CopyOnWriteArrayList<>();

    public static ACCSPushManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(IACCSListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(IACCSListener listener) {
        listeners.remove(listener);
    }

    /** A message from the push channel. */
    public void onPushData(BgxPushData data) {
        for (IACCSListener listener : listeners) {
            try {
                listener.onData(data);
            } catch (Exception e) {
                Log.e(TAG, "push listener failed", e);
            }
        }
    }
}
