/*
 * Stand-in for the mPaaS scan SDK (MA recognition engine), decoding with the zxing library:
 * the engine run on each preview frame while scanning is on; stops after its first result.
 */
package com.alipay.mobile.mascanengine.impl;

import android.graphics.Rect;

import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;

import java.util.Map;

public class MaScanEngineImpl extends BQCScanEngine {
    @Override
    public boolean process(byte[] nv21, int width, int height, Rect region, Map<String, String> params) {
        MaScanResult result = MaDecoder.decode(nv21, width, height, region, mEngineType);
        if (result == null) {
            return false;
        }
        if (mCallback instanceof MaScanCallback) {
            MultiMaScanResult multi = new MultiMaScanResult();
            multi.maScanResults = new MaScanResult[]{result};
            ((MaScanCallback) mCallback).onResultMa(multi);
        }
        return true;
    }
}
