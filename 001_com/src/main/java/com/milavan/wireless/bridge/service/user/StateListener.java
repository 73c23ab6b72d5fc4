package com.milavan.wireless.bridge.service.user;

/**
 * Told of login state changes: 1 logged in, 2 logged out.
 */
public interface StateListener {

    void onStateChanged(int state);
}
