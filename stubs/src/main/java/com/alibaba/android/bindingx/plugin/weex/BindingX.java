/* Stand-in for the BindingX Weex plugin (gesture-bound animations run by the native engine): registers its module name with the Weex host. */
package com.alibaba.android.bindingx.plugin.weex;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

public class BindingX {
    private static boolean sRegistered;

    /** The page-facing bind/unbind methods run in the native engine and are not in this stand-in. */
    public static class WXBindingXModule extends WXModule {
    }

    public static void register() throws WXException {
        WXSDKEngine.registerModule("bindingx", WXBindingXModule.class);
        sRegistered = true;
    }

    public static boolean isRegistered() {
        return sRegistered;
    }
}
