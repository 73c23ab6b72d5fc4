/*
 * Startup task that sets up monitoring through Monitor for non-debug builds. doTask builds an
 * AliHaConfig from the config service and the stored user nick, picks a log environment from the
 * SDK environment, then calls Monitor.init followed by Monitor.initTelescopUI. Any exception
 * during this setup is caught and printed, so a monitoring failure ends only this task.
 */
package com.milavan.sdk.init;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.ha.adapter.AliHaConfig;
import com.milavan.base.service.BgxConfigService;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.sdk.monitor.Monitor;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;

/**
 * 监控模块的接入
 */
public class MonitorTask extends CNTask {

    public MonitorTask(String name, boolean runOnMainThread) {
        super(name, runOnMainThread);
    }

    @Override
    public void doTask() {
        BgxConfigService service = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (service == null) {
            return;
        }
        try {
            // Debug builds return here, so the service.debug value passed to Monitor.init below is
            // always false.
            if (service.debug) {
                return;
            }
            Application application = service.application;
            AliHaConfig config = buildAliHaConfig(service);
            // 日志环境: 0 线上, 2 测试
            int logEnv = 0;
            // Only ONLINE maps to log environment 0; every other environment, such as DAILY or
            // PRE_ONLINE, maps to 2.
            if (service.evn == SDKEnv.ONLINE) {
                logEnv = 0;
            } else {
                logEnv = 2;
            }
            Monitor.init(application, config, logEnv, service.debug);
            Monitor.initTelescopUI(service);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private AliHaConfig buildAliHaConfig(BgxConfigService service) {
        String appVersion = service.appVersion;
        // The user nick is read from the package-named private preferences under key_user_nick,
        // with an empty string when it is absent.
        SharedPreferences sp = service.context.getSharedPreferences(service.context.getPackageName(), Context.MODE_PRIVATE);
        String userNick = sp == null ? "" : sp.getString("key_user_nick", "");

        AliHaConfig config = new AliHaConfig();
        config.isAliyunos = false;
        config.appKey = service.appKey;
        config.userNick = userNick;
        config.channel = service.channel;
        config.appVersion = appVersion;
        config.application = service.application;
        config.context = service.context;
        return config;
    }

}
