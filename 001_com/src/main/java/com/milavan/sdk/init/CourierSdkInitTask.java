/*
 * General startup task that passes shared objects from the config service into several libraries.
 * The Nebula H5 layer gets the Application, CacheManager gets the whole service, and Toasts is
 * registered to show at the screen center. In debug mode it also turns on monitor logging and sets
 * AppMonitor sampling.
 */
package com.milavan.sdk.init;

import android.view.Gravity;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alipay.mobile.context.H5GlobalApplication;
import com.milavan.base.service.BgxConfigService;
import com.milavan.sdk.common.util.Toasts;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.cache.CacheManager;
import com.milavan.wireless.task.CNTask;
import com.taobao.monitor.impl.logger.Logger;

/**
 * 自定义初始化任务
 */
public class CourierSdkInitTask extends CNTask {

    public CourierSdkInitTask(String name, boolean runOnMainThread) {
        super(name, runOnMainThread);
    }

    @Override
    public void doTask() {
        baoGuoXiaInit();
    }

    public void baoGuoXiaInit() {
        BgxConfigService service = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (service == null) {
            return;
        }
        // 初始化Nebula Application
        H5GlobalApplication.setApplication(service.application);

        /************************ 初始化CacheManager **********************/
        CacheManager.getInstance().init(service);
        /******************  初始化CacheManager *************************/

        Toasts.register(service.context, Gravity.CENTER);
        // Both calls run only when the config service reports debug; otherwise they are skipped.
        if (service.debug) {
            Logger.setDebug(true);
            AppMonitor.setSampling(10000);
        }
    }
}
