package com.milavan.wireless.sdk.scan.alipayscan.ai;

import android.content.Context;

/**
 * A detector that finds the box of a code in a preview frame.
 */
public interface AiInterface {

    void prepare(Context context);

    /**
     * @return null when nothing is found; else 5 values: the box left, top, right, bottom as
     * fractions of width and height, then the time detection took in ms
     */
    float[] process(byte[] nv21, int width, int height);

    void release(Context context);
}
