/*
 * Holds file names of audio clips for waybill events and for general prompts; this class does not
 * load or play them.
 */
package com.milavan.wireless.bundle.delivery.constant;

public class AssetMediaConstant {

    public static String WAYBILL_COLLECTION_EXPRESS_PAYMENT = "waybill_collection_express_payment.mp3";
    public static String WAYBILL_COLLECTION_GOODS_PAYMENT = "waybill_collection_goods_payment.mp3";
    public static String WAYBILL_SUBMIT_SUCCESS = "waybill_submit_success.mp3";
    public static String WAYBILL_UNPATTERN = "waybill_unpattern.mp3";
    public static String WAYBILL_INTERCEPT = "waybill_intercept.mp3";
    public static String WAYBILL_UNPICK = "waybill_unpick.mp3";

    /**
     * Extensions differ between .mp3 and .wav, so callers must use each name exactly as it is
     * written here.
     */
    public static String DUPLICATE = "duplicate.mp3";
    public static String WARN = "warn.wav";
    public static String INTERCEPT = "intercept.mp3";
    public static String RIGHT = "right.mp3";
    public static String ERROR = "error.wav";

}
