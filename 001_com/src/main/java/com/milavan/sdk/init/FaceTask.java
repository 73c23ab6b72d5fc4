/*
 * Startup task that initializes the face authentication SDK through FaceAuthManager with the app
 * context and the current environment from the config service. It is skipped when the service is
 * absent.
 */
package com.milavan.sdk.init;

import com.milavan.base.service.BgxConfigService;
import com.milavan.sdk.compat.FaceAuthManager;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;

public class FaceTask extends CNTask {

    public FaceTask(String name, boolean runOnMainThread) {
        super(name, runOnMainThread);
    }

    @Override
    public void doTask() {
        BgxConfigService service = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (service == null) {
            return;
        }
        FaceAuthManager.initFaceAuthSDK(service.context, service.evn);
    }
}
