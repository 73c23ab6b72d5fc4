package com.milavan.sdk.common.weex.model;

import java.util.Map;

/**
 * A page's notification: the event name and its data.
 */
public class CNWXNotify {
    public String eventName;
    public Map<String, Object> data;
}
