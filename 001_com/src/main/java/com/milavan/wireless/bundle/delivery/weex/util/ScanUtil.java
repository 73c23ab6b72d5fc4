package com.milavan.wireless.bundle.delivery.weex.util;

import com.milavan.wireless.sdk.scan.alipayscan.MaEngineType;

/**
 * Scan settings as the Weex pages write them.
 */
public class ScanUtil {

    /**
     * The page's codeType ("bar", "qr", "all", "lottery", upper or lower case) as the scan engine's
     * type; anything else scans with the default.
     */
    public static MaEngineType scanTypeFromWeexToNative(String type) {
        if (type == null) {
            return MaEngineType.DEFAULT;
        }
        switch (type.trim().toLowerCase()) {
            case "bar":
            case "barcode":
                return MaEngineType.BAR;
            case "qr":
            case "qrcode":
                return MaEngineType.QRCODE;
            case "all":
                return MaEngineType.ALL;
            case "lottery":
                return MaEngineType.LOTTERY;
            default:
                return MaEngineType.DEFAULT;
        }
    }
}
