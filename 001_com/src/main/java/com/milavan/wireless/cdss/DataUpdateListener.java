package com.milavan.wireless.cdss;

import com.milavan.wireless.cdss.protocol.model.UpdateInfoDO;

/**
 * Told of the rows of a topic that reached the app.
 */
public interface DataUpdateListener {
    void onUpdate(String topic, UpdateInfoDO updateInfo);
}
