package com.milavan.wireless.bundle.delivery.util;

import com.alibaba.fastjson.JSONObject;

/**
 * Typed reads from a JSON object, each with a fallback for a missing or unreadable value.
 */
public class JsonHelper {

    private final JSONObject mJson;

    public JsonHelper(JSONObject json) {
        mJson = json;
    }

    public String getParamString(String key, String defValue) {
        String value = mJson == null ? null : mJson.getString(key);
        return value == null ? defValue : value;
    }

    public int getParamInt(String key, int defValue) {
        try {
            Integer value = mJson == null ? null : mJson.getInteger(key);
            return value == null ? defValue : value;
        } catch (Exception e) {
            return defValue;
        }
    }

    public long getParamLong(String key, long defValue) {
        try {
            Long value = mJson == null ? null : mJson.getLong(key);
            return value == null ? defValue : value;
        } catch (Exception e) {
            return defValue;
        }
    }
}
