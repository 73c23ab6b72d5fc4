package com.milavan.one.hybrid.weex.base;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.taobao.weex.WXSDKInstance;

/**
 * Hook of the Weex page analyzer (a debugging overlay) into a page's lifecycle. No analyzer is
 * shipped, so it leaves the page as it is: the view is not wrapped and no key is taken.
 */
public class WXAnalyzerDelegate {

    public WXAnalyzerDelegate(Context context) {
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public View onWeexViewCreated(WXSDKInstance instance, View view) {
        return null;
    }

    public void onException(WXSDKInstance instance, String errCode, String msg) {
    }

    public void onWeexRenderSuccess(WXSDKInstance instance) {
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
