package com.milavan.sdk.monitor;

import android.app.Application;
import android.util.Log;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.ha.adapter.AliHaConfig;
import com.milavan.base.service.BgxConfigService;
import com.taobao.monitor.impl.logger.Logger;

/**
 * Crash and performance monitoring over AliHa and the APM.
 */
public class Monitor {

    private static final String TAG = "Monitor";
    private static volatile boolean sTelescopeUI;

    /**
     * Starts crash monitoring; logEnv 0 reports to the online log store, 2 to the test one.
     */
    public static void init(Application application, AliHaConfig config, int logEnv, boolean debug) {
        if (config.application == null) {
            config.application = application;
        }
        AliHaAdapter.getInstance().start(config, logEnv);
        Logger.setDebug(debug);
        Log.i(TAG, "crash monitor started, log env " + logEnv);
    }

    /**
     * The on-device performance view (Telescope): shown in debug builds only.
     */
    public static void initTelescopUI(BgxConfigService service) {
        sTelescopeUI = service.debug;
    }

    public static boolean isTelescopeUI() {
        return sTelescopeUI;
    }

    /**
     * Starts the performance monitor (start-up time, page load, jank) for the app key and version.
     */
    public static void initPerformance(Application application, String appKey, String appVersion) {
        AliHaAdapter.getInstance().startPerformance();
        Logger.i(TAG, "performance monitor started for " + appKey + " " + appVersion);
    }
}
