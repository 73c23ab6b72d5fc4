/*
 * Starts the Weex runtime with the registered config's context and debug flag, then registers the
 * BindingX plugin; with no config under "ConfigService" neither step runs.
 */
package com.milavan.sdk.init;

import com.alibaba.android.bindingx.plugin.weex.BindingX;
import com.milavan.base.service.BgxConfigService;
import com.milavan.sdk.common.weex.base.WeexManager;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;
import com.taobao.weex.common.WXException;

public class WeexSdkTask extends CNTask {


    public WeexSdkTask(String taskTag, boolean isTaskRunInMainThread) {
        super(taskTag, isTaskRunInMainThread);
    }

    @Override
    public void doTask() {
        BgxConfigService config = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (config == null) {
            return;
        }
        WeexManager.init(config.context, config.debug);

        /*触摸手势事件*/
        try {
            // A WXException from registration is only printed, so the Weex setup above stays in
            // place and the task ends normally.
            BindingX.register();
        } catch (WXException e) {
            e.printStackTrace();
        }
    }
}
