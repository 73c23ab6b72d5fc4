package com.milavan.wireless.cdss.protocol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter for user_data_upload_snapshot; unset numbers (-1, or an unknown method) do not filter.
 */
public class UpwardRequestOption {
    public String userId;
    public String localId;
    public String topic;
    public String uuid;
    public long id = -1;
    private final List<Long> idList = new ArrayList<>();
    public int method = -1;
    public int status = -1;
    public int statusUpdate = -1;
    public int limit;
    public long gmtCreateBefore;

    public List<Long> getIdList() {
        return idList;
    }

    @Override
    public String toString() {
        return "UpwardRequestOption{userId=" + userId + ", topic=" + topic + ", localId=" + localId + ", id=" + id + ", status=" + status + ", statusUpdate=" + statusUpdate + "}";
    }
}
