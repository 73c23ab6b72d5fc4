package com.milavan.wireless.bundle.delivery.weex.module;

import com.taobao.weex.common.WXModule;

/**
 * The Weex module registered as "WXInputModule". Its page-facing methods are not in this code; only the
 * registration is.
 */
public class WXInputModule extends WXModule {
}
