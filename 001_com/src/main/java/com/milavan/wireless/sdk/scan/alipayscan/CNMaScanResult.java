package com.milavan.wireless.sdk.scan.alipayscan;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;

/**
 * The scan result handed to the upper layers, converted from the engine's result so that they do
 * not depend on the engine's types.
 */
public class CNMaScanResult {

    public static class Result {
        public String text;
    }

    public Result[] maScanResults;

    /**
     * When the AI detector first saw a code box before this result, in ms since the epoch; 0 when it
     * did not.
     */
    public long preRecognitionTime;

    public static CNMaScanResult convert(MultiMaScanResult multiMaScanResult) {
        CNMaScanResult result = new CNMaScanResult();
        if (multiMaScanResult == null || multiMaScanResult.maScanResults == null) {
            result.maScanResults = new Result[0];
            return result;
        }
        result.maScanResults = new Result[multiMaScanResult.maScanResults.length];
        for (int i = 0; i < result.maScanResults.length; i++) {
            MaScanResult maScanResult = multiMaScanResult.maScanResults[i];
            result.maScanResults[i] = new Result();
            result.maScanResults[i].text = maScanResult == null ? null : maScanResult.text;
        }
        return result;
    }
}
