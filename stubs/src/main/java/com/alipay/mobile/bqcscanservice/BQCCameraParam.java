/*
 * Stand-in for the mPaaS scan SDK (BQC scan service): the code families an engine is asked to find.
 */
package com.alipay.mobile.bqcscanservice;

public class BQCCameraParam {
    public enum MaEngineType {
        ALL, BARCODE, QRCODE, DEFAULT, LOTTERY
    }
}
