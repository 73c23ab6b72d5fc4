package com.milavan.sdk.common.weex.model;

/**
 * A page's render error, as it is reported to the remote log.
 */
public class WXJSExceptionInfo {
    public String instanceId;
    public String pageUrl;
    public String errorCode;
    public String msg;

    public WXJSExceptionInfo(String instanceId, String pageUrl, String errorCode, String msg) {
        this.instanceId = instanceId;
        this.pageUrl = pageUrl;
        this.errorCode = errorCode;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "instanceId=" + instanceId + ", pageUrl=" + pageUrl + ", errorCode=" + errorCode + ", msg=" + msg;
    }
}
