/*
 * Static entry point for trail features. init picks a transfer watcher from the params' transfer
 * type and stores it globally in OctansConfig, then sets the shared context, prepares the upload
 * and download singletons for the given business types, and registers the receive listener. The
 * subscribe, unsubscribe and query calls all delegate to the TrailDownload singleton, so they rely
 * on init having run first. Each call catches exceptions and only logs them, so callers never see
 * a failure thrown.
 */
package com.milavan.wireless.octans;

import android.content.Context;

import com.milavan.wireless.locus.util.LogUtil;
import com.milavan.wireless.octans.OctansConstants.Log;
import com.milavan.wireless.octans.config.OctansConfig;
import com.milavan.wireless.octans.trail.TrailConfig;
import com.milavan.wireless.octans.trail.TrailContext;
import com.milavan.wireless.octans.trail.TrailDownload;
import com.milavan.wireless.octans.trail.TrailUpload;
import com.milavan.wireless.octans.trail.dto.TrailInfoDTO;
import com.milavan.wireless.octans.transfer.IOctansWatcher;
import com.milavan.wireless.octans.transfer.OctansWatcherFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 轨迹API
 *
 */
public final class OctansTrail {
    /**
     * Forwards interval settings, given in milliseconds, to the TrailConfig singleton.
     */
    public static class Config {
        /**
         * 设置采集间隔
         * @param milliseconds 毫秒
         */
        public static final void setGatherInterval(int milliseconds) {
            TrailConfig.getInstance().setGatherInterval(milliseconds);
        }

        /**
         * 设置打包间隔
         * @param milliseconds 毫秒
         */
        public static final void setPackInterval(int milliseconds) {
            TrailConfig.getInstance().setPackInterval(milliseconds);
        }
    }

    /**
     * 初始化方法
     * @param context Context
     * @param bizTypeList 支持的任务类型集合
     * @param params 数据传输参数
     * @param trailReceiveListener 轨迹接收回调接口
     */
    public static void init(Context context, List<String> bizTypeList, OctansParams params, TrailReceiveListener trailReceiveListener){
        // 解析数据传输参数
        IOctansWatcher watcher = OctansWatcherFactory.createWatcher(params.getTransferType());
        // The watcher is stored only when the factory returns one. A null result leaves any
        // watcher set earlier in OctansConfig in place.
        if((watcher!=null)){
            watcher.setContext(context);
            OctansConfig.setWatcher(watcher);
        }

        // The context must be set before anything creates OctansSQLiteDAO, because that
        // constructor reads it from TrailContext. The later steps stop at the first exception. For
        // example, if upload init throws, download init and listener registration are skipped, yet
        // init still returns normally.
        try {
            // 初始化Context
            TrailContext.getInstance().setContext(context);

            // 初始化上传器
            TrailUpload.getInstance().init(bizTypeList);

            // 初始化下载器
            TrailDownload.getInstance().init(bizTypeList);

            // 设置轨迹接收回调接口
            TrailDownload.getInstance().setTrailReceiveListenerHolder(trailReceiveListener);

        } catch (Exception e) {
            LogUtil.e(Log.DEFAULT_TAG, "OctansTrail.init fail", e);
        }
    }

    /**
     * 根据条件订阅轨迹
     * @param bizType 上报轨迹的任务类型
     * @param params 订阅轨迹的条件
     */
    public static void startPushTrail(String bizType, Map<String, String> params){
        // Errors are logged and swallowed, so a failed subscription gives the caller no signal.
        try {
            TrailDownload.getInstance().startPushTrail(bizType, params);
        } catch (Exception e) {
            LogUtil.e(Log.DEFAULT_TAG, "OctansTrail.startPushTrail fail", e);
        }
    }

    /**
     * 根据条件终止订阅轨迹
     * @param bizType 上报轨迹的任务类型
     * @param params 终止订阅轨迹的条件
     */
    public static void stopPushTrail(String bizType, Map<String, String> params){
        try {
            TrailDownload.getInstance().stopPushTrail(bizType, params);
        } catch (Exception e) {
            LogUtil.e(Log.DEFAULT_TAG, "OctansTrail.stopPushTrail fail", e);
        }
    }

    /**
     * 根据条件查询缓存轨迹数据
     * @param bizType 上报轨迹的任务类型
     * @param bizKey 查询缓存轨迹的条件
     * @return 缓存的轨迹数据
     */
    public List<TrailInfoDTO> queryTrailInfos(String bizType, String bizKey){
        // Unlike the other calls this is an instance method, so callers need an OctansTrail
        // object.
        try {
            return TrailDownload.getInstance().queryTrailInfos(bizType, bizKey);
        } catch (Exception e) {
            LogUtil.e(Log.DEFAULT_TAG, "OctansTrail.queryTrailInfos fail", e);
            // On failure an empty list is returned, which callers cannot tell apart from "no
            // cached points".
            return new ArrayList<>();
        }
    }

}
