package com.milavan.cs.platform.event;

import com.taobao.weex.common.WXModule;

/**
 * The Weex module registered as "CNEvent". Its page-facing methods are not in this code; only the
 * registration is.
 */
public class CNEventModule extends WXModule {
}
