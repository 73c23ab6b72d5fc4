package com.milavan.sdk.common.helper;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds a gateway request's parameters: the API method and its fields, ordered by name.
 */
public class ParamBuilder {
    private final TreeMap<String, String> params = new TreeMap<>();

    public static ParamBuilder build(String method) {
        ParamBuilder builder = new ParamBuilder();
        builder.params.put("method", method);
        return builder;
    }

    public ParamBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> create() {
        return params;
    }
}
