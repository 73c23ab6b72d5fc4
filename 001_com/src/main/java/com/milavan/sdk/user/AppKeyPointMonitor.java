package com.milavan.sdk.user;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;

import java.util.Map;

/**
 * Key points of the app reported to AppMonitor: the outcome of each network API call, under the
 * module "courier_net" with the API as the point.
 */
public class AppKeyPointMonitor {

    public static final String MODULE_NET = "courier_net";

    public static void reportNetError(String api, String errorCode, String errorMsg, Map<String, String> params,
                                      org.json.JSONObject requestParamsJson, String extra) {
        AppMonitor.Alarm.commitFail(MODULE_NET, api, arg(params, requestParamsJson, extra, null), errorCode, errorMsg);
    }

    public static void reportNetSuccess(String api, long currentTime, Map<String, String> params,
                                        org.json.JSONObject requestParamsJson, String extra) {
        AppMonitor.Alarm.commitSuccess(MODULE_NET, api, arg(params, requestParamsJson, extra, currentTime));
    }

    private static String arg(Map<String, String> params, org.json.JSONObject request, String extra, Long time) {
        JSONObject arg = new JSONObject();
        if (params != null) {
            arg.put("params", params);
        }
        if (request != null) {
            arg.put("request", request.toString());
        }
        if (extra != null) {
            arg.put("extra", extra);
        }
        if (time != null) {
            arg.put("time", time);
        }
        return arg.toJSONString();
    }
}
