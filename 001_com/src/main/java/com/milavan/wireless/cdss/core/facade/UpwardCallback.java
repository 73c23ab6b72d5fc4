package com.milavan.wireless.cdss.core.facade;

import com.milavan.wireless.cdss.protocol.response.UpwardRequestResponseDataRow;

/**
 * Waits for the server's answer to one uploaded row (matched by topic and local id).
 */
public interface UpwardCallback {
    String getTopic();

    void onCallback(UpwardRequestResponseDataRow row);

    String getUUid();

    String getLocalId();
}
