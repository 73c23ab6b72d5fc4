package com.milavan.sdk.common.util;

import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.h5container.service.H5Service;
import com.milavan.base.service.BgxConfigService;
import com.milavan.one.hybrid.WeexSDKManager;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.common.webview.plugin.H5JsApiPlugin;
import com.milavan.sdk.common.webview.plugin.SharePlugin;

/**
 * Sets up the Nebula H5 container: registers the app's H5 bridge plugins (the JS API and share
 * plugins and the hybrid modules' H5 actions).
 */
public class H5Util {

    private static boolean sInitialized;

    public static synchronized void init(BgxConfigService config) {
        if (sInitialized || config == null) {
            return;
        }
        H5Service service = CourierSDK.instance().getH5Service();
        service.registerPlugin(new H5JsApiPlugin());
        service.registerPlugin(new SharePlugin());
        for (H5SimplePlugin plugin : WeexSDKManager.getInstance().getH5Plugins()) {
            service.registerPlugin(plugin);
        }
        sInitialized = true;
    }
}
