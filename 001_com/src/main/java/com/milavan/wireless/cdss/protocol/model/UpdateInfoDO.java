package com.milavan.wireless.cdss.protocol.model;

import java.io.Serializable;
import java.util.List;

/**
 * Rows of a topic that reached the app, handed to the DataUpdateListeners.
 */
public class UpdateInfoDO implements Serializable {
    public String topic;
    public String sequence;
    public List<DataRowDO> childList;

    public String getTopic() {
        return topic;
    }

    public String getSequence() {
        return sequence;
    }

    public List<DataRowDO> getChildList() {
        return childList;
    }
}
