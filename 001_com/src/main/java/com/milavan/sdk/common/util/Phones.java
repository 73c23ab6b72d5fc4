package com.milavan.sdk.common.util;

/**
 * Mainland mobile numbers: the check of a number and its masked form for display.
 */
public class Phones {

    /** Eleven digits starting with 1. */
    public static boolean isValid(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** The number with its middle four digits hidden ("138****0001"); other text as it is. */
    public static String guarded(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
