/*
 * Startup task that passes the whole config service to H5Util.init to set up the H5 layer. It does
 * nothing when no config service is registered.
 */
package com.milavan.sdk.init;

import com.milavan.base.service.BgxConfigService;
import com.milavan.sdk.common.util.H5Util;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;

public class NebulaTask extends CNTask {

    public NebulaTask(String name, boolean runOnMainThread) {
        super(name, runOnMainThread);
    }

    @Override
    public void doTask() {
        BgxConfigService service = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (service == null) {
            return;
        }
        H5Util.init(service);
    }

}
