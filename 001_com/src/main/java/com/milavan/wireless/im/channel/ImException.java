package com.milavan.wireless.im.channel;

/**
 * A failed call to the IM server: the server's error code and message.
 */
public class ImException extends Exception {

    private final String mCode;

    public ImException(String code, String message) {
        super(message);
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
