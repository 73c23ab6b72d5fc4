package com.milavan.sdk;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.milavan.base.service.BgxConfigService;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.bgxlibrary.CommonRouter;
import com.milavan.sdk.init.CDSSTask;
import com.milavan.sdk.init.FaceTask;
import com.milavan.sdk.router.auto.gentrate.AutoRouter;
import com.milavan.sdk.init.TopTask;
import com.milavan.sdk.init.WindvaneTask;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.sdk.service.container.common.LaunchType;
import com.milavan.sdk.user.login.CourierAccountService;
import com.milavan.wireless.bundle.delivery.DeliveryIniter;
import com.milavan.wireless.common.service.account.IAccountService;
import com.milavan.wireless.task.CNTask;
import com.milavan.wireless.task.CNTaskRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: registers the config service, then runs the init tasks in their order.
 */
public class CourierApplication extends Application {

    private final CNTaskRunner mTaskRunner = new CNTaskRunner();

    @Override
    public void onCreate() {
        super.onCreate();
        BgxConfigService config = new BgxConfigService();
        config.context = this;
        config.application = this;
        config.evn = SDKEnv.valueOf(getString(R.string.sdk_env));
        config.appKey = getString(R.string.app_key);
        config.appVersion = getString(R.string.app_version);
        config.channel = getString(R.string.app_channel);
        config.debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // The delivery bundle first: it sets up the router and the stored login. Its env ints
        // (Constant.ENV_DAILY, ENV_PRE, ENV_ONLINE) follow SDKEnv's order.
        DeliveryIniter.init(this, config.evn.ordinal());
        ServiceContainer.getInstance().registerService("ConfigService", config);
        // The logged-in courier is the delivery bundle's stored login.
        ServiceContainer.getInstance().registerService(IAccountService.class, CourierAccountService.class, LaunchType.Single);
        // [Init tasks] anchor: Initer.init() and the ITopService registration
        CommonRouter.getInstance().init(this);
        new AutoRouter().registerRoutes(CommonRouter.getInstance().getRouters());

        List<CNTask> tasks = new ArrayList<>();
        // [Init tasks] anchor: CourierSdkInitTask .. LiteOrmTask
        tasks.add(new WindvaneTask("windvane", false));
        // [H5 pages] anchor: NebulaTask
        // [Weex host] anchor: WeexSdkTask
        tasks.add(new CDSSTask("cdss", false));
        // [IM] anchor: IMTask
        // [Locus] anchor: OctanssTask
        tasks.add(new FaceTask("face", false));
        // [Init tasks] anchor: CNVoiceTask, ShareTask, BlueToothPrinterTask
        tasks.add(new TopTask("top", false));
        // [Init tasks] anchor: RouterTask
        mTaskRunner.run(tasks);
    }

    public CNTaskRunner getTaskRunner() {
        return mTaskRunner;
    }
}
