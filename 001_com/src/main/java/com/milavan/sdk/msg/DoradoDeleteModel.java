package com.milavan.sdk.msg;

/**
 * CNCDorado.delete arguments: the topic and the row (JSON with its dorado_uuid).
 */
public class DoradoDeleteModel {
    private String topic;
    private String doradoData;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getDoradoData() {
        return doradoData;
    }

    public void setDoradoData(String doradoData) {
        this.doradoData = doradoData;
    }
}
