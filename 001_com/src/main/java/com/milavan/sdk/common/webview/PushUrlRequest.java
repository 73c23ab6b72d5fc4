package com.milavan.sdk.common.webview;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.sdk.common.weex.jump.WXNavigator;

/**
 * WindVane plugin "cncNavigation": action "push" {url} opens the URL as the app navigates from a
 * URL (an H5 page, a Weex page, a native URI or a page key).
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
        if (TextUtils.isEmpty(url) || !(mContext instanceof Activity)) {
            callback.error("{\"ret\":\"HY_PARAM_ERR\",\"msg\":\"url is empty\"}");
            return true;
        }
        WXNavigator.jumpPage(url, (Activity) mContext);
        callback.success();
        return true;
    }
}
