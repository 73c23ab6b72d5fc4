/*
 * Stand-in for the Nebula H5 container's parameter helpers: typed reads from a call's JSON
 * parameters with a default when the key is missing or of another type.
 */
package com.alipay.mobile.nebula.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class H5Utils {

    public static String getString(JSONObject o, String key) {
        return getString(o, key, "");
    }

    public static String getString(JSONObject o, String key, String def) {
        if (o == null || key == null || !o.containsKey(key)) {
            return def;
        }
        Object v = o.get(key);
        return v == null ? def : String.valueOf(v);
    }

    public static JSONObject getJSONObject(JSONObject o, String key, JSONObject def) {
        if (o == null || key == null) {
            return def;
        }
        Object v = o.get(key);
        if (v instanceof JSONObject) {
            return (JSONObject) v;
        }
        if (v instanceof String) {
            try {
                return JSONObject.parseObject((String) v);
            } catch (RuntimeException e) {
                return def;
            }
        }
        return def;
    }

    public static JSONArray getJSONArray(JSONObject o, String key, JSONArray def) {
        if (o == null || key == null) {
            return def;
        }
        Object v = o.get(key);
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        if (v instanceof String) {
            try {
                return JSONArray.parseArray((String) v);
            } catch (RuntimeException e) {
                return def;
            }
        }
        return def;
    }

    public static boolean getBoolean(JSONObject o, String key, boolean def) {
        if (o == null || key == null) {
            return def;
        }
        Object v = o.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof String) {
            if ("true".equalsIgnoreCase((String) v)) {
                return true;
            }
            if ("false".equalsIgnoreCase((String) v)) {
                return false;
            }
        }
        return def;
    }

    public static float getFloat(JSONObject o, String key, float def) {
        if (o == null || key == null) {
            return def;
        }
        Object v = o.get(key);
        if (v instanceof Number) {
            return ((Number) v).floatValue();
        }
        if (v instanceof String) {
            try {
                return Float.parseFloat((String) v);
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }
}
