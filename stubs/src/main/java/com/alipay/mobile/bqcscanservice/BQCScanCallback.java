/*
 * Stand-in for the mPaaS scan SDK (BQC scan service): the camera and scan callbacks of CameraHandler.
 */
package com.alipay.mobile.bqcscanservice;

import android.hardware.Camera;

public interface BQCScanCallback {
    void onPreOpenCamera();

    void onSetEnable();

    void onOuterEnvDetected(boolean outer);

    void onCameraOpened();

    void onStartingPreview();

    void onCameraReady();

    void onPreviewFrame(byte[] data, Camera camera);

    void onPreviewFrameShow();

    void onParametersSetted(long postcode);

    void onCameraParametersSetFailed();

    void onEngineLoadSuccess();

    void onSurfaceUpdated();

    void onSurfaceAvaliable();

    void onCameraManualFocusResult(boolean success);

    void onCameraAutoFocus(boolean success);

    void onCameraClose();

    void onCameraFrameRecognized(boolean recognized, long cost);

    void onError(BQCScanError error);
}
