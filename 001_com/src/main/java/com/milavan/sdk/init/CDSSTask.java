/*
 * Startup task that initializes CDSSInitManager with the app context, environment and app version
 * from the shared config service, plus the CourierSDK channel. It does nothing when that service
 * is not registered.
 */
package com.milavan.sdk.init;

import com.milavan.base.service.BgxConfigService;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.msg.CDSSInitManager;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;

public class CDSSTask extends CNTask {

    public CDSSTask(String name, boolean runOnMainThread) {
        super(name, runOnMainThread);
    }

    @Override
    public void doTask() {
        BgxConfigService service = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (service == null) {
            return;
        }
        CDSSInitManager.getInstance(service.context).init(service.evn, service.appVersion, CourierSDK.instance().getChannel());
    }
}
