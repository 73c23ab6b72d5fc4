package com.milavan.one.hybrid.common.base;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The answer of a hybrid module call, sent to a Weex callback or an H5 bridge as JSON.
 */
public class HybridResponse<T> implements Serializable {

    public boolean success;
    public String code;
    public String message;
    public T data;

    public HybridResponse() {
    }

    public HybridResponse(boolean success) {
        this.success = success;
    }

    public HybridResponse(boolean success, String code, String message, T data) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public static HybridResponse newSuccessResponse() {
        return new HybridResponse<>(true);
    }

    public static HybridResponse newSuccessResponse(Object data) {
        return new HybridResponse<>(true, null, null, data);
    }

    public static HybridResponse newSuccessResponseWithKV(String key, Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put(key, value);
        return new HybridResponse<>(true, null, null, data);
    }

    public static HybridResponse newFailResponse(int code, String message) {
        return newFailResponse(String.valueOf(code), message);
    }

    public static HybridResponse newFailResponse(String code, String message) {
        return new HybridResponse<>(false, code, message, null);
    }
}
