package com.milavan.bgx.accsmodule.api;

/**
 * One push message: its payload text.
 */
public class BgxPushData {
    private final String data;

    public BgxPushData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
