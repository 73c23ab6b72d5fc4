/*
 * Startup task that makes sure the shared request queue exists. When RequestManager has no queue
 * yet, the task initializes it with the config service's context; otherwise it leaves the existing
 * queue alone.
 */
package com.milavan.sdk.init;

import com.milavan.base.service.BgxConfigService;
import com.milavan.sdk.common.base.RequestManager;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;

public class SDKBaseComponentTask extends CNTask {

    public SDKBaseComponentTask(String name, boolean runOnMainThread) {
        super(name, runOnMainThread);
    }

    @Override
    public void doTask() {
        initSDKBaseComponent();
    }

    /**
     * 初始化通用组件
     */
    private void initSDKBaseComponent() {
        // A non-null queue means setup already happened, so running this task again does not
        // re-initialize RequestManager.
        if (RequestManager.getRequestQueueNoThrowable() == null) {
            BgxConfigService service = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
            if (service == null) {
                return;
            }
            //保证不崩溃初始化下,如果没有初始化成功,那么就进行下一步初始化
            RequestManager.init(service.context);
        }
    }

}
