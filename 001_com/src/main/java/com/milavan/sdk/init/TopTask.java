/*
 * Startup task that looks up the config service and the ITopService instance from the shared
 * ServiceContainer. Its body ends after the null check on the config service.
 */
package com.milavan.sdk.init;

import com.milavan.base.service.BgxConfigService;
import com.milavan.bgx.net.ITopService;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;

public class TopTask extends CNTask {

    public TopTask(String name, boolean runOnMainThread) {
        super(name, runOnMainThread);
    }

    @Override
    public void doTask() {
        BgxConfigService service = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        ITopService ts = ServiceContainer.getInstance().getService(ITopService.class);
        if (service == null) {
            return;
        }
    }

}
