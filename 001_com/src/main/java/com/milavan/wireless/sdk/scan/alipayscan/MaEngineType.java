package com.milavan.wireless.sdk.scan.alipayscan;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

/**
 * What a scan looks for: bar codes (BAR), QR codes (QRCODE), lottery tickets (QR and PDF417), both
 * bar and QR codes (DEFAULT) or every code (ALL). The name is also the name an engine is registered
 * under.
 */
public enum MaEngineType {
    ALL, BAR, DEFAULT, QRCODE, LOTTERY;

    private static final List<BarcodeFormat> ZBAR_BAR = Arrays.asList(BarcodeFormat.EAN8, BarcodeFormat.UPCE,
            BarcodeFormat.ISBN10, BarcodeFormat.UPCA, BarcodeFormat.EAN13, BarcodeFormat.ISBN13, BarcodeFormat.I25,
            BarcodeFormat.DATABAR, BarcodeFormat.DATABAR_EXP, BarcodeFormat.CODABAR, BarcodeFormat.CODE39,
            BarcodeFormat.CODE93, BarcodeFormat.CODE128);

    /** The scan service's type for this one. */
    public static BQCCameraParam.MaEngineType convert(MaEngineType type) {
        if (type == null) {
            return BQCCameraParam.MaEngineType.ALL;
        }
        switch (type) {
            case BAR:
                return BQCCameraParam.MaEngineType.BARCODE;
            case QRCODE:
                return BQCCameraParam.MaEngineType.QRCODE;
            case LOTTERY:
                return BQCCameraParam.MaEngineType.LOTTERY;
            case DEFAULT:
                return BQCCameraParam.MaEngineType.DEFAULT;
            default:
                return BQCCameraParam.MaEngineType.ALL;
        }
    }

    /** Whether the type includes one-dimensional bar codes. */
    public static boolean supportBarCode(MaEngineType type) {
        return type == null || type == ALL || type == BAR || type == DEFAULT;
    }

    /** The ZBar symbologies for this type. */
    public static List<BarcodeFormat> convertZbar(MaEngineType type) {
        List<BarcodeFormat> formats = new ArrayList<>();
        if (type == null || type == ALL) {
            formats.addAll(BarcodeFormat.ALL_FORMATS);
            return formats;
        }
        switch (type) {
            case BAR:
                formats.addAll(ZBAR_BAR);
                break;
            case QRCODE:
                formats.add(BarcodeFormat.QRCODE);
                break;
            case LOTTERY:
                formats.add(BarcodeFormat.QRCODE);
                formats.add(BarcodeFormat.PDF417);
                break;
            default:
                formats.addAll(ZBAR_BAR);
                formats.add(BarcodeFormat.QRCODE);
                break;
        }
        return formats;
    }
}
