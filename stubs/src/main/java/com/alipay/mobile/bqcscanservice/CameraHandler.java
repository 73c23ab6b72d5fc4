/*
 * Stand-in for the mPaaS scan SDK (BQC scan service): opens the device camera through
 * android.hardware.Camera, reports its state to the BQCScanCallback and hands each preview frame to
 * the callback and to the scan service's engines.
 */
package com.alipay.mobile.bqcscanservice;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl;

import java.io.IOException;
import java.util.Map;

public class CameraHandler {

    private final MPaasScanServiceImpl mService;
    private BQCScanCallback mCallback;
    private Camera mCamera;
    private long mPostcode;
    private boolean mPreviewing;

    public CameraHandler(MPaasScanServiceImpl service) {
        mService = service;
    }

    public void init(Context context, BQCScanCallback callback) {
        mCallback = callback;
    }

    public Camera getCamera() {
        return mCamera;
    }

    /**
     * Opens the back camera and starts the preview; params: "key_support_frame_callback" ("yes"
     * gives every frame to the callback) and "merge_camera_param" (vendor tuning, not used here).
     */
    public void configAndOpenCamera(Map<String, String> params) {
        if (mCamera != null) {
            return;
        }
        if (mCallback != null) {
            mCallback.onPreOpenCamera();
        }
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            if (mCallback != null) {
                mCallback.onError(new BQCScanError(1, "camera can not be opened"));
            }
            return;
        }
        if (mCallback != null) {
            mCallback.onCameraOpened();
        }
        final boolean frameCallback = params == null || "yes".equals(params.get("key_support_frame_callback"));
        mCamera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                onFrame(data, camera, frameCallback);
            }
        });
        mPostcode++;
        if (mCallback != null) {
            mCallback.onParametersSetted(mPostcode);
        }
        startPreview();
    }

    private void onFrame(byte[] data, Camera camera, boolean frameCallback) {
        if (mCallback != null && frameCallback) {
            mCallback.onPreviewFrame(data, camera);
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        boolean recognized = mService.onPreviewFrame(data, size.width, size.height);
        if (mCallback != null) {
            mCallback.onCameraFrameRecognized(recognized, 0);
        }
    }

    private void startPreview() {
        if (mCamera == null || mPreviewing) {
            return;
        }
        SurfaceTexture texture = mService.getSurfaceTexture();
        try {
            if (texture != null) {
                mCamera.setPreviewTexture(texture);
            }
        } catch (IOException e) {
            if (mCallback != null) {
                mCallback.onError(new BQCScanError(2, e.getMessage()));
            }
        }
        if (mCallback != null) {
            mCallback.onStartingPreview();
        }
        mCamera.startPreview();
        mPreviewing = true;
        if (mCallback != null) {
            mCallback.onCameraReady();
            mCallback.onPreviewFrameShow();
        }
    }

    /** The display's surface is ready: the preview is (re)started on it. */
    public void onSurfaceViewAvailable() {
        if (mCamera != null && mPreviewing && mService.getSurfaceTexture() != null) {
            mCamera.stopPreview();
            mPreviewing = false;
        }
        startPreview();
    }

    public void closeCamera() {
        if (mCamera == null) {
            return;
        }
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        mPreviewing = false;
        if (mCallback != null) {
            mCallback.onCameraClose();
        }
    }

    /** Releases what the opening numbered postcode set up; a stale postcode is ignored. */
    public void release(long postcode) {
        if (postcode == mPostcode) {
            closeCamera();
        }
    }
}
