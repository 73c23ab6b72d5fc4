/*
 * Stand-in for the on-device xNN OCR engine (native code and a model that cannot run here): it
 * loads nothing and recognises nothing, so barcode OCR finds no text.
 */
package com.milavan.wireless.sdk.ai.xnn;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Ocr {
    private boolean mReady;

    public <T> void init(Context context, int model, T options) {
        mReady = true;
    }

    public void release() {
        mReady = false;
    }

    /** @return the labels read from the frame: none without the model */
    public Object recognitionBarcode(byte[] data, int width, int height, float[] roi, int rotation) {
        List<Algorithm.Result> results = new ArrayList<>();
        return mReady ? results : null;
    }
}
