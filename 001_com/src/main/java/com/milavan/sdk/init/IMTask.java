/*
 * Startup task that initializes the IM engine with the context, the environment, the CourierSDK
 * channel and an IMStatisticsModule as its statistics sink. It then initializes the IM image
 * loader with the same context.
 */
package com.milavan.sdk.init;

import com.milavan.base.service.BgxConfigService;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.msg.IMInitialization;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;

public class IMTask extends CNTask {

    public IMTask(String name, boolean runOnMainThread) {
        super(name, runOnMainThread);
    }

    @Override
    public void doTask() {
        BgxConfigService service = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (service == null) {
            return;
        }
        IMInitialization.initIMEngine(service.context, service.evn, CourierSDK.instance().getChannel(),
                new IMStatisticsModule());
        IMInitialization.initImageLoader(service.context);
    }
}
