package com.milavan.sdk.top.model;

/**
 * A gateway answer: the call's status and, when it succeeded, its data.
 */
public class TopDataWrap<T> {

    public T data;

    public String status_code;

    public String status_message;

    public boolean isDataOk() {
        return "SUCCESS".equals(status_code);
    }
}
