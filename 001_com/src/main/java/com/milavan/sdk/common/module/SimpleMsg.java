package com.milavan.sdk.common.module;

/**
 * A failed request's code and message.
 */
public class SimpleMsg {
    private final String code;
    private final String msg;

    public SimpleMsg(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
