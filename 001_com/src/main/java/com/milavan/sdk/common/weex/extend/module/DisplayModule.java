package com.milavan.sdk.common.weex.extend.module;

import com.taobao.weex.common.WXModule;

/**
 * The Weex module registered as "DisplayUtils". Its page-facing methods are not in this code; only the
 * registration is.
 */
public class DisplayModule extends WXModule {
}
