/*
 * Receives the outcome of an upload: success, or failure with error details.
 */
package com.milavan.wireless.locus.transfer;

public interface ITransferCallback {
    void onSuccess(String deviceId, String record, String extraInfo);

    void onFail(String deviceId, String record, String extraInfo, String errorInfo);
}
