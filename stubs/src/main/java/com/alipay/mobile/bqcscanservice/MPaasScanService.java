/*
 * Stand-in for the mPaaS scan SDK (BQC scan service): the scan service that owns the camera and
 * runs the registered engines on the preview frames.
 */
package com.alipay.mobile.bqcscanservice;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;

import java.util.Map;

public interface MPaasScanService {
    void serviceInit(Bundle params);

    void serviceOut(Bundle params);

    CameraHandler getCameraHandler();

    Camera getCamera();

    void setDisplay(TextureView view);

    void regScanEngine(String name, Class<? extends BQCScanEngine> engineClass, BQCScanEngine.EngineCallback callback);

    void setEngineParameters(Map<String, String> params);

    void setScanType(String name, BQCCameraParam.MaEngineType type);

    void setScanEnable(boolean enable);

    void setFocusArea(Rect rect);

    void setScanRegion(Rect rect);

    boolean isTorchOn();

    void setTorch(boolean on);
}
