package com.milavan.wireless.sdk.router.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON helpers over fastjson.
 */
public class JsonUtil {

    /**
     * The object as JSON text, or null when it can not be written.
     */
    public static String object2Json(Object object) {
        try {
            return JSON.toJSONString(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
