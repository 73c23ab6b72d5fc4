/*
 * Stand-in for the WindVane H5 container's plugin base: a plugin registered by name gets every call a
 * page makes to that name, as (action, params JSON); returning false means the action is unknown.
 */
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.WVWebView;

public abstract class WVApiPlugin {

    protected Context mContext;
    protected WVWebView mWebView;

    public void initialize(Context context, WVWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    public abstract boolean execute(String action, String params, WVCallBackContext callback);

    public void onDestroy() {
    }
}
