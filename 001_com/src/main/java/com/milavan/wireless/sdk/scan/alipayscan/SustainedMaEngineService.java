package com.milavan.wireless.sdk.scan.alipayscan;

import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.mascanengine.MaEngineService;
import com.alipay.mobile.mascanengine.impl.MaScanEngineImpl;

/**
 * Continuous decoding: its engine keeps scanning after a result, where the plain engine stops.
 */
public class SustainedMaEngineService extends MaEngineService {

    public static class SustainedMaScanEngine extends MaScanEngineImpl {
        @Override
        public boolean isSustained() {
            return true;
        }
    }

    @Override
    public Class<? extends BQCScanEngine> getEngineClazz() {
        return SustainedMaScanEngine.class;
    }
}
