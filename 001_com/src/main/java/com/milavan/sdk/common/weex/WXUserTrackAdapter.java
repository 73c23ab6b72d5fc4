package com.milavan.sdk.common.weex;

import android.content.Context;

import com.taobao.weex.adapter.IWXUserTrackAdapter;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The Weex engine's tracking adapter: each engine event goes to UT as a custom hit named after the
 * event, with its type and parameters.
 */
public class WXUserTrackAdapter implements IWXUserTrackAdapter {

    @Override
    public void commit(Context context, String eventId, String type, Object perf, Map<String, Serializable> params) {
        Map<String, String> properties = new HashMap<>();
        properties.put("type", type);
        if (perf != null) {
            properties.put("perf", String.valueOf(perf));
        }
        if (params != null) {
            for (Map.Entry<String, Serializable> e : params.entrySet()) {
                properties.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventId);
        builder.setEventPage(MODULE_NAME);
        builder.setProperties(properties);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
