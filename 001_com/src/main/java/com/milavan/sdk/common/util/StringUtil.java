package com.milavan.sdk.common.util;

/**
 * String checks: blank means null, empty or only whitespace.
 */
public class StringUtil {

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
