package com.milavan.wireless.bundle.delivery.scan.util;

/**
 * The scan geometry of the delivery scan pages: the camera chain's own ScanUtil
 * ({@code getForceScanRect} maps the scan window onto the camera preview).
 */
public class ScanUtil extends com.milavan.wireless.sdk.scan.alipayscan.util.ScanUtil {
}
