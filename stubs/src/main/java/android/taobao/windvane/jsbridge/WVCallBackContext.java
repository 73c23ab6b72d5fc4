/*
 * Stand-in for the WindVane H5 container's callback context: answers one page call, through the
 * page's window.WindVaneCallback(callbackId, ok, resultJson).
 */
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.WVWebView;

public class WVCallBackContext {

    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAILED = "HY_FAILED";
    public static final String NO_HANDLER = "HY_NO_HANDLER";

    private final WVWebView webView;
    private final String callbackId;

    public WVCallBackContext(WVWebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public WVWebView getWebview() {
        return webView;
    }

    public void success() {
        success("{\"ret\":\"" + SUCCESS + "\"}");
    }

    public void success(String resultJson) {
        webView.answer(callbackId, true, resultJson);
    }

    public void error() {
        error("{\"ret\":\"" + FAILED + "\"}");
    }

    public void error(String resultJson) {
        webView.answer(callbackId, false, resultJson);
    }
}
