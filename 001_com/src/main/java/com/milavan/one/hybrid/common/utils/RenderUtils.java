package com.milavan.one.hybrid.common.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.one.hybrid.weex.base.BaseWeexActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

/**
 * Renders a BaseWeexActivity's page: the bundle at options' bundleUrl into the activity's Weex
 * instance, with the options and the page's jsonModel as its initial data.
 */
public class RenderUtils {
    public static void renderPage(BaseWeexActivity activity, Map<String, Object> options) {
        WXSDKInstance instance = activity.getWeexInstance();
        Object url = options.get("bundleUrl");
        if (instance == null || url == null || TextUtils.isEmpty(url.toString())) {
            return;
        }
        Object jsonModel = options.get("jsonModel");
        instance.renderByUrl(activity.getPageName(), url.toString(), options,
                jsonModel == null ? null : JSON.toJSONString(jsonModel), WXRenderStrategy.APPEND_ASYNC);
    }
}
