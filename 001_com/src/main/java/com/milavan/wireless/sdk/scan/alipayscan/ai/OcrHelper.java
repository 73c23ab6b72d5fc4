package com.milavan.wireless.sdk.scan.alipayscan.ai;

import com.milavan.wireless.sdk.scan.alipayscan.util.AiPluginExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs one attached plugin on preview frames while active, one frame at a time on its own thread:
 * frames that come while the plugin is busy are dropped. Each result goes to the listener.
 */
public class OcrHelper {

    private IOcrPlugin mPlugin;
    private volatile boolean mActive;
    private float[] mRoi;
    private int mRotation;
    private AiPluginListener mListener;
    private AiPluginExecutor mExecutor;

    public void attach(IOcrPlugin plugin) {
        detach();
        mPlugin = plugin;
        mExecutor = new AiPluginExecutor();
        mExecutor.open();
    }

    public void detach() {
        if (mExecutor != null) {
            mExecutor.close();
            mExecutor = null;
        }
        mPlugin = null;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    public void setRoi(float[] roi) {
        mRoi = roi;
    }

    public void setRotation(int rotation) {
        mRotation = rotation;
    }

    public void setAiPluginListener(AiPluginListener listener) {
        mListener = listener;
    }

    @SuppressWarnings("unchecked")
    public void onPreviewFrame(final byte[] data, final int width, final int height) {
        final IOcrPlugin plugin = mPlugin;
        final AiPluginExecutor executor = mExecutor;
        if (!mActive || plugin == null || executor == null || executor.isFull()) {
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("roi", mRoi);
        params.put("rotation", mRotation);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = plugin.run(data, width, height, params);
                AiPluginListener listener = mListener;
                if (listener != null && mActive) {
                    listener.onResult(result);
                }
            }
        });
    }
}
