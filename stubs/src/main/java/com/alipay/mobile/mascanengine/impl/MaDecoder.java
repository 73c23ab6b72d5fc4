/*
 * Stand-in for the mPaaS scan SDK (MA recognition engine), decoding with the zxing library:
 * finds a code in a luminance plane (the Y plane of an NV21 frame), as it lies and turned by a
 * quarter (the camera's frames are landscape while the screen is portrait).
 */
package com.alipay.mobile.mascanengine.impl;

import android.graphics.Rect;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class MaDecoder {

    private static final List<BarcodeFormat> ONE_D = Arrays.asList(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODABAR, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.ITF);

    private MaDecoder() {
    }

    static List<BarcodeFormat> formats(BQCCameraParam.MaEngineType type) {
        List<BarcodeFormat> formats = new ArrayList<>();
        switch (type == null ? BQCCameraParam.MaEngineType.DEFAULT : type) {
            case BARCODE:
                formats.addAll(ONE_D);
                break;
            case QRCODE:
                formats.add(BarcodeFormat.QR_CODE);
                break;
            case LOTTERY:
                formats.add(BarcodeFormat.QR_CODE);
                formats.add(BarcodeFormat.PDF_417);
                break;
            case ALL:
                formats.addAll(ONE_D);
                formats.addAll(Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                        BarcodeFormat.PDF_417, BarcodeFormat.AZTEC));
                break;
            default:
                formats.addAll(ONE_D);
                formats.add(BarcodeFormat.QR_CODE);
                break;
        }
        return formats;
    }

    /**
     * @param luminance at least width * height bytes, one a pixel, row by row
     * @param region    where to look, in the plane's coordinates; null or outside the plane: everywhere
     */
    public static MaScanResult decode(byte[] luminance, int width, int height, Rect region, BQCCameraParam.MaEngineType type) {
        if (luminance == null || width <= 0 || height <= 0 || luminance.length < width * height) {
            return null;
        }
        Rect area = new Rect(0, 0, width, height);
        if (region != null && !region.isEmpty() && area.contains(region)) {
            area = region;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats(type));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);

        byte[] plane = luminance;
        int w = width;
        int h = height;
        for (int turn = 0; turn < 2; turn++) {
            try {
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(plane, w, h,
                        area.left, area.top, area.width(), area.height(), false);
                Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                MaScanResult maResult = new MaScanResult();
                maResult.text = result.getText();
                maResult.format = result.getBarcodeFormat().name();
                return maResult;
            } catch (NotFoundException e) {
                // turn the plane (and the area) a quarter clockwise and look again
                byte[] turned = new byte[w * h];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        turned[x * h + (h - 1 - y)] = plane[y * w + x];
                    }
                }
                area = new Rect(h - area.bottom, area.left, h - area.top, area.right);
                plane = turned;
                int t = w;
                w = h;
                h = t;
            } finally {
                reader.reset();
            }
        }
        return null;
    }
}
