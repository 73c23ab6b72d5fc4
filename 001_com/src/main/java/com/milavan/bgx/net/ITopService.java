package com.milavan.bgx.net;

import com.milavan.sdk.top.model.ApiParam;
import com.milavan.wireless.common.service.Action;

/**
 * The TOP gateway client, looked up in the ServiceContainer; the start registers it.
 */
public interface ITopService {

    /**
     * Calls the request's API; the action gets its response (of the request's response class)
     * or the error code and message.
     */
    <T> void sendAsync(ApiParam param, Action<T> action);
}
