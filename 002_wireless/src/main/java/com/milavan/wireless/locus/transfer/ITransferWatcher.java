/*
 * Performs uploads of location batches for a topic and request id, reporting results through its
 * callback.
 */
package com.milavan.wireless.locus.transfer;

public interface ITransferWatcher {
    void init();

    String getUserId();

    void notifyUpload(String topic, String locations, String requestId);

    void setCallback(ITransferCallback callback);

    ITransferCallback getCallback();

    // is mean sdk is available or is implement
    boolean isValid();
}
