package com.milavan.sdk.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.activity.WVWebViewActivity;
import android.text.TextUtils;

/**
 * Opens H5 pages in the WindVane container.
 */
public class WVNavhelper {

    public static void gotoWVWebView(Context context, String url) {
        gotoWVWebView(context, url, null);
    }

    public static void gotoWVWebView(Context context, String url, String title) {
        open(context, url, title, null);
    }

    /**
     * param is a JSON object of page parameters; the container adds them to the page's query.
     */
    public static void gotoWVWebViewWithParam(Context context, String url, String param) {
        open(context, url, null, param);
    }

    private static void open(Context context, String url, String title, String param) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WVWebViewActivity.class);
        intent.putExtra(WVWebViewActivity.EXTRA_URL, url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(WVWebViewActivity.EXTRA_TITLE, title);
        }
        if (!TextUtils.isEmpty(param)) {
            intent.putExtra(WVWebViewActivity.EXTRA_PARAM, param);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
