/*
 * Stand-in for the mPaaS scan SDK (BQC scan service): a recognition engine registered under a scan
 * type. The service gives it every preview frame while scanning is enabled for its type.
 */
package com.alipay.mobile.bqcscanservice;

import android.graphics.Rect;

public abstract class BQCScanEngine {

    /** Marker for the result callbacks of the engines (see MaScanCallback). */
    public interface EngineCallback {
    }

    protected EngineCallback mCallback;
    protected BQCCameraParam.MaEngineType mEngineType = BQCCameraParam.MaEngineType.DEFAULT;

    public void setResultCallback(EngineCallback callback) {
        mCallback = callback;
    }

    public void setEngineType(BQCCameraParam.MaEngineType type) {
        mEngineType = type;
    }

    /**
     * Looks for codes in one NV21 frame, within region (preview coordinates) when it is inside the
     * frame; reports them to the callback.
     *
     * @return true when a code was found
     */
    public abstract boolean process(byte[] nv21, int width, int height, Rect region, java.util.Map<String, String> params);

    /** A sustained engine keeps scanning after a result; the others stop scanning until enabled again. */
    public boolean isSustained() {
        return false;
    }
}
