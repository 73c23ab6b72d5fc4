package com.milavan.bgxlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.activity.WVWebViewActivity;

import com.milavan.base.service.BgxConfigService;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.service.ServiceContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The key router as the start sets it up: the route tables registered by the Application. */
@RunWith(RobolectricTestRunner.class)
public class CommonRouterTest {

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        CourierSDK.instance().setCurrentTopActivity(null);
    }

    private Intent next() {
        return shadowOf(mApp).getNextStartedActivity();
    }

    @Test
    public void startRegistersAllTablesAndWeexKeyOpensContainerWithScriptUrl() {
        // 288 table keys and the two native keys of the base registration.
        assertEquals(290, CommonRouter.getInstance().getRouters().size());

        assertTrue(CommonRouter.getInstance().launch("wallet_bill?from=home"));
        Intent intent = next();
        assertEquals(CommonRouter.WEEX_CONTAINER, intent.getComponent().getClassName());
        assertEquals("https://g.alicdn.com/courier-products/courier-sdk/6.0.0/profile/wallet/wallet-bill.js?from=home",
                intent.getData().getQueryParameter("url"));

        // The script's own query stays, the key's query joins it; "null" page version uses the bundle's.
        CommonRouter.getInstance().launch("my_wallet?tab=2", Collections.singletonMap("jsonModel", "{}"));
        intent = next();
        assertEquals("https://g.alicdn.com/courier-products/courier-sdk/6.16.09041624/profile/wallet2/my-wallet.js?bizSessionType=type_session_person&tab=2",
                intent.getData().getQueryParameter("url"));
        assertEquals("{}", intent.getStringExtra("jsonModel"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A key in two tables: the later table (bluetooth-biz) wins.
        CommonRouter.getInstance().launch("waybill_service_open");
        assertEquals("https://g.alicdn.com/courier-products/bluetooth-biz/1.2.6/waybill/waybill-service-open.js",
                next().getData().getQueryParameter("url"));
    }

    @Test
    public void h5KeyOpensTheEnvironmentsUrl() {
        BgxConfigService config = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        assertEquals(SDKEnv.DAILY, config.evn);
        CommonRouter.getInstance().launch("taking_punishment_rule?a=1");
        Intent intent = next();
        assertEquals(WVWebViewActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra(WVWebViewActivity.EXTRA_URL);
        assertTrue(url, url.startsWith("https://wapa.market.example/guoguo/courier-help-center/courier-pub.html?"));
        assertTrue(url.endsWith("showOptionMenu%3dYES&a=1"));

        config.evn = SDKEnv.ONLINE;
        // The query goes ahead of the page's #fragment.
        CommonRouter.getInstance().launch("taking_dispatch_area_setting?x=y");
        url = next().getStringExtra(WVWebViewActivity.EXTRA_URL);
        assertTrue(url, url.startsWith("https://") && url.endsWith("showLoading%3dYES&x=y#/index"));
    }

    @Test
    public void nativeKeysBuilderAndUnknownKeys() {
        CommonRouter.getInstance().launch("my_conversation?mailNo=M1&namespace=take_express_list");
        Intent intent = next();
        assertEquals("com.milavan.sdk.msg.MessageActivity", intent.getComponent().getClassName());
        assertEquals("M1", intent.getData().getQueryParameter("mailNo"));

        new CommonRouter.Builder().addKey("delivery_edit_sms_template").addParameters("isEdit", "YES")
                .addExtras("isEdit", true).build().launch();
        intent = next();
        assertEquals("com.milavan.sdk.common.template.EditTemplateActivity", intent.getComponent().getClassName());
        assertEquals("YES", Uri.parse(intent.getDataString()).getQueryParameter("isEdit"));
        assertTrue(intent.getBooleanExtra("isEdit", false));

        // A single page reuses the page in front.
        CommonRouter.getInstance().launch("taking_order_completed_list");
        intent = next();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        assertTrue(intent.getBooleanExtra("is_page_resused", false));

        assertFalse(CommonRouter.getInstance().launch("no_such_key"));
        assertNull(next());
    }
}
