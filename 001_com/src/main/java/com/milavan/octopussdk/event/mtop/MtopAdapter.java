package com.milavan.octopussdk.event.mtop;

import com.milavan.octopussdk.event.EventManager;

import org.json.JSONObject;

/**
 * The gateway source: answers of the engine's API calls are handed on as MtopMessages.
 */
public class MtopAdapter {
    public static void start() {
        EventManager.getInstance().addSource(MtopAdapter.class);
    }

    public static void onResponse(String api, JSONObject res) {
        EventManager.getInstance().post(MtopAdapter.class, new MtopMessage(api, res));
    }
}
