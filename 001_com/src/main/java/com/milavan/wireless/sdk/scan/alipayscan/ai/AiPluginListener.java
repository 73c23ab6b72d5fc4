package com.milavan.wireless.sdk.scan.alipayscan.ai;

/**
 * Receives what a plugin recognised in a frame.
 */
public interface AiPluginListener<T> {
    void onResult(T result);
}
