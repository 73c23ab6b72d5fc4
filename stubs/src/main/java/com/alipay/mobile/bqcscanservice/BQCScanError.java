/*
 * Stand-in for the mPaaS scan SDK (BQC scan service): an error of the camera or of an engine.
 */
package com.alipay.mobile.bqcscanservice;

public class BQCScanError {
    public final int type;
    public final String msg;

    public BQCScanError(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
