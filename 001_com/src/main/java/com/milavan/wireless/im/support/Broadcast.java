package com.milavan.wireless.im.support;

import java.io.Serializable;
import java.util.Map;

/**
 * Sends the engine's events (an action and its data) to the app.
 */
public interface Broadcast {
    void sendBroadcast(String action, Map<String, Serializable> broadcastData);
}
