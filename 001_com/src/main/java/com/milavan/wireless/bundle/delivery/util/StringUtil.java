package com.milavan.wireless.bundle.delivery.util;

/**
 * String checks used by the delivery pages.
 */
public class StringUtil {

    /**
     * True for null or "" (blank text is not empty).
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
