/*
 * Sends the two phone-verification requests through the SDK's shared Volley queue. Each method
 * puts an API method name and its argument into a parameter map and builds a request that reads
 * the given response key. It maps the outcome to the listener's success or failure. Results arrive
 * asynchronously, after the method has returned.
 */
package com.milavan.sdk.common.widget.verify;

import android.text.TextUtils;

import com.android.volley.toolbox.JsonObjectRequest;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.common.base.CPJsonObjectRequest;
import com.milavan.sdk.common.module.SimpleMsg;
import com.milavan.sdk.common.util.Log;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class VerifyPhoneModel implements VerifyPhoneContract.Model {
    @Override
    public void requestVerifyCode(String phone, final VerifyPhoneContract.SendVerifyListener listener) {
        // A TreeMap keeps the parameters sorted by key.
        Map<String, String> params = new TreeMap<>();
        params.put("method", "milavan.yima.common.code.send");
        params.put("mobile", phone);
        JsonObjectRequest request = CPJsonObjectRequest.generatorLKJsonObjectRequest("milavan_yima_common_code_send_response", params, new CPJsonObjectRequest.RequestHandler() {
            @Override
            public void onResponseSuccess(JSONObject response) {
                // The response body is not read, and success always reports a fixed message.
                listener.onSuccess("发送成功");
            }

            @Override
            public void onResponseFailed(SimpleMsg simpleMsg) {
                listener.onFailure(simpleMsg.getMsg());
            }
        });
        // Caching is off so every send reaches the server instead of reusing an earlier response.
        request.setShouldCache(false);
        CourierSDK.instance().requestQueue().add(request);
    }

    @Override
    public void verifyCode(String code, final VerifyPhoneContract.VerifyCodeListener listener) {
        Map<String, String> params = new TreeMap<>();
        params.put("method", "milavan.yima.common.code.verify");
        // Only the code is sent, under the key "codes", and no phone number goes with it.
        params.put("codes", code);
        JsonObjectRequest request = CPJsonObjectRequest.generatorLKJsonObjectRequest("milavan_yima_common_code_verify_response", params, new CPJsonObjectRequest.RequestHandler() {
            @Override
            public void onResponseSuccess(JSONObject response) {
                // A msg in a successful response is only logged and does not turn the result into
                // a failure.
                String msg = response.optString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    Log.e("milavan.yima.common.code.verify", msg);
                }
                listener.onSuccess("验证码正确");
            }

            @Override
            public void onResponseFailed(SimpleMsg simpleMsg) {
                listener.onFailure(simpleMsg.getMsg());
            }
        });
        request.setShouldCache(false);
        CourierSDK.instance().requestQueue().add(request);
    }
}
