package com.milavan.wireless.cdss.protocol.model;

import java.io.Serializable;

public class SyncTopicDO implements Serializable {
    public String topic;
    public String sequence;
}
