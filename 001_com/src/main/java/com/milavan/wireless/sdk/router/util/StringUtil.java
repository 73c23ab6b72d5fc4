package com.milavan.wireless.sdk.router.util;

/**
 * String checks used by the router and its callers.
 */
public class StringUtil {

    /**
     * True for null, "" and strings of blanks only.
     */
    public static boolean isTrimEmptyOrNull(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Null-safe equality; two nulls are equal.
     */
    public static boolean equalString(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
