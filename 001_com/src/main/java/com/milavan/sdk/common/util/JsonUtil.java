package com.milavan.sdk.common.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON text checks.
 */
public class JsonUtil {

    /** True for JSON object or array text that fastjson can read. */
    public static boolean isJsonFormat(String text) {
        if (text == null) {
            return false;
        }
        String s = text.trim();
        if (!(s.startsWith("{") && s.endsWith("}")) && !(s.startsWith("[") && s.endsWith("]"))) {
            return false;
        }
        try {
            JSON.parse(s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
