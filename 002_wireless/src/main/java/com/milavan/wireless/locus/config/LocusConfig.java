/*
 * Persists the locus settings in one private SharedPreferences file: init, track, extend and
 * location parameters as fastjson strings, plus the message topic and the log switch. The transfer
 * watcher and the location intercept listener are kept only in static fields. Each setter
 * serializes its value and applies it asynchronously. Each getter parses the stored string back
 * and returns null when it is blank, except getInitParams, which falls back to the shared CNConfig
 * defaults. The log switch is cached in memory after its first successful read or any write.
 */
package com.milavan.wireless.locus.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.milavan.wireless.locus.ExtendParams;
import com.milavan.wireless.locus.LocationInterceptListener;
import com.milavan.wireless.locus.LocationParams;
import com.milavan.wireless.locus.LocusParams;
import com.milavan.wireless.locus.TrackParams;
import com.milavan.wireless.locus.transfer.ITransferWatcher;
import com.milavan.wireless.locus.util.LogUtil;
import com.milavan.wireless.locus.util.StringUtils;

public class LocusConfig {

    private static final String TAG = LocusConfig.class.getSimpleName();

    private static final String SP_LOCUS_CONFIG = "sp_locus_config_name";//初始化locus的sp文件名

    private static final String CONFIG_PARAMS = "location_params";//初始化locus要用到的参数名

    private static final String CONFIG_TOPIC = "msg_topic";//msg上报主题名，需要保存

    private static final String CONFIG_TRACK_PARAMS = "location_track_params";//track上报参数,实体

    private static final String CONFIG_EXTEND_PARAMS = "location_extend_params"; //扩展上报参数,实体

    public static final String TOPIC_TRAIL_CONFIG = "trail_orderdispatch_up";

    private static final String CONFIG_LOG_OPEN = "log_open";

    private static final String CONFIG_LOCATION_PARAMS = "location_client_params";

    //日志开关的内存缓存
    private static Boolean openLog = null;

    /**
     * Held only in memory, never written to preferences, so it is null in a new process until
     * setWatcher is called again.
     */
    private static ITransferWatcher sWatcher;
    private static LocationInterceptListener locationInterceptListener;
    /**
     * 保存配置参数设置
     *
     * @param context
     * @param params
     */
    public static void setInitParams(Context context, LocusParams params) {
        // apply() writes to disk asynchronously, but a getInitParams call in the same process
        // right after already sees the new string through the in-memory preferences.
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
        // An empty or blank stored string, or a parse that yields null, falls back to the CNConfig
        // defaults, so a returned value is never null.
        if (!StringUtils.isBlank(strParams)) {
            retParams = JSON.parseObject(strParams, LocusParams.class);
        }
        if (retParams == null) {
            retParams = CNConfig.getDefaultLocusParams();
        }
        return retParams;
    }

    /**
     * 设置轨迹上报参数
     *
     * @param context
     * @param params
     */
    public static void setTrackParams(Context context, TrackParams params) {
        SharedPreferences sp = context.getSharedPreferences(SP_LOCUS_CONFIG, Context.MODE_PRIVATE);
        // A null params is stored as an empty string rather than removing the key, which
        // getTrackParams then reads back as null.
        String data = "";
        if (params != null) {
            data = JSON.toJSONString(params);
        }
        LogUtil.d(TAG, "setTrackParams:" + data);
        sp.edit().putString(CONFIG_TRACK_PARAMS, data).apply();
    }

