/*
 * Startup task that sets up speech recognition by configuring NlsClient with the app context and
 * then initializing VoiceManager with the same context.
 */
package com.milavan.sdk.init;

import com.alibaba.idst.nls.NlsClient;
import com.milavan.base.service.BgxConfigService;
import com.milavan.sdk.cnvoiceinput.manager.VoiceManager;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;

public class CNVoiceTask extends CNTask {

    public CNVoiceTask(String name, boolean runOnMainThread) {
        super(name, runOnMainThread);
    }

    @Override
    public void doTask() {
        initCNVoice();
    }

    /**
     * 初始化语音识别
     */
    private void initCNVoice() {
        BgxConfigService service = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        // Without a registered config service there is no context, so neither speech component is
        // set up.
        if (service == null) {
            return;
        }
        NlsClient.configure(service.context);
        VoiceManager.getInstance().init(service.context);
    }
}
