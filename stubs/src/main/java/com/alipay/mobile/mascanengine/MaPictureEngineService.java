/*
 * Stand-in for the mPaaS scan SDK (MA recognition engine), decoding with the zxing library:
 * decodes a code in a picture.
 */
package com.alipay.mobile.mascanengine;

import android.graphics.Bitmap;

public interface MaPictureEngineService {
    /** @return the code found, or null */
    MaScanResult process(Bitmap picture);
}
