/*
 * Callback contract for checking a map-provider fix: whether its location type is acceptable and
 * whether locating has run past a given timeout.
 */
package com.milavan.wireless.locus.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;

public interface LocationVerifyListener {
    /**
     * 校验定位类型是否合法
     *
     * @param context
     * @param aMapLocation
     * @return
     */
    boolean isValidLocation(Context context, AMapLocation aMapLocation);

    /**
     * 校验定位是否超时
     *
     * @param context
     * @param timeOut
     * @return
     */
    boolean isLocationOvertime(Context context, long timeOut);
}
