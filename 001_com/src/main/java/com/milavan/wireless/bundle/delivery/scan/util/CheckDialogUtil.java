package com.milavan.wireless.bundle.delivery.scan.util;

/**
 * Title and text of the check dialog for one waybill status (see service.WaybillStatus): 32 bad
 * number, 1 intercepted, 2 cash on delivery, 4 freight collect, 8 not out for delivery.
 */
public class CheckDialogUtil {

    public static String getTitle(int status, String waybillNo) {
        switch (status) {
            case 32:
                return "运单号格式异常";
            case 1:
                return "拦截件";
            case 2:
                return "代收货款件";
            case 4:
                return "到付件";
            case 8:
                return "未派件";
            default:
                return "运单异常";
        }
    }

    public static String getContent(int status, String waybillNo) {
        switch (status) {
            case 32:
                return "运单号 " + waybillNo + " 不符合运单号规则，是否保留？";
            case 1:
                return "运单 " + waybillNo + " 已被拦截，请勿派送，是否保留？";
            case 2:
                return "运单 " + waybillNo + " 为代收货款件，请向收件人收取货款";
            case 4:
                return "运单 " + waybillNo + " 为到付件，请向收件人收取运费";
            case 8:
                return "运单 " + waybillNo + " 还未做派件扫描，是否保留？";
            default:
                return "运单 " + waybillNo;
        }
    }
}
