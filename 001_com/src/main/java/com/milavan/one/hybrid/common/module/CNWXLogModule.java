/*
 * Forwards log calls from Weex JavaScript to the app's Log utility at the matching level, all
 * under the fixed tag "weexLog", so script messages can be told apart from native ones.
 */
package com.milavan.one.hybrid.common.module;

import com.milavan.one.hybrid.common.utils.Log;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 * 提供js的日志能力
 */
public class CNWXLogModule extends WXModule {
    public static final String TAG = "weexLog";

    @JSMethod
    public void debug(String msg) {
        Log.d(TAG,msg);
    }

    @JSMethod
    public void error(String msg) {
        Log.e(TAG,msg);
    }

    @JSMethod
    public void info(String msg) {
        Log.i(TAG,msg);
    }

    @JSMethod
    public void verbose(String msg) {
        Log.v(TAG,msg);
    }

    @JSMethod
    public void warn(String msg) {
        Log.w(TAG,msg);
    }
}
