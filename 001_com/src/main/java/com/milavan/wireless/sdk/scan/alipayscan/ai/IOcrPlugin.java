package com.milavan.wireless.sdk.scan.alipayscan.ai;

import java.util.Map;

/**
 * A recogniser run on preview frames by an {@link OcrHelper}.
 */
public interface IOcrPlugin {
    String name();

    /**
     * @param params "roi" (float[4] of the frame, as given to {@link OcrHelper#setRoi}) and "rotation"
     */
    Object run(byte[] data, int width, int height, Map params);
}
