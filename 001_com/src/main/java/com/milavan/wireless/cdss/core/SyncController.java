package com.milavan.wireless.cdss.core;

import com.milavan.wireless.cdss.utils.CDSSLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Topics with a request on the way: they are left out of new requests until the answer comes (or
 * the request is a minute old, so a lost answer does not block the topic for good).
 */
public class SyncController {
    private static final long IN_FLIGHT_MS = 60_000;
    private static final Map<String, Long> sInFlight = new HashMap<>();

    public static List<TopicModel> filterTopics(List<TopicModel> topics) {
        List<TopicModel> result = new ArrayList<>();
        if (topics == null) {
            return result;
        }
        long now = System.currentTimeMillis();
        synchronized (sInFlight) {
            for (TopicModel model : topics) {
                Long since = sInFlight.get(model.topicDO.topic);
                if (since != null && now - since < IN_FLIGHT_MS) {
                    CDSSLogger.i("SYNC", "Topic {} is syncing, skip", model.topicDO.topic);
                    continue;
                }
                result.add(model);
            }
        }
        return result;
    }

    public static void addTopics(String[] topics) {
        if (topics == null) {
            return;
        }
        long now = System.currentTimeMillis();
        synchronized (sInFlight) {
            for (String topic : topics) {
                sInFlight.put(topic, now);
            }
        }
    }

    public static void removeTopics(String[] topics) {
        if (topics == null) {
            return;
        }
        synchronized (sInFlight) {
            for (String topic : topics) {
                sInFlight.remove(topic);
            }
        }
    }
}
