package com.milavan.wireless.bridge.service.api;

import org.json.JSONObject;

import java.util.Map;

/**
 * Reports of API calls made by the bridged bundle, for monitoring.
 */
public interface IApiMonitorService {

    void reportApiError(String api, String errorCode, String errorMsg, Map<String, String> params,
                        JSONObject requestParamsJson, String extra);

    void reportApiSuccess(String api, long currentTime, Map<String, String> params, JSONObject requestParamsJson,
                          String extra);
}
