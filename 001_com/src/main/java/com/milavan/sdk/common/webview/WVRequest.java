package com.milavan.sdk.common.webview;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * WindVane plugin "WVRequest": action "request" {url, method, data, headers} makes an HTTP request
 * for the page. GET puts data into the query, POST sends it as JSON. The page gets
 * {ret, status, data} with the response text, or an error.
 */
public class WVRequest extends WVApiPlugin {

    private static final String ACTION_REQUEST = "request";
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();

    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        if (!ACTION_REQUEST.equals(action)) {
            return false;
        }
        JSONObject param = TextUtils.isEmpty(params) ? new JSONObject() : JSON.parseObject(params);
        HttpUrl url = param.getString("url") == null ? null : HttpUrl.parse(param.getString("url"));
        if (url == null) {
            callback.error(result("HY_PARAM_ERR", 0, "bad url"));
            return true;
        }
        String method = param.getString("method") == null ? "GET" : param.getString("method").toUpperCase();
        JSONObject data = param.getJSONObject("data");
        Request.Builder builder = new Request.Builder();
        if ("POST".equals(method)) {
            builder.url(url).post(RequestBody.create(MediaType.parse("application/json"),
                    data == null ? "{}" : data.toJSONString()));
        } else {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            if (data != null) {
                for (String key : data.keySet()) {
                    urlBuilder.addQueryParameter(key, data.getString(key));
                }
            }
            builder.url(urlBuilder.build()).get();
        }
        JSONObject headers = param.getJSONObject("headers");
        if (headers != null) {
            for (String key : headers.keySet()) {
                builder.header(key, headers.getString(key));
            }
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.error(result("HY_FAILED", 0, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                int code = response.code();
                response.close();
                if (response.isSuccessful()) {
                    callback.success(result("HY_SUCCESS", code, body));
                } else {
                    callback.error(result("HY_FAILED", code, body));
                }
            }
        });
        return true;
    }

    private static String result(String ret, int status, String data) {
        JSONObject result = new JSONObject();
        result.put("ret", ret);
        result.put("status", status);
        result.put("data", data);
        return result.toJSONString();
    }
}
