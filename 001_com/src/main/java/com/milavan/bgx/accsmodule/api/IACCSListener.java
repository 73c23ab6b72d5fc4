package com.milavan.bgx.accsmodule.api;

/**
 * Receives push messages.
 */
public interface IACCSListener {
    void onData(BgxPushData bgxPushData) throws Exception;
}
