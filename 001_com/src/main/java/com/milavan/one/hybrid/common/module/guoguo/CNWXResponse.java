package com.milavan.one.hybrid.common.module.guoguo;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * An answer to a Weex callback in the {success, data, error, errorInfo, message, code} form.
 */
public class CNWXResponse<T> {
    public T data;
    public boolean success;
    public String error;
    public String errorInfo;
    public String message;
    public String code;

    /**
     * The map handed to the callback; null data becomes an empty object and JSON text is parsed.
     */
    public static Map<String, Object> getResponseMap(CNWXResponse response) {
        Map<String, Object> result = new HashMap<>();
        Object data = response.data;
        if (data == null) {
            result.put("data", new Object());
        } else if (data instanceof String && isJson((String) data)) {
            result.put("data", JSON.parse((String) data));
        } else {
            result.put("data", data);
        }
        result.put("errorInfo", response.errorInfo);
        result.put("success", response.success);
        result.put("error", response.error);
        result.put("message", response.message);
        result.put("code", response.code);
        return result;
    }

    private static boolean isJson(String text) {
        String t = text.trim();
        return (t.startsWith("{") && t.endsWith("}")) || (t.startsWith("[") && t.endsWith("]"));
    }
}
