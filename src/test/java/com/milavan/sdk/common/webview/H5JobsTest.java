package com.milavan.sdk.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.activity.WVWebViewActivity;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.WVWebView;

import com.milavan.base.service.BgxConfigService;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.bgxlibrary.CommonRouter;
import com.milavan.sdk.common.helper.WVNavhelper;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.stub.server.CourierServer;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.model.LoginRO;
import com.milavan.wireless.bundle.delivery.model.UserPO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

/**
 * The H5 jobs from the program's start (the Application has run the H5 tasks), through the
 * container stand-ins: a page's bridge calls are answered by the plugins the tasks registered.
 */
@RunWith(RobolectricTestRunner.class)
public class H5JobsTest {

    private Application mApp;
    private String mHost;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // No courier logged in (other test classes in the same JVM may have left one).
        DeliveryUserCenter.getInstance().clearUserData();
        // Any free port: the pages here are given the server's address.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        CourierServer.start(port);
        mHost = "http://127.0.0.1:" + port;
    }

    @After
    public void tearDown() {
        CourierServer.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    @Test
    public void windVanePageReachesItsPluginsFromTheStart() throws Exception {
        assertSame(WVRequest.class, WVPluginManager.getPluginClass("WVRequest"));
        assertSame(PushUrlRequest.class, WVPluginManager.getPluginClass("cncNavigation"));
        BgxConfigService config = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        assertEquals(EnvEnum.ONLINE, WindVaneSDK.getEnvMode());
        assertEquals(config.appKey, WindVaneSDK.getAppParams().appKey);
        assertEquals(config.channel, WindVaneSDK.getAppParams().ttid);

        WVNavhelper.gotoWVWebViewWithParam(mApp, mHost + "/p.html", "{\"a\":\"1 2\"}");
        WVWebViewActivity page = Robolectric.buildActivity(WVWebViewActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup().get();
        final WVWebView web = page.getWebView();
        assertEquals(mHost + "/p.html?a=1%202", shadowOf(web).getLastLoadedUrl());
        WVWebView.Bridge bridge = (WVWebView.Bridge) shadowOf(web).getJavascriptInterface("WindVane");

        bridge.call("cncNavigation", "push", "{\"url\":\"https://h5.example/next.html\"}", "c1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://h5.example/next.html", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
        // A page key goes to the key's page.
        bridge.call("cncNavigation", "push", "{\"url\":\"wallet_bill\"}", "c1b");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CommonRouter.WEEX_CONTAINER, shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        bridge.call("WVRequest", "request", "{\"url\":\"" + mHost + "/api/time\"}", "c2");
        waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("\"c2\",true"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("serverTime"));

        bridge.call("cncNavigation", "pop", "{}", "c3");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"c3\",false,{\"ret\":\"HY_NO_HANDLER\"}"));
    }

    @Test
    public void h5KeyOpensTheEnvironmentsPageWithTheSession() {
        CommonRouter.getInstance().launch("h5_test");
        assertEquals("http://h5.waptest.market.example/guoguo/postman-hybrid/index.html#%E5%AE%B9%E5%99%A8",
                shadowOf(mApp).getNextStartedActivity().getStringExtra(WVWebViewActivity.EXTRA_URL));

        UserPO user = new UserPO();
        user.token = "tok-9";
        user.expireAt = System.currentTimeMillis() + 24 * 3600 * 1000L;
        LoginRO ro = new LoginRO();
        ro.data = user;
        DeliveryUserCenter.getInstance().manualLogin(ro);
        BgxConfigService config = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        config.evn = SDKEnv.ONLINE;
        CommonRouter.getInstance().launch("taking_punishment_rule?from=me");
        Intent page = shadowOf(mApp).getNextStartedActivity();
        assertEquals(WVWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.m.market.example/guoguo/courier-help-center/courier-pub.html"
                + "?__webview_options__=canPullDown%3dNO%26showOptionMenu%3dYES&from=me&session_code=tok-9",
                page.getStringExtra(WVWebViewActivity.EXTRA_URL));
        DeliveryUserCenter.getInstance().clearUserData();
    }
}
