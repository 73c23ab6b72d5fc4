package com.milavan.sdk.common.util;

import java.util.Map;

/**
 * Small collection checks.
 */
public class CommonUtils {

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
