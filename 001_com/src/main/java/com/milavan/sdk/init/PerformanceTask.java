/*
 * Startup task that starts performance monitoring through Monitor.initPerformance, passing the
 * Application, app key and app version from the config service. It is skipped when that service is
 * missing.
 */
package com.milavan.sdk.init;

import com.milavan.base.service.BgxConfigService;
import com.milavan.sdk.monitor.Monitor;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;

/**
 * 性能监控的初始化
 */
public class PerformanceTask extends CNTask {

    public PerformanceTask(String name, boolean runOnMainThread) {
        super(name, runOnMainThread);
    }

    @Override
    public void doTask() {
        BgxConfigService service = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (service == null) {
            return;
        }
        Monitor.initPerformance(service.application, service.appKey, service.appVersion);
    }
}
