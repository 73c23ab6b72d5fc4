package com.milavan.sdk.common.util;

/**
 * Masks personal data for display.
 */
public class HideSensitiveInfoUtil {

    /** A mobile with its middle four digits hidden; an empty or odd value as it is. */
    public static String hideMobile(String mobile) {
        return Phones.guarded(mobile);
    }
}
