/* Stand-in for the Weex SDK: page tracking adapter the app hands to the engine. */
package com.taobao.weex.adapter;

import android.content.Context;

import java.io.Serializable;
import java.util.Map;

public interface IWXUserTrackAdapter {
    String MODULE_NAME = "weex";
    String LOAD = "load";
    String JS_FRAMEWORK = "jsFramework";
    String JS_BRIDGE = "jsBridge";

    void commit(Context context, String eventId, String type, Object perf, Map<String, Serializable> params);
}
