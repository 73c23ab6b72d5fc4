package com.milavan.sdk.common.util;

import com.milavan.sdk.common.weex.model.WXJSExceptionInfo;

/**
 * Remote error log. The upload channel is not in this code; the error goes to the device log under
 * the tag "RLog".
 */
public class RLog {

    public static void upWeexErrorLog(WXJSExceptionInfo info) {
        android.util.Log.e("RLog", "weex error: " + info);
    }
}
