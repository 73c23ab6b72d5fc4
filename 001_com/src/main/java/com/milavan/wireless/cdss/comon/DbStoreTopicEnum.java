package com.milavan.wireless.cdss.comon;

/**
 * Topics whose data is kept in local tables (a schema is required before their data is synced).
 */
public enum DbStoreTopicEnum {
    DELIVERY_MSG_TEMPLATE("delivery_msg_template");

    private final String topic;

    DbStoreTopicEnum(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }

    public static DbStoreTopicEnum value(String topic) {
        for (DbStoreTopicEnum e : values()) {
            if (e.topic.equals(topic)) {
                return e;
            }
        }
        return null;
    }
}
