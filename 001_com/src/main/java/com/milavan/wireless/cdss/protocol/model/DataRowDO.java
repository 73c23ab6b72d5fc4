package com.milavan.wireless.cdss.protocol.model;

import java.io.Serializable;

/**
 * One row of a topic: its JSON data, the app's local id (uploads), the DataSyncMethod and the
 * server uuid.
 */
public class DataRowDO implements Serializable {
    public String data;
    public String localId;
    public int method;
    public String uuid;

    @Override
    public String toString() {
        return "DataRowDO{uuid=" + uuid + ", localId=" + localId + ", method=" + method + ", data=" + data + "}";
    }
}
