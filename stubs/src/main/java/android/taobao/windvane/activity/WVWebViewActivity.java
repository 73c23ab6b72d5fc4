/*
 * Stand-in for the WindVane H5 container's page activity: shows a WVWebView that loads the URL it is
 * given (extra "url"; title in extra "title"; page parameters as JSON in extra "param", handed to
 * the page as the query of the URL).
 */
package android.taobao.windvane.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.webview.WVWebView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class WVWebViewActivity extends Activity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_PARAM = "param";

    private WVWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WVWebView(this);
        setContentView(webView);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        String param = getIntent().getStringExtra(EXTRA_PARAM);
        if (!TextUtils.isEmpty(param)) {
            JSONObject params = JSON.parseObject(param);
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (String key : params.keySet()) {
                builder.appendQueryParameter(key, params.getString(key));
            }
            url = builder.build().toString();
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    public WVWebView getWebView() {
        return webView;
    }
}
