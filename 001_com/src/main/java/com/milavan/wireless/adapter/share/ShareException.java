package com.milavan.wireless.adapter.share;

/**
 * A share that failed.
 */
public class ShareException extends Exception {
    public ShareException(String message) {
        super(message);
    }
}
