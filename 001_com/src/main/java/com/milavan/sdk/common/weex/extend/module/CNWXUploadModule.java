package com.milavan.sdk.common.weex.extend.module;


/**
 * The "CNCUploadFile" module of the hybrid SDK, registered under the sdk package's name.
 */
public class CNWXUploadModule extends com.milavan.one.hybrid.common.module.CNCUploadFile {
}
