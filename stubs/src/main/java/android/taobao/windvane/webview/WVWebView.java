/*
 * Stand-in for the WindVane H5 container's web view. It offers the page a bridge object "WindVane":
 * WindVane.call(pluginName, action, paramsJson, callbackId) goes to the plugin registered with
 * WVPluginManager under pluginName (one instance per web view); answers come back to the page as
 * window.WindVaneCallback(callbackId, ok, resultJson).
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class WVWebView extends WebView {

    public static final String BRIDGE_NAME = "WindVane";

    private final Map<String, WVApiPlugin> plugins = new HashMap<>();

    public WVWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    /** Hands a page call to its plugin; answers HY_NO_HANDLER when no plugin takes it. */
    public void callPlugin(String pluginName, String action, String params, String callbackId) {
        WVCallBackContext callback = new WVCallBackContext(this, callbackId);
        if (!WVJsBridge.getInstance().isInitialized()) {
            callback.error("{\"ret\":\"" + WVCallBackContext.FAILED + "\",\"msg\":\"bridge not initialised\"}");
            return;
        }
        WVApiPlugin plugin = plugins.get(pluginName);
        if (plugin == null) {
            plugin = WVPluginManager.createPlugin(pluginName);
            if (plugin != null) {
                plugin.initialize(getContext(), this);
                plugins.put(pluginName, plugin);
            }
        }
        if (plugin == null || !plugin.execute(action, params, callback)) {
            callback.error("{\"ret\":\"" + WVCallBackContext.NO_HANDLER + "\"}");
        }
    }

    public void answer(String callbackId, boolean ok, String resultJson) {
        final String script = "window.WindVaneCallback && window.WindVaneCallback("
                + JSON.toJSONString(callbackId) + "," + ok + "," + (resultJson == null ? "null" : resultJson) + ")";
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    @Override
    public void destroy() {
        for (WVApiPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
        plugins.clear();
        super.destroy();
    }

    /** The object the page's script sees as window.WindVane. */
    public class Bridge {

        @JavascriptInterface
        public void call(final String pluginName, final String action, final String params, final String callbackId) {
            post(new Runnable() {
                @Override
                public void run() {
                    callPlugin(pluginName, action, params, callbackId);
                }
            });
        }
    }
}
