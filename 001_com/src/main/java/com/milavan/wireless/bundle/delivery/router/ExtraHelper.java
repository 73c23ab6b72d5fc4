/*
 * Reads flag bits from a route's extra int; the bit with value 1 marks routes that require login
 * first.
 */
package com.milavan.wireless.bundle.delivery.router;

public class ExtraHelper {
    private final static int BASE_FACTOR = 1 << 0;
    /**
     * 跳转前登录
     */
    public final static int EXTRA_NEED_LOGIN = BASE_FACTOR << 0;

    public static boolean extraNeedLogin(int extra){
        return (extra & EXTRA_NEED_LOGIN) != 0;
    }
}
