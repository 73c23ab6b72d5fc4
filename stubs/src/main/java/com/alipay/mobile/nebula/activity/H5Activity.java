/*
 * Stand-in for the Nebula H5 container's page activity: a WebView that loads the URL it is given
 * (extra "url", title in extra "title") and offers the page a bridge object "H5Bridge".
 * The page calls H5Bridge.call(action, paramsJson, callbackId); the call goes to the plugins
 * registered with H5Service for that action, and each answer comes back to the page as
 * window.H5BridgeCallback(callbackId, resultJson, keep).
 */
package com.alipay.mobile.nebula.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Context;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;

public class H5Activity extends Activity implements H5Page {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String BRIDGE_NAME = "H5Bridge";

    private final H5Context h5Context = new H5Context() {
        @Override
        public Context getContext() {
            return H5Activity.this;
        }
    };
    private WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        setContentView(webView);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        url = getIntent().getStringExtra(EXTRA_URL);
        H5Service.getInstance().addPage(this);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        H5Service.getInstance().addPage(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        H5ActivityResultManager.getInstance().sendResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        H5Service.getInstance().removePage(this);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public H5Context getContext() {
        return h5Context;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public WebView getWebView() {
        return webView;
    }

    private void answer(String callbackId, Object result, boolean keep) {
        final String script = "window.H5BridgeCallback && window.H5BridgeCallback("
                + JSON.toJSONString(callbackId) + "," + JSON.toJSONString(result) + "," + keep + ")";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    webView.evaluateJavascript(script, null);
                }
            }
        });
    }

    /** The object the page's script sees as window.H5Bridge. */
    public class Bridge {

        @JavascriptInterface
        public void call(final String action, final String params, final String callbackId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject param = TextUtils.isEmpty(params) ? new JSONObject() : JSON.parseObject(params);
                    H5Service.getInstance().sendEvent(new H5Event(action, param, H5Activity.this),
                            new H5BridgeContext() {
                                @Override
                                public boolean sendBridgeResult(JSONObject result) {
                                    answer(callbackId, result, false);
                                    return true;
                                }

                                @Override
                                public boolean sendBridgeResultWithCallbackKept(String key, Object value) {
                                    JSONObject result = new JSONObject();
                                    result.put(key, value);
                                    answer(callbackId, result, true);
                                    return true;
                                }
                            });
                }
            });
        }
    }
}
