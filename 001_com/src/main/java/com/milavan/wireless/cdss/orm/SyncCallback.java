package com.milavan.wireless.cdss.orm;

/**
 * The server's answer to a saveAndSync or deleteAndSync.
 */
public interface SyncCallback {
    void onSuccess(String uuid);

    void onFail(String errorCode, String msg);
}
