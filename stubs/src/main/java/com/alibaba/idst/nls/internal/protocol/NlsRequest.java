/*
 * Stand-in for the NLS speech SDK's request: a vendor SDK served by no public registry. It only
 * keeps the app key and the audio coding the app sets.
 */
package com.alibaba.idst.nls.internal.protocol;

public class NlsRequest {

    private String mAppKey;
    private String mAsrSc;

    public NlsRequest(NlsRequestProto proto) {
    }

    public void setApp_key(String appKey) {
        mAppKey = appKey;
    }

    public void setAsr_sc(String asrSc) {
        mAsrSc = asrSc;
    }
}
