/*
 * Holds constants for the delivery module's routing: the path strings RouterHelper hands to
 * Router.build, and the interceptor priority GlobalIntercept declares in its BehaveMeta.
 */
package com.milavan.wireless.bundle.delivery.router;

public class SchemeUrlConstants {
    public static final String DEF_SCHEME = "tms";
    public static final String DEF_HOST = "bgx";
    public static final int PRIORITY_GLOBAL_INTERCEPT = 1;

    /**
     * Each path begins with /delivery; the check, delete, submit and voice paths must map to the
     * fragment classes RouterHelper casts their results to.
     */
    static public interface Path {
        String DELIVERY_LIST = "/delivery/list";
        String DELIVERY_LOGIN = "/delivery/login";
        String DELIVERY_PROBLEM_COMMIT = "/delivery/problem_commit";
        String DELIVERY_RECIPIENT = "/delivery/recipient";
        String DELIVERY_RECIPIENT_MANAGEMENT = "/delivery/recipient_management";
        String DELIVERY_SCAN_ABNORMAL = "/delivery/scan/abnormal";
        String DELIVERY_SCAN_CHECK = "/delivery/scan/check";
        String DELIVERY_SCAN_DELETE = "/delivery/scan/delete";
        String DELIVERY_SCAN_INPUT = "/delivery/scan/input";
        String DELIVERY_SCAN_PICK = "/delivery/scan/pick";
        String DELIVERY_SCAN_SIGN = "/delivery/scan/sign";
        String DELIVERY_SCAN_SINGLE = "/delivery/scan/single";
        String DELIVERY_SCAN_SUBMIT = "/delivery/scan/submit";
        String DELIVERY_SERACH = "/delivery/search";
        String DELIVERY_VOICE = "/delivery/voice";
        String DELIVERY_WAYBILL_DETAIL = "/delivery/waybill_detail";
        //入口
        String DELIVERY_ENTRY = "/delivery/entry";
    }

    /**
     * Param and Value are empty; extra keys such as waybills and key are written as literals in
     * RouterHelper.
     */
    static public interface Param {

    }

    static public interface Value {

    }
}
