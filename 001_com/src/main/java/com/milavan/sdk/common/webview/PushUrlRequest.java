package com.milavan.sdk.common.webview;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.sdk.common.helper.WVNavhelper;

/**
 * WindVane plugin "cncNavigation": action "push" {url, title} opens the URL as a new H5 page.
 */
public class PushUrlRequest extends WVApiPlugin {

    private static final String ACTION_PUSH = "push";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!ACTION_PUSH.equals(action)) {
            return false;
        }
        JSONObject param = TextUtils.isEmpty(params) ? null : JSON.parseObject(params);
        String url = param == null ? null : param.getString("url");
        if (TextUtils.isEmpty(url)) {
            callback.error("{\"ret\":\"HY_PARAM_ERR\",\"msg\":\"url is empty\"}");
            return true;
        }
        WVNavhelper.gotoWVWebView(mContext, url, param.getString("title"));
        callback.success();
        return true;
    }
}
