package com.milavan.sdk.msg;

/**
 * CNCDorado.save arguments: the topic and the row (JSON; dorado_uuid names the row it replaces).
 */
public class DoradoSaveModel {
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
