package com.milavan.octopussdk.event.top;

import com.milavan.octopussdk.event.EventManager;

/**
 * The TOP source: results of the app's TOP gateway calls are handed on.
 */
public class TopAdapter {
    public static void start() {
        EventManager.getInstance().addSource(TopAdapter.class);
    }

    public static void onResult(TopMessage message) {
        EventManager.getInstance().post(TopAdapter.class, message);
    }
}
