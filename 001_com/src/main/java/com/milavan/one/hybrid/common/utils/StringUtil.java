package com.milavan.one.hybrid.common.utils;

/**
 * Blank checks: null, empty or only whitespace.
 */
public class StringUtil {
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
