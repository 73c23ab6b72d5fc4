/*
 * Supplies fixed defaults for the tracking and reporting intervals in seconds and the accuracy
 * thresholds in meters. It also lazily builds one shared LocusParams from those values, which the
 * config readers fall back to when nothing has been stored.
 */
package com.milavan.wireless.locus.config;

import android.content.Context;

import com.milavan.wireless.locus.LocusParams;

public class CNConfig {

    private static final int DEFAULT_TRACK_INTERVAL = 10;//s

    private static final int DEFAULT_REPORT_INTERVAL = 600;//s

    private static final int DEFAULT_VALID_ACCURACY = 1000;//m

    private static final int DEFAULT_MIN_ACCURACY = 20;//m

    private static LocusParams DEFAULT_LOCUS_PARAMS;

    private static final String SDK_VERSION = "0.2.7";

    public static String getVersion(Context context) {
        return SDK_VERSION;
    }

    public static int getDefaultTrackInterval() {
        return DEFAULT_TRACK_INTERVAL;
    }

    public static int getDefaultReportInterval() {
        return DEFAULT_REPORT_INTERVAL;
    }

    public static int getDefaultValidAccuracy() {
        return DEFAULT_VALID_ACCURACY;
    }

    public static int getDefaultMinAccuracy() {
        return DEFAULT_MIN_ACCURACY;
    }

    /**
     * Synchronized so that concurrent first callers build only one instance. Every later call
     * returns that same mutable object, so a change one caller makes to it is seen by every other
     * caller of this method.
     */
    public static synchronized LocusParams getDefaultLocusParams() {
        if (DEFAULT_LOCUS_PARAMS == null) {
            LocusParams params = new LocusParams();
            params.setMaxCacheLocationAmount((long) (10 * 1000));//10k条
            params.setOpenLocation(true);//开启定位
            params.setOpenNotificationKeepAlive(true);//开启提醒保活
            params.setReportinterval(DEFAULT_REPORT_INTERVAL);//10min
            params.setTrackInterval(DEFAULT_TRACK_INTERVAL);//10s
            params.setUserServerConfig(false);//不使用服务器配置参数
            params.setTransferType("private_cdss");
            params.setFilterRepetition(true);//过滤重复地址
            DEFAULT_LOCUS_PARAMS = params;
        }
        return DEFAULT_LOCUS_PARAMS;
    }
}
