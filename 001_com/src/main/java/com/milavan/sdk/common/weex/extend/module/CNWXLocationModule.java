package com.milavan.sdk.common.weex.extend.module;


/**
 * The "CNCLocation" module of the hybrid SDK, registered under the sdk package's name.
 */
public class CNWXLocationModule extends com.milavan.one.hybrid.common.module.CNCLocation {
}
