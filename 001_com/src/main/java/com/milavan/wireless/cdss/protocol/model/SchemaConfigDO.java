package com.milavan.wireless.cdss.protocol.model;

import java.io.Serializable;
import java.util.List;

/**
 * The store a topic's data is kept in, sent by the server with the init answer: for a DB store,
 * the local tables (root table first, then the sub-item tables).
 */
public class SchemaConfigDO implements Serializable {
    public static final int STORE_TYPE_NOT_INIT = 0;
    public static final int DB_STORE = 1;

    public String topic;
    public boolean success;
    public int storeType;
    public List<DBInfoDO> dbInfoList;

    public boolean isSuccess() {
        return success;
    }

    public List<DBInfoDO> getDbInfoList() {
        return dbInfoList;
    }

    public String getTopic() {
        return topic;
    }
}
