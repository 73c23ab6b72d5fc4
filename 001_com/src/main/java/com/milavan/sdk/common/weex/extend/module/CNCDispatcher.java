package com.milavan.sdk.common.weex.extend.module;

import android.content.Context;

import com.taobao.weex.common.WXModule;

/**
 * The Weex module registered as "CNCDispatcher"; the app registers its actions with
 * WeexManager.registAction. The page-facing method that hands an action to its handler is not in
 * this code.
 */
public class CNCDispatcher extends WXModule {

    /** A named action a page can ask the app to run, with the page's data. */
    public interface Action {
        void handle(Context context, String data);
    }
}
