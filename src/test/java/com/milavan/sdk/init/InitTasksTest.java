package com.milavan.sdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alipay.mobile.context.H5GlobalApplication;
import com.milavan.base.service.BgxConfigService;
import com.milavan.btlibrary.printer.BtpPrinter;
import com.milavan.btlibrary.printer.Hprt300Printer;
import com.milavan.btlibrary.printer.JqPrinter;
import com.milavan.btlibrary.printer.PrinterManager;
import com.milavan.cs.update.UpdateUtil;
import com.milavan.sdk.CourierApplication;
import com.milavan.sdk.common.base.RequestManager;
import com.milavan.sdk.cnvoiceinput.manager.VoiceManager;
import com.milavan.sdk.manager.LiteOrmManager;
import com.milavan.sdk.monitor.Monitor;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.sdk.user.location.LocationModel;
import com.milavan.sdk.user.login.LoginManager;
import com.milavan.sharesdk.ShareSingleton;
import com.milavan.wireless.cache.CacheManager;
import com.taobao.monitor.impl.logger.Logger;
import com.taobao.orange.OrangeConfig;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.user.upload.Uploader;
import com.milavan.stub.server.CourierServer;
import com.milavan.stub.server.init.InitEndpoint;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.api.ApiResult;
import com.milavan.wireless.bundle.delivery.api.MAPI;
import com.milavan.wireless.bundle.delivery.helper.MtopDoConvert;
import com.milavan.wireless.bundle.delivery.model.mtop.LoginDataDo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The init tasks as the start runs them (the Application has run them before each test).
 */
@RunWith(RobolectricTestRunner.class)
public class InitTasksTest {

