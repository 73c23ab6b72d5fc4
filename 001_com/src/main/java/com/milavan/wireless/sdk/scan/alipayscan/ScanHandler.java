package com.milavan.wireless.sdk.scan.alipayscan;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.MPaasScanService;

/**
 * Switches recognition on the scan service: on and off, and which registered engine runs.
 */
public class ScanHandler {

    private MPaasScanService mBqcScanService;
    private boolean mSupportMatrixTransformDataToggle;
    private boolean mScanEnabled;

    public void setBqcScanService(MPaasScanService bqcScanService) {
        mBqcScanService = bqcScanService;
    }

    public void setSupportMatrixTransformDataToggle(boolean toggle) {
        mSupportMatrixTransformDataToggle = toggle;
    }

    public void enableScan() {
        mScanEnabled = true;
        if (mBqcScanService != null) {
            mBqcScanService.setScanEnable(true);
        }
    }

    public void disableScan() {
        mScanEnabled = false;
        if (mBqcScanService != null) {
            mBqcScanService.setScanEnable(false);
        }
    }

    public boolean isScanEnabled() {
        return mScanEnabled;
    }

    public void setScanType(String name, BQCCameraParam.MaEngineType type) {
        if (mBqcScanService != null) {
            mBqcScanService.setScanType(name, type);
        }
    }

    /** Back to the state before scanning: recognition off. */
    public void reset() {
        disableScan();
    }

    /** Lets go of the scan service. */
    public void removeContext() {
        mBqcScanService = null;
    }

    public void destroy() {
        mScanEnabled = false;
        mBqcScanService = null;
    }
}
