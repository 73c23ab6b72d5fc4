package com.milavan.sdk.user.api;

/**
 * A gateway failure whose message the screen shows highlighted: its code and message.
 */
public class HighLightError {
    public String code;
    public String message;

    public HighLightError(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
