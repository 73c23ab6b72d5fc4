package com.milavan.sdk.common.base;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one HTTP request queue (Volley).
 */
public class RequestManager {

    private static volatile RequestQueue sRequestQueue;

    public static synchronized void init(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    /**
     * The queue; throws when {@link #init(Context)} has not run.
     */
    public static RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            throw new IllegalStateException("RequestManager not initialized");
        }
        return sRequestQueue;
    }

    /**
     * The queue, or null when {@link #init(Context)} has not run.
     */
    public static RequestQueue getRequestQueueNoThrowable() {
        return sRequestQueue;
    }
}
