/*
 * Stateless helpers that validate, key and compare the intercept records used by
 * WaybillInfoManager's filtering and range checks. Number fields are parsed as long values, and a
 * parse failure prints its stack trace and then yields 0 or false. Type "1" means single and "2"
 * means range. A range record is usable only with positive bounds and end not below start.
 */
package com.milavan.wireless.bundle.delivery.scan.manager;

import com.milavan.wireless.bundle.delivery.model.InterceptWaybillRO;
import com.milavan.wireless.sdk.router.util.StringUtil;

public class WaybillInterceptUtil {
    /**
     * Returns the parsed range end, or 0 when the text does not parse. Callers treat 0 as an
     * invalid bound.
     */
    public static long getEndWaybillNo(InterceptWaybillRO interceptWaybillRO) {
        long tmp = 0;
        try {
            tmp = Long.parseLong(interceptWaybillRO.getWaybillEnd());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * 获取版本
     */
    public static long getVersion(InterceptWaybillRO interceptWaybillRO) {
        long tmp = 0;
        try {
            tmp = Long.parseLong(interceptWaybillRO.getVersionNo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * 获取运单Key
     */
    public static String getWaybillKey(InterceptWaybillRO interceptWaybillRO) {
        // Single intercepts are keyed by their waybill number. Ranges are keyed as start#end, for
        // example start "100" and end "200" give "100#200". Invalid records and other types give
        // null.
        String hashKey = null;
        do {
            if (interceptWaybillRO == null) {
                break;
            }
            if (isInterceptTypeSingle(interceptWaybillRO)) {
                //单个拦截
                if (!waybillSingleValid(interceptWaybillRO)) {
                    break;
                }
                hashKey = interceptWaybillRO.getWaybillNo();
            } else if (isInterceptTypeScope(interceptWaybillRO)) {
                //区间拦截
                if (!waybillScopeValid(interceptWaybillRO)) {
                    break;
                }
                hashKey = interceptWaybillRO.getWaybillStart() + "#" + interceptWaybillRO.getWaybillEnd();
            }
        } while (false);
        return hashKey;
    }

    public static long getStartWaybillNo(InterceptWaybillRO interceptWaybillRO) {
        long tmp = 0;
        try {
            tmp = Long.parseLong(interceptWaybillRO.getWaybillStart());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * 是否区间拦截
     */
    public static boolean isInterceptTypeScope(InterceptWaybillRO interceptWaybillRO) {
        boolean result = false;
        do {
            if (interceptWaybillRO == null) {
                break;
            }
            // Type "2" marks a range intercept.
            result = StringUtil.equalString(interceptWaybillRO.getInterceptType(), "2");
        } while (false);
        return result;
    }

    /**
     * 是否单个拦截
     */
    public static boolean isInterceptTypeSingle(InterceptWaybillRO interceptWaybillRO) {
        boolean result = false;
        do {
            if (interceptWaybillRO == null) {
                break;
            }
            result = StringUtil.equalString(interceptWaybillRO.getInterceptType(), "1");
        } while (false);
        return result;
    }

    /**
     * 是否区间命中
     */
    public static boolean isScopeMatched(InterceptWaybillRO interceptWaybillRO, final String waybillNo) {
        // The range is inclusive at both ends. Example: with range 100 to 200, "150" and "200"
        // match while "201" does not. A number that does not parse as long never matches.
        boolean result = false;
        do {
            if (interceptWaybillRO == null) {
                break;
            }
            if (waybillNo == null) {
                break;
            }
            //运单号转long
            long compareValue = 0;
            //区间值（起始，结束）
            long start = 0, end = 0;
            try {
                compareValue = Long.parseLong(waybillNo);
                start = getStartWaybillNo(interceptWaybillRO);
                end = getEndWaybillNo(interceptWaybillRO);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
            // Non-positive bounds, including the 0 returned for unparsable text, never match
            // anything.
            if (start <= 0 || end <= 0) {
                //区间值不合法
                break;
            }
            if (compareValue >= start && compareValue <= end) {
                result = true;
                break;
            }
        } while (false);

        return result;
    }

    /**
     * 拦截状态是否可拦截
     */
    public static boolean isWaybillStatusCanIntercept(InterceptWaybillRO interceptWaybillRO) {
        // A record counts only when its intercept status is "0" and its status is "1".
        // filterInterceptWaybills drops every other record.
        boolean result = false;
        do {
            if (interceptWaybillRO == null) {
                break;
            }
            result = StringUtil.equalString(interceptWaybillRO.getInterceptStatus(), "0")
                    && StringUtil.equalString(interceptWaybillRO.getStatus(), "1");
        } while (false);
        return result;
    }

    /**
     * 区间运单号是否合法
     */
    public static boolean waybillScopeValid(InterceptWaybillRO interceptWaybillRO) {
        //区间值（起始，结束）
        long start = 0, end = 0;
        // A null record throws inside this try and ends up as false, like any unparsable bound.
        try {
            start = Long.parseLong(interceptWaybillRO.getWaybillStart());
            end = Long.parseLong(interceptWaybillRO.getWaybillEnd());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Example: start 100 and end 50 are rejected, while start 100 and end 100 form a valid
        // one-number range.
        if (start <= 0 || end <= 0 || end < start) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 单个运单号是否合法
     */
    public static boolean waybillSingleValid(InterceptWaybillRO interceptWaybillRO) {
        // A single record is valid only when it is non-null and its waybill number is not blank
        // after trimming.
        boolean result = false;
        do {
            if (interceptWaybillRO == null) {
                break;
            }
            if (StringUtil.isTrimEmptyOrNull(interceptWaybillRO.getWaybillNo())) {
                break;
            }
            result = true;
        } while (false);
        return result;
    }
}
