/*
 * Stand-in for the mPaaS scan SDK (MA recognition engine), decoding with the zxing library:
 * decodes a picture with every format the engine knows.
 */
package com.alipay.mobile.mascanengine.impl;

import android.graphics.Bitmap;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.mascanengine.MaPictureEngineService;
import com.alipay.mobile.mascanengine.MaScanResult;

public class MaPictureEngineServiceImpl implements MaPictureEngineService {
    @Override
    public MaScanResult process(Bitmap picture) {
        if (picture == null) {
            return null;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] luminance = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            // a transparent pixel counts as white (codes drawn on a transparent background)
            int alpha = (p >>> 24);
            int lum = (r * 299 + g * 587 + b * 114) / 1000;
            luminance[i] = (byte) ((lum * alpha + 255 * (255 - alpha)) / 255);
        }
        return MaDecoder.decode(luminance, width, height, null, BQCCameraParam.MaEngineType.ALL);
    }
}
