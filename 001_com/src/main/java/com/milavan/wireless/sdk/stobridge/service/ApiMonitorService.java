/*
 * Adapts IApiMonitorService to AppKeyPointMonitor: errors and successes are passed on, argument
 * for argument, to its static reporting methods, with no filtering or change.
 */
package com.milavan.wireless.sdk.stobridge.service;

import com.milavan.sdk.user.AppKeyPointMonitor;
import com.milavan.wireless.bridge.service.api.IApiMonitorService;

import java.util.Map;

import org.json.JSONObject;

public class ApiMonitorService implements IApiMonitorService {
    @Override
    public void reportApiError(String api, String errorCode, String errorMsg, Map<String, String> params, JSONObject requestParamsJson, String extra) {
        AppKeyPointMonitor.reportNetError(api, errorCode, errorMsg, params, requestParamsJson, extra);
    }

    @Override
    public void reportApiSuccess(String api, long currentTime, Map<String, String> params, JSONObject requestParamsJson, String extra) {
        // currentTime is forwarded unchanged; this class neither reads nor sets the clock.
        AppKeyPointMonitor.reportNetSuccess(api, currentTime, params, requestParamsJson, extra);
    }
}
