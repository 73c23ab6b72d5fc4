/*
 * Holds one shared constant, SCAN_GAP_TIME, set to 1000.
 */
package com.milavan.wireless.bundle.delivery.scan;

public class ScanConfig {

    public static final long SCAN_GAP_TIME = 1000L;
}
