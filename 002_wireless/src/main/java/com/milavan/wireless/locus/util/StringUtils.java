/*
 * Treats null, empty and whitespace-only strings as blank; "  a " is not blank.
 */
package com.milavan.wireless.locus.util;

public class StringUtils {

    public static boolean isBlank(String info) {
        if (null == info || "".equalsIgnoreCase(info.trim())) {
            return true;
        } else {
            return false;
        }
    }
}
