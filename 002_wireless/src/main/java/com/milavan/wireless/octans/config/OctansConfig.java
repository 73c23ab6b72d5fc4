/*
 * Holds the single process-wide transfer watcher, set by OctansTrail.init. It stays null until a
 * watcher is set.
 */
package com.milavan.wireless.octans.config;

import com.milavan.wireless.octans.transfer.IOctansWatcher;

/**
 * 服务全局配置
 *
 */
public class OctansConfig {
    /**
     * 数据传输提供器
     */
    private static IOctansWatcher watcherInstance;

    public static IOctansWatcher getWatcher(){
        return watcherInstance;
    }

    public static void setWatcher(IOctansWatcher watcherInstance){
        OctansConfig.watcherInstance = watcherInstance;
    }
}