    /**
     * 获取轨迹上报参数
     *
     * @param context
     * @return
     */
    public static TrackParams getTrackParams(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_LOCUS_CONFIG, Context.MODE_PRIVATE);
        String data = sp.getString(CONFIG_TRACK_PARAMS, "");
        LogUtil.d(TAG, "getTrackParams:" + data);
        TrackParams other = null;
        // Returns null both when nothing was ever stored and when setTrackParams was given null,
        // so callers must handle null.
        if (!StringUtils.isBlank(data)) {
            other = JSON.parseObject(data, TrackParams.class);
        }
        return other;
    }


    /**
     * 设置扩展参数
     *
     * @param context
     * @param params
     */
    public static void setExtendParams(Context context, ExtendParams params) {
        SharedPreferences sp = context.getSharedPreferences(SP_LOCUS_CONFIG, Context.MODE_PRIVATE);
        // Same null handling as setTrackParams: null becomes an empty string, and getExtendParams
        // later turns that back into null.
        String data = "";
        if (params != null) {
            data = JSON.toJSONString(params);
        }
        LogUtil.d(TAG, "setExtendParams:" + data);
        sp.edit().putString(CONFIG_EXTEND_PARAMS, data).apply();
    }

    /**
     * 获取扩展参数
     *
     * @param context
     * @return
     */
    public static ExtendParams getExtendParams(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_LOCUS_CONFIG, Context.MODE_PRIVATE);
        String data = sp.getString(CONFIG_EXTEND_PARAMS, "");
        LogUtil.d(TAG, "getExtendParams:" + data);
        ExtendParams params = null;
        // Unlike getInitParams there is no default here, so a blank entry yields null.
        if (!StringUtils.isBlank(data)) {
            params = JSON.parseObject(data, ExtendParams.class);
        }
        return params;
    }

    /**
     * 设置消息主题
     *
     * @param context
     * @param topic
     */
    public static void setTopic(Context context, String topic) {
        SharedPreferences sp = context.getSharedPreferences(SP_LOCUS_CONFIG, Context.MODE_PRIVATE);
        // Stored as a raw string, not JSON; getTopic returns an empty string when nothing was set.
        sp.edit().putString(CONFIG_TOPIC, topic).apply();
    }

    /**
     * 获取消息主题
     *
     * @param context
     * @return
     */
    public static String getTopic(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_LOCUS_CONFIG, Context.MODE_PRIVATE);
        return sp.getString(CONFIG_TOPIC, "");
    }

    /**
     * 是否配置了打开日志记录
     *
     * @param context
     * @return
     */
    public static boolean isLogOpen(Context context) {

        // Once the cache is filled, it wins over the stored value, so preference changes made
        // outside setLogOpen are not seen in this process.
        if (openLog != null) {
            return openLog;
        }

        // Without a context nothing is cached, so a later call with a context still reads
        // preferences.
        if (context == null) {
            return false;
        }

        SharedPreferences sp = context.getSharedPreferences(SP_LOCUS_CONFIG, Context.MODE_PRIVATE);
        // The cache is filled only when the key exists; while it is absent, every call reopens the
        // preferences and returns false.
        if (sp.contains(CONFIG_LOG_OPEN)) {
            openLog = sp.getBoolean(CONFIG_LOG_OPEN, false);
            return openLog;
        }
        return false;
    }

    public static void setLogOpen(final Context context, final boolean open) {
        // The cache is updated before persisting, so isLogOpen reports the new value immediately,
        // even before the asynchronous write finishes.
        openLog = open;
        SharedPreferences sp = context.getSharedPreferences(SP_LOCUS_CONFIG, Context.MODE_PRIVATE);
        sp.edit().putBoolean(CONFIG_LOG_OPEN, open).apply();
    }




    /**
     * 设置回调接收类
     *
     * @param watcher ITransferWatcher的实现类实例
     */
    public static void setWatcher(ITransferWatcher watcher) {
        sWatcher = watcher;
    }

    /**
     * 获取回调接收类
     *
     * @return 如果没有实现或者设置，则返回为NULL
     */
    public static ITransferWatcher getWatcher() {
        return sWatcher;
    }

    /**
     * Like the watcher, this listener lives only in a static field and is shared by every caller
     * in the process.
     */
    public static void setOnLocationInterceptListener(LocationInterceptListener listener) {
        locationInterceptListener = listener;
    }

    public static LocationInterceptListener getOnLocationInterceptListener() {
        return locationInterceptListener;
    }

    public static void setLocationParams(Context context, LocationParams param) {
        // A null context returns silently here instead of reaching getSharedPreferences.
        if (context == null) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_LOCUS_CONFIG, Context.MODE_PRIVATE);
        String locationParams = "";
        if (param != null) {
            locationParams = JSON.toJSONString(param);
        }
        sharedPreferences.edit().putString(CONFIG_LOCATION_PARAMS, locationParams).apply();
    }

    public static LocationParams getLocationParams(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_LOCUS_CONFIG, Context.MODE_PRIVATE);
        String locationParams = sharedPreferences.getString(CONFIG_LOCATION_PARAMS, "");
        LocationParams locationParam = null;
        // Returns null for a null context, a missing entry or an entry stored from a null param.
        if (!StringUtils.isBlank(locationParams)) {
            locationParam = JSON.parseObject(locationParams, LocationParams.class);
        }
        return locationParam;
    }
}
