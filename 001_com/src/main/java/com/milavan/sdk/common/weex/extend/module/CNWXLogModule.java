package com.milavan.sdk.common.weex.extend.module;

/**
 * The log module ("CNCLog") of the hybrid SDK, registered under the sdk package's name.
 */
public class CNWXLogModule extends com.milavan.one.hybrid.common.module.CNWXLogModule {
}