    private static BgxConfigService config() {
        return (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
    }

    @Test
    public void startRunsEveryTaskInOrderAndEachDoesItsWork() {
        CourierApplication app = (CourierApplication) RuntimeEnvironment.getApplication();
        String main = Looper.getMainLooper().getThread().getName();
        List<String> order = new ArrayList<>(app.getTaskRunner().getFinishedTasks());
        List<String> mine = Arrays.asList("courierSdk@cn-task", "sdkBaseComponent@cn-task", "userTrack@cn-task",
                "monitor@cn-task", "performance@cn-task", "orange@cn-task", "configCenter@" + main, "liteOrm@cn-task",
                "face@cn-task", "cnVoice@cn-task", "share@cn-task", "bluetoothPrinter@cn-task", "top@cn-task",
                "router@cn-task");
        order.retainAll(mine);
        assertEquals(mine, order);

        BgxConfigService config = config();
        assertSame(app, H5GlobalApplication.getApplication());
        assertTrue(CacheManager.getInstance().getCacheDir().isDirectory());
        assertEquals(config.debug, Logger.isDebug());
        assertEquals(10000, AppMonitor.getSampling());
        assertNotNull(RequestManager.getRequestQueueNoThrowable());
        IUTApplication ut = UTAnalytics.getInstance().getUTApplication();
        assertEquals(Arrays.asList("1.0", "local", "courier-local", config.debug),
                Arrays.asList(ut.getUTAppVersion(), ut.getUTChannel(), ut.getUTRequestAuthInstance().getAppkey(), ut.isUTLogEnable()));
        assertTrue(ut.isUTCrashHandlerDisable());
        // MonitorTask is skipped in debug builds; the performance monitor starts in any build.
        assertEquals(config.debug, AliHaAdapter.getInstance().getConfig() == null);
        assertTrue(AliHaAdapter.getInstance().isPerformanceStarted());
        // DAILY maps to Orange's PREPARE environment.
        assertEquals(com.taobao.orange.OConstant.ENV.PREPARE.getEnvMode(), OrangeConfig.getInstance().getOConfig().env);
        assertEquals("courier-local", OrangeConfig.getInstance().getOConfig().appKey);
        // orange-config.json: home_page_api_session "true", upgrade_mode "new".
        assertTrue(LoginManager.isSupportMtopRefresh());
        assertFalse(UpdateUtil.useOld);
        assertTrue(LiteOrmManager.getInstance().query(LocationModel.class).isEmpty());
        assertEquals(com.alibaba.security.rp.RPSDK.RPSDKEnv.RPSDKEnv_DAILY, com.alibaba.security.rp.RPSDK.getEnv());
        assertTrue(VoiceManager.getInstance().isInit());
        assertEquals("YOUR_WECHAT_APP_ID_PRE", ShareSingleton.getInstance().getConfig().getWeChatKeyId());
        assertEquals(7, PrinterManager.getInstance().getPrinters().size());
        assertSame(Hprt300Printer.class, PrinterManager.getInstance().getPrinter("HM-A300"));
    }

    @Test
    public void monitorStartsOutsideDebugWithTheTestLogEnvAndTheStoredNick() {
        BgxConfigService config = config();
        boolean debug = config.debug;
        config.debug = false;
        config.context.getSharedPreferences(config.context.getPackageName(), 0).edit().putString("key_user_nick", "nick").commit();
        try {
            new MonitorTask("monitor", false).doTask();
        } finally {
            config.debug = debug;
        }
        assertEquals("nick", AliHaAdapter.getInstance().getConfig().userNick);
        assertEquals(2, AliHaAdapter.getInstance().getLogEnv());
        assertFalse(Monitor.isTelescopeUI());
    }

    @Test
    public void orangeSwitchesFollowPushedValues() {
        Map<String, String> values = new HashMap<>();
        values.put("home_page_api_session", "TRUE");
        values.put("upgrade_mode", "old");
        OrangeConfig.getInstance().onConfigPushed("switch", values);
        assertFalse(LoginManager.isSupportMtopRefresh());
        assertTrue(UpdateUtil.useOld);
        values.put("home_page_api_session", "true");
        values.remove("upgrade_mode");
        OrangeConfig.getInstance().onConfigPushed("switch", values);
        assertTrue(LoginManager.isSupportMtopRefresh());
        assertFalse(UpdateUtil.useOld);
    }

    @Test
    public void remotePrinterDriversReplaceTheLocalOnesAndBadEntriesAreSkipped() {
        OrangeConfig.getInstance().onCustomConfigPushed("PrinterDriver", "{\"drivers\":["
                + "{\"device_name\":\"JLP351\",\"driver_class\":\"JqPrinter\"},"
                + "{\"device_name\":\"X1\",\"driver_class\":\"UnknownPrinter\"},"
                + "{\"driver_class\":\"BtpPrinter\"},"
                + "{\"device_name\":\"BTP-2\",\"driver_class\":\"BtpPrinter\",\"desc\":\"d\"}]}");
        Map<String, Class<?>> expected = new HashMap<>();
        expected.put("JLP351", JqPrinter.class);
        expected.put("BTP-2", BtpPrinter.class);
        assertEquals(expected, PrinterManager.getInstance().getPrinters());
        // An empty remote value keeps what is registered.
        OrangeConfig.getInstance().onCustomConfigPushed("PrinterDriver", "");
        assertEquals(expected, PrinterManager.getInstance().getPrinters());
    }

    @Test
    public void configCenterDataFollowsItsNamespace() {
        Map<String, String> values = new HashMap<>();
        values.put("extendData", "{\"site\":\"s1\"}");
        OrangeConfig.getInstance().onConfigPushed("config_center", values);
        assertEquals("{\"site\":\"s1\"}", CourierSDK.instance().getConfigData().extendData);
        assertNull(CourierSDK.instance().getConfigData().configData);
    }

    @Test
    public void uploaderSendsTheCachedLocationsOfTheLoggedInCourierAndDropsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port = Uri.parse(app.getString(com.milavan.wireless.bundle.delivery.R.string.delivery_server_host)).getPort();
        for (int i = 0; ; i++) {
            try {
                CourierServer.start(port);
                break;
            } catch (java.net.BindException e) {
                if (i == 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        try {
            LocationModel location = new LocationModel();
            location.latitude = 30.27;
            LiteOrmManager.getInstance().save(location);
            Uploader.doUpload(true, true);
            // Not logged in: nothing is sent.
            assertEquals(1, LiteOrmManager.getInstance().query(LocationModel.class).size());
            final LoginDataDo[] login = new LoginDataDo[1];
            MAPI.manualLogin("100001", "10010001", "123456", new ApiResult<LoginDataDo>() {
                @Override
                public void onSuccess(LoginDataDo data) {
                    login[0] = data;
                }

                @Override
                public void onError(String code, String message) {
                }
            });
            for (int i = 0; i < 1500 && login[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            DeliveryUserCenter.getInstance().manualLogin(MtopDoConvert.convert(login[0]));
            int received = InitEndpoint.LOCATIONS.size();
            Uploader.doUpload(true, true);
            for (int i = 0; i < 1500 && !LiteOrmManager.getInstance().query(LocationModel.class).isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(LiteOrmManager.getInstance().query(LocationModel.class).isEmpty());
            assertEquals("10010001", InitEndpoint.LOCATIONS.get(received).getString("employeeCode"));
        } finally {
            DeliveryUserCenter.getInstance().clearUserData();
            CourierServer.stop();
        }
    }

    @Test
    public void liteOrmTaskDeletesStoredLocationsOnEachStart() {
        LocationModel location = new LocationModel();
        location.latitude = 30.27;
        location.longitude = 120.15;
        assertTrue(LiteOrmManager.getInstance().save(location) > 0);
        assertEquals(1, LiteOrmManager.getInstance().query(LocationModel.class).size());
        new LiteOrmTask("liteOrm", false).doTask();
        assertEquals(Collections.emptyList(), LiteOrmManager.getInstance().query(LocationModel.class));
    }
}
