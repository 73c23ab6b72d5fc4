package com.milavan.octopussdk.event.mtop;

import com.milavan.octopussdk.observer.IMessage;

import org.json.JSONObject;

/**
 * A gateway answer: the API called and the reply ({"data": ...}).
 */
public class MtopMessage implements IMessage {
    public String method;
    public JSONObject res;

    public MtopMessage(String method, JSONObject res) {
        this.method = method;
        this.res = res;
    }
}
