/*
 * Stand-in for the mPaaS scan SDK (BQC scan service): keeps the registered engines, the scan type,
 * region and switch, and runs the engine of the current type on each preview frame the camera
 * handler gives it. The torch is switched through the camera's flash mode.
 */
package com.alipay.mobile.bqcscanservice.impl;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasScanService;

import java.util.HashMap;
import java.util.Map;

public class MPaasScanServiceImpl implements MPaasScanService {

    private CameraHandler mCameraHandler;
    private TextureView mDisplay;
    private final Map<String, BQCScanEngine> mEngines = new HashMap<>();
    private final Map<String, String> mEngineParams = new HashMap<>();
    private volatile String mScanType;
    private volatile boolean mScanEnable;
    private volatile Rect mScanRegion;
    private Rect mFocusArea;

    @Override
    public void serviceInit(Bundle params) {
        mCameraHandler = new CameraHandler(this);
    }

    @Override
    public void serviceOut(Bundle params) {
        if (mCameraHandler != null) {
            mCameraHandler.closeCamera();
        }
        mEngines.clear();
        mScanEnable = false;
        mDisplay = null;
    }

    @Override
    public CameraHandler getCameraHandler() {
        return mCameraHandler;
    }

    @Override
    public Camera getCamera() {
        return mCameraHandler == null ? null : mCameraHandler.getCamera();
    }

    @Override
    public void setDisplay(TextureView view) {
        mDisplay = view;
    }

    public SurfaceTexture getSurfaceTexture() {
        return mDisplay == null ? null : mDisplay.getSurfaceTexture();
    }

    @Override
    public void regScanEngine(String name, Class<? extends BQCScanEngine> engineClass, BQCScanEngine.EngineCallback callback) {
        try {
            BQCScanEngine engine = engineClass.newInstance();
            engine.setResultCallback(callback);
            mEngines.put(name, engine);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("engine " + engineClass + " can not be created", e);
        }
    }

    @Override
    public void setEngineParameters(Map<String, String> params) {
        if (params != null) {
            mEngineParams.putAll(params);
        }
    }

    @Override
    public void setScanType(String name, BQCCameraParam.MaEngineType type) {
        mScanType = name;
        BQCScanEngine engine = mEngines.get(name);
        if (engine != null && type != null) {
            engine.setEngineType(type);
        }
    }

    @Override
    public void setScanEnable(boolean enable) {
        mScanEnable = enable;
    }

    @Override
    public void setFocusArea(Rect rect) {
        mFocusArea = rect;
    }

    @Override
    public void setScanRegion(Rect rect) {
        mScanRegion = rect;
    }

    @Override
    public boolean isTorchOn() {
        Camera camera = getCamera();
        if (camera == null) {
            return false;
        }
        return Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    @Override
    public void setTorch(boolean on) {
        Camera camera = getCamera();
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /**
     * Runs the engine of the current scan type on one frame; a one-shot engine switches scanning
     * off after its first result.
     */
    public boolean onPreviewFrame(byte[] nv21, int width, int height) {
        if (!mScanEnable || mScanType == null) {
            return false;
        }
        BQCScanEngine engine = mEngines.get(mScanType);
        if (engine == null) {
            return false;
        }
        boolean found = engine.process(nv21, width, height, mScanRegion, mEngineParams);
        if (found && !engine.isSustained()) {
            mScanEnable = false;
        }
        return found;
    }
}
