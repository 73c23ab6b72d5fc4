package com.milavan.wireless.cdss.protocol.model;

import java.io.Serializable;

/**
 * A row upload kept in user_data_upload_snapshot until the server answers it.
 */
public class UpwardRequestDO implements Serializable {
    public long id;
    public long gmtCreate;
    public long gmtModified;
    public String userId;
    public String localId;
    public String topic;
    public String uuid;
    public String data;
    public int method;
    public int status;

    @Override
    public String toString() {
        return "UpwardRequestDO{id=" + id + ", topic=" + topic + ", localId=" + localId + ", uuid=" + uuid + ", method=" + method + ", status=" + status + "}";
    }
}
