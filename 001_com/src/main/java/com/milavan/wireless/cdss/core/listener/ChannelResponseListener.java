package com.milavan.wireless.cdss.core.listener;

/**
 * The server's answer to a CDSS.request upload of a topic.
 */
public interface ChannelResponseListener {
    void onSuccess(String topic, String requestId, String uploadId);

    void onFail(String topic, String errorCode, String requestId, String errorMsg);
}
