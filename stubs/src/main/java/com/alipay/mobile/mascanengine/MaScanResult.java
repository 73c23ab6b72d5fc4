/*
 * Stand-in for the mPaaS scan SDK (MA recognition engine), decoding with the zxing library:
 * one decoded code.
 */
package com.alipay.mobile.mascanengine;

public class MaScanResult {
    public String text;
    /** the zxing name of the code's format, e.g. CODE_128 */
    public String format;
}
