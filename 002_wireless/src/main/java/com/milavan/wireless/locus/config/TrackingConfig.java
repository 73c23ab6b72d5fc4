/*
 * Keeps tracking state in its own preferences file, separate from LocusConfig's: the track and
 * report intervals in seconds, an on/off tracking flag, and a fastjson copy of LocusParams. The
 * interval getters fall back to the CNConfig defaults of 10 and 600 seconds when nothing is
 * stored. The flag defaults to false, and getInitParams falls back to the shared default
 * LocusParams. Writes use apply(), so they reach disk asynchronously but are visible to reads in
 * the same process at once.
 */
package com.milavan.wireless.locus.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.milavan.wireless.locus.LocusParams;
import com.milavan.wireless.locus.util.StringUtils;

public class TrackingConfig {

    private static final String SP_LOCUS_CONFIG = "sp_tracking_config_name";//初始化locus的sp文件名

    private static final String CONFIG_TRACK_INTERVAL = "location_track_interval";//追踪时间

    private static final String CONFIG_REPORT_INTERVAL = "location_report_interval";//上报时间

    private static final String CONFIG_TRACK_STATE = "track_state";//追踪开关

    private static final String CONFIG_PARAMS = "location_params";//初始化locus要用到的参数名


    /**
     * 设置当前追踪周期
     *
     * @param interval
     */
    public static void setTrackInterval(Context context, int interval) {
        // Stored as given, with no range check; zero or negative values come back unchanged from
        // getTrackInterval.
        SharedPreferences sp = context.getSharedPreferences(SP_LOCUS_CONFIG, Context.MODE_PRIVATE);
        sp.edit().putInt(CONFIG_TRACK_INTERVAL, interval).apply();
    }

    /**
     * 设置当前上报周期
     *
     * @param interval
     */
    public static void setReportInterval(Context context, int interval) {
        SharedPreferences sp = context.getSharedPreferences(SP_LOCUS_CONFIG, Context.MODE_PRIVATE);
        // Also stored unchecked; the value is read back as-is by getReportInterval.
        sp.edit().putInt(CONFIG_REPORT_INTERVAL, interval).apply();
    }

    /**
     * 获取当前追踪周期
     *
     * @return
     */
    public static int getTrackInterval(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_LOCUS_CONFIG, Context.MODE_PRIVATE);
        // Example: on a fresh install this returns 10; after setTrackInterval(ctx, 30) it returns
        // 30.
        return sp.getInt(CONFIG_TRACK_INTERVAL, CNConfig.getDefaultTrackInterval());
    }

    /**
     * 获取当前上报周期
     *
     * @return
     */
    public static int getReportInterval(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_LOCUS_CONFIG, Context.MODE_PRIVATE);
        // Example: with nothing stored this returns 600; after setReportInterval(ctx, 120) it
        // returns 120.
        return sp.getInt(CONFIG_REPORT_INTERVAL, CNConfig.getDefaultReportInterval());
    }

    /**
     * 设置当前追踪开关
     *
     * @param isTracking false or true
     */
    public static void setTracking(Context context, boolean isTracking) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_LOCUS_CONFIG, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(CONFIG_TRACK_STATE, isTracking).apply();
    }

    /**
     * 获取当前追踪开关状态
     *
     * @param context
     * @return
     */
    public static boolean isTracking(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_LOCUS_CONFIG, Context.MODE_PRIVATE);
        // Reads false until setTracking has stored true, so a fresh install reports not tracking.
        return sharedPreferences.getBoolean(CONFIG_TRACK_STATE, false);
    }

    /**
     * 保存配置参数设置
     *
     * @param context
     * @param params
     */
    public static void setInitParams(Context context, LocusParams params) {
        // Uses the same key name as LocusConfig but a different preferences file, so the two
        // stored copies are independent of each other.
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_LOCUS_CONFIG, Context.MODE_PRIVATE);
        String strParams = JSON.toJSONString(params);
        sharedPreferences.edit().putString(CONFIG_PARAMS, strParams).apply();
    }

    /**
     * 获取配置初始参数
     *
     * @param context
     * @return
     */
    public static LocusParams getInitParams(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_LOCUS_CONFIG, Context.MODE_PRIVATE);
        String strParams = sharedPreferences.getString(CONFIG_PARAMS, "");
        LocusParams retParams = null;
        if (!StringUtils.isBlank(strParams)) {
            retParams = JSON.parseObject(strParams, LocusParams.class);
        }
        // Blank or unparsable-to-null data yields the shared CNConfig object, so a returned value
        // is never null.
        if (retParams == null) {
            retParams = CNConfig.getDefaultLocusParams();
        }
        return retParams;
    }
}
