package com.milavan.sdk;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.milavan.base.service.BgxConfigService;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.bgx.net.ITopService;
import com.milavan.bgx.net.TopGatewayService;
import com.milavan.bgxlibrary.CommonRouter;
import com.milavan.sdk.init.BlueToothPrinterTask;
import com.milavan.sdk.init.CDSSTask;
import com.milavan.sdk.init.CNVoiceTask;
import com.milavan.sdk.init.ConfigCenterTask;
import com.milavan.sdk.init.CourierSdkInitTask;
import com.milavan.sdk.init.FaceTask;
import com.milavan.sdk.init.IMTask;
import com.milavan.sdk.init.LiteOrmTask;
import com.milavan.sdk.init.MonitorTask;
import com.milavan.sdk.init.NebulaTask;
import com.milavan.sdk.init.OctanssTask;
import com.milavan.sdk.init.OrangeTask;
import com.milavan.sdk.init.PerformanceTask;
import com.milavan.sdk.init.RouterTask;
import com.milavan.sdk.init.SDKBaseComponentTask;
import com.milavan.sdk.init.ShareTask;
import com.milavan.sdk.init.TopTask;
import com.milavan.sdk.init.UserTrackTask;
import com.milavan.sdk.init.WeexSdkTask;
import com.milavan.sdk.init.WindvaneTask;
import com.milavan.sdk.router.auto.gentrate.AutoRouter;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.sdk.service.container.common.LaunchType;
import com.milavan.sdk.user.login.CourierAccountService;
import com.milavan.wireless.bundle.delivery.DeliveryIniter;
import com.milavan.wireless.common.service.account.IAccountService;
import com.milavan.wireless.sdk.stobridge.Initer;
import com.milavan.wireless.sdk.tracker.TrackConfig;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.task.CNTask;
import com.milavan.wireless.task.CNTaskRunner;
import com.milavan.octopussdk.IMtop;
import com.milavan.octopussdk.IOctopusLog;
import com.milavan.octopussdk.Octopus;
import com.milavan.octopussdk.event.mtop.MtopAdapter;
import com.milavan.sdk.common.helper.CNStatisticHelper;

import org.json.JSONException;
import org.json.JSONObject;

import mtopsdk.mtop.intf.Mtop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
        // The TOP gateway client that the tool services and TopTask look up.
        ServiceContainer.getInstance().registerService(ITopService.class, TopGatewayService.class, LaunchType.Single);
        // The bridge services, after the router (DeliveryIniter) that Initer adds its gate to.
        Initer.init();
        CommonRouter.getInstance().init(this);
        new AutoRouter().registerRoutes(CommonRouter.getInstance().getRouters());

        List<CNTask> tasks = new ArrayList<>();
        tasks.add(new CourierSdkInitTask("courierSdk", false));
        tasks.add(new SDKBaseComponentTask("sdkBaseComponent", false));
        tasks.add(new UserTrackTask("userTrack", false));
        // The tracker keeps its config for its log; its UT set-up is the same as UserTrackTask's.
        TrackConfig trackConfig = new TrackConfig();
        trackConfig.mApplication = this;
        trackConfig.mAppVersion = config.appVersion;
        trackConfig.mChannel = config.channel;
        trackConfig.mAppKey = config.appKey;
        trackConfig.mLogEnable = config.debug;
        Tracker.init(trackConfig);
        tasks.add(new MonitorTask("monitor", false));
        tasks.add(new PerformanceTask("performance", false));
        tasks.add(new OrangeTask("orange", false));
        tasks.add(new ConfigCenterTask("configCenter"));
        tasks.add(new LiteOrmTask("liteOrm", false));
        tasks.add(new WindvaneTask("windvane", false));
        tasks.add(new NebulaTask("nebula", false));
        tasks.add(new WeexSdkTask("weex", false));
        tasks.add(new CDSSTask("cdss", false));
        tasks.add(new IMTask("im", false));
        tasks.add(new OctanssTask("octans", true));
        tasks.add(new FaceTask("face", false));
        tasks.add(new CNVoiceTask("cnVoice", false));
        tasks.add(new ShareTask("share", false));
        tasks.add(new BlueToothPrinterTask("bluetoothPrinter", false));
        tasks.add(new TopTask("top", false));
        tasks.add(new RouterTask("router", false));
        mTaskRunner.run(tasks);
        // The operational-content engine: its hits go to UT, its API calls to the MTOP gateway, whose answers
        // it matches its rules against.
        Octopus.getInstance().init(this, new IOctopusLog() {
            @Override
            public void hit(String module, String event, Map<String, String> args) {
                CNStatisticHelper.customHit(module, event, args);
            }
        }, new IMtop() {
            @Override
            public void doRequest(final String api, String apiVersion, Map<String, String> data) {
                Mtop.instance(CourierApplication.this, "octopus").request(api, apiVersion, data.get("session"), data,
                        TopGatewayService.TopReply.class, new Mtop.Listener<TopGatewayService.TopReply>() {
                            @Override
                            public void onSuccess(TopGatewayService.TopReply out) {
                                try {
                                    MtopAdapter.onResponse(api, new JSONObject().put("data", new JSONObject(String.valueOf(out.data))));
                                } catch (JSONException e) {
                                    // Not an object: nothing to match rules against.
                                }
                            }

                            @Override
                            public void onError(String code, String message) {
                            }
                        });
            }
        });
    }

    public CNTaskRunner getTaskRunner() {
        return mTaskRunner;
    }
}
