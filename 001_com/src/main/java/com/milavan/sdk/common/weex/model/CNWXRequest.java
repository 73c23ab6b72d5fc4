package com.milavan.sdk.common.weex.model;

import java.util.Map;

/**
 * A page's data request: the api name and its parameters.
 */
public class CNWXRequest {
    public String api;
    public Map<String, String> data;
}
