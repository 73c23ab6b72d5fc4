package com.milavan.sdk.msg;

/**
 * CNCDorado.query arguments: the topic and the WHERE text (limited to the current user).
 */
public class DoradoQueryModel {
    private String topic;
    private String where;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }
}
