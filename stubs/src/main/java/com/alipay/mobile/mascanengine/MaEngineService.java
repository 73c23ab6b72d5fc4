/*
 * Stand-in for the mPaaS scan SDK (MA recognition engine), decoding with the zxing library:
 * names the engine class the scan service runs on preview frames.
 */
package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.mascanengine.impl.MaScanEngineImpl;

public class MaEngineService {
    public Class<? extends BQCScanEngine> getEngineClazz() {
        return MaScanEngineImpl.class;
    }
}
