package com.milavan.sdk.common.weex.action;

import android.content.Context;

/**
 * Set up by WeexManager after the modules are registered. The page actions it would serve are not
 * in this code; it keeps the application context only.
 */
public class WXActionManager {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
