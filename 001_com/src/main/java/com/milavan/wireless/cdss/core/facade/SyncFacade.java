package com.milavan.wireless.cdss.core.facade;

import com.milavan.wireless.cdss.core.UpwardSync;
import com.milavan.wireless.cdss.protocol.model.DataRowDO;

import java.util.Collections;

public class SyncFacade {

    /**
     * Uploads one changed row of a topic.
     */
    public static void request(String topic, DataRowDO row, String requestId) {
        UpwardSync.request(topic, Collections.singletonList(row), requestId);
    }

    /**
     * Uploads raw data for a topic; the answer reaches the topic's ChannelResponseListeners.
     */
    public static void request(String topic, String data, String requestId) {
        UpwardSync.request(topic, data, requestId);
    }
}
