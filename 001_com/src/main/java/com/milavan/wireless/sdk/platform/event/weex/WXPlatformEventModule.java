package com.milavan.wireless.sdk.platform.event.weex;

import com.taobao.weex.common.WXModule;

/**
 * The Weex module registered as "WXPlatformEventModule". Its page-facing methods are not in this code; only the
 * registration is.
 */
public class WXPlatformEventModule extends WXModule {
}
