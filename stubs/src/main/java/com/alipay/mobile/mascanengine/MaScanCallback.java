/*
 * Stand-in for the mPaaS scan SDK (MA recognition engine), decoding with the zxing library:
 * receives the codes an MA engine found in a preview frame.
 */
package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanEngine;

public abstract class MaScanCallback implements BQCScanEngine.EngineCallback {
    public abstract void onResultMa(MultiMaScanResult result);
}
