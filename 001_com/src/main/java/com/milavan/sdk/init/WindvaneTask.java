/*
 * Brings up the WindVane web container from the registered config. doTask fetches the config and
 * passes it to initWindvane, which selects the online environment and fills app parameters from
 * the config and device. It then starts the SDK, package-app support and the JS bridge, and
 * finally registers two local plugins. With no config under "ConfigService" nothing is
 * initialized.
 */
package com.milavan.sdk.init;

import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.packageapp.WVPackageAppConfig;
import android.taobao.windvane.packageapp.WVPackageAppManager;
import android.taobao.windvane.packageapp.WVPackageAppService;
import android.taobao.windvane.util.PhoneInfo;

import com.milavan.base.service.BgxConfigService;
import com.milavan.sdk.common.webview.PushUrlRequest;
import com.milavan.sdk.common.webview.WVRequest;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;

public class WindvaneTask extends CNTask {

    public WindvaneTask(String taskTag, boolean isTaskRunInMainThread) {
        super(taskTag, isTaskRunInMainThread);
    }


    @Override
    public void doTask() {
        BgxConfigService config = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (config == null) {
            return;
        }

        initWindvane(config);
    }

    public void initWindvane(BgxConfigService config) {
        // The environment is chosen first, ahead of every init call below.
        WindVaneSDK.setEnvMode(EnvEnum.ONLINE);
        WVAppParams appParams = new WVAppParams();
        appParams.imei = PhoneInfo.getImei(config.context);
        appParams.imsi = PhoneInfo.getImsi(config.context);
        appParams.appKey = config.appKey;
        // The config's channel fills both ttid and appTag.
        appParams.ttid = config.channel;
        appParams.appTag = config.channel;
        appParams.appVersion = config.appVersion;
        WindVaneSDK.init(config.context, appParams);
        WVPackageAppConfig cfg = new WVPackageAppConfig();
        // A default package-app config is registered before the package-app manager is
        // initialized.
        WVPackageAppService.registerWvPackageAppConfig(cfg);
        WindVaneSDK.init(config.context, appParams);
        WVPackageAppManager.getInstance().init(config.context, true);
        WVJsBridge.getInstance().init();
        WVAPI.setup();

        //初始化WindVane Plugin
        WVPluginManager.registerPlugin("WVRequest", WVRequest.class, true);
        // Each registration binds the string in the first argument to a plugin class, so
        // "cncNavigation" maps to PushUrlRequest just as "WVRequest" maps to WVRequest above.
        WVPluginManager.registerPlugin("cncNavigation", PushUrlRequest.class, true);
    }
}
