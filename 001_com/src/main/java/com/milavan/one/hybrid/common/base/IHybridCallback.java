package com.milavan.one.hybrid.common.base;

/**
 * Receives the answer of an asynchronous hybrid call.
 */
public interface IHybridCallback {
    void onResult(HybridResponse response);
}
