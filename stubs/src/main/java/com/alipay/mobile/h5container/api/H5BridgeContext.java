/*
 * Stand-in for the Nebula H5 container's bridge context: the way a plugin answers the page that
 * made a call. The container's page implements it per call.
 */
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5BridgeContext {

    /** Answers the call once; the page's callback is released afterwards. */
    boolean sendBridgeResult(JSONObject result);

    /** Answers the call with {key: value} and keeps the callback for later answers. */
    boolean sendBridgeResultWithCallbackKept(String key, Object value);
}
