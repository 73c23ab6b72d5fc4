package com.milavan.sdk.common.base;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.milavan.octopussdk.event.top.TopAdapter;
import com.milavan.octopussdk.event.top.TopMessage;
import com.milavan.octopussdk.event.top.TopResponse;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.common.module.SimpleMsg;
import com.milavan.wireless.common.service.account.IAccountService;
import com.milavan.wireless.common.service.account.Session;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A gateway (TOP REST) call over the app's request queue: the parameters go as JSON, with the logged-in
 * courier's session, to {@code <gateway>/router/rest} (setting "top.gateway"); the answer's
 * {@code <responseKey>} object is handed on, an {@code error_response} becomes a failure; each outcome is also
 * told to the operational-content engine (its network-error rule).
 */
public class CPJsonObjectRequest extends JsonObjectRequest {

    public interface RequestHandler {
        void onResponseSuccess(JSONObject response);

        void onResponseFailed(SimpleMsg msg);
    }

    private CPJsonObjectRequest(String url, JSONObject body, Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener) {
        super(Method.POST, url, body, listener, errorListener);
    }

    public static JsonObjectRequest generatorLKJsonObjectRequest(final String responseKey, Map<String, String> params,
                                                                 final RequestHandler handler) {
        JSONObject body = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
            IAccountService account = CourierSDK.instance().accountService();
            Session session = account == null ? null : account.session();
            if (session != null) {
                body.put("session", session.getSession());
            }
            body.put("timestamp", String.valueOf(System.currentTimeMillis()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        final String method = params.get("method");
        String url = System.getProperty("top.gateway", "http://127.0.0.1:18080") + "/router/rest";
        return new CPJsonObjectRequest(url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.optJSONObject(responseKey);
                TopResponse result = new TopResponse();
                result.is_success = data != null;
                if (data != null) {
                    TopAdapter.onResult(new TopMessage(method, true, null, result));
                    handler.onResponseSuccess(data);
                    return;
                }
                JSONObject error = response.optJSONObject("error_response");
                result.status_message = error == null ? "返回数据为空" : error.optString("msg");
                TopAdapter.onResult(new TopMessage(method, true, null, result));
                handler.onResponseFailed(error == null ? new SimpleMsg("EMPTY_RESPONSE", result.status_message)
                        : new SimpleMsg(error.optString("code"), error.optString("msg")));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TopAdapter.onResult(new TopMessage(method, false, "网络错误: " + error, null));
                handler.onResponseFailed(new SimpleMsg("NETWORK_ERROR", String.valueOf(error)));
            }
        });
    }
}
