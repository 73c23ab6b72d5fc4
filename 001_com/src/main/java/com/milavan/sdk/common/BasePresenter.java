package com.milavan.sdk.common;

/**
 * A presenter of the SDK's model-view-presenter screens.
 */
public interface BasePresenter {
    void start();
}
