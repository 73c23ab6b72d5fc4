package com.milavan.sdk.common.weex.jump;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.activity.WVWebViewActivity;

import com.alibaba.fastjson.JSON;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.common.weex.base.WXContainerActivity;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.model.LoginRO;
import com.milavan.wireless.bundle.delivery.model.UserPO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The navigator opening a JSON spec, a page key and an H5 URL from a page. */
@RunWith(RobolectricTestRunner.class)
public class WXNavigatorTest {

    private Activity mPage;

    @Before
    public void setUp() {
        CourierSDK.instance().setCurrentTopActivity(null);
        // Logged out, whatever other test classes left.
        DeliveryUserCenter.getInstance().clearUserData();
        mPage = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent next() {
        return shadowOf(mPage).getNextStartedActivity();
    }

    @Test
    public void jsonSpecKeyAndH5Url() {
        WXNavigator.navigation(mPage, "{\"url\":\"https://cdn.example/a/b.js?x=1\",\"param\":{\"k\":\"v\",\"title\":\"T\"},\"navtype\":\"weex\"}");
        Intent weex = next();
        assertEquals(WXContainerActivity.class.getName(), weex.getComponent().getClassName());
        assertEquals("https://cdn.example/a/b.js", weex.getStringExtra("url"));
        assertEquals("T", weex.getStringExtra("title"));
        assertEquals("v", JSON.parseObject(weex.getStringExtra("param")).getString("k"));

        // A bare key goes through the key router.
        WXNavigator.navigation(mPage, "wallet_bill");
        Intent keyed = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXContainerActivity.class.getName(), keyed.getComponent().getClassName());
        assertEquals("https://g.alicdn.com/courier-products/courier-sdk/6.0.0/profile/wallet/wallet-bill.js",
                keyed.getData().getQueryParameter("url"));

        WXNavigator.navigation(mPage, "https://h5.example/p.html");
        Intent h5 = next();
        assertEquals(WVWebViewActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals("https://h5.example/p.html", h5.getStringExtra(WVWebViewActivity.EXTRA_URL));

        // Logged in, the session code goes to the app's own H5 hosts only.
        UserPO user = new UserPO();
        user.token = "tok-7";
        user.expireAt = System.currentTimeMillis() + 24 * 3600 * 1000L;
        LoginRO login = new LoginRO();
        login.data = user;
        DeliveryUserCenter.getInstance().manualLogin(login);
        WXNavigator.navigation(mPage, "https://h5.example/p.html");
        assertEquals("https://h5.example/p.html", next().getStringExtra(WVWebViewActivity.EXTRA_URL));
        WXNavigator.navigation(mPage, "{\"url\":\"https://h5.m.market.example/a.html\",\"navtype\":\"h5\"}");
        assertEquals("https://h5.m.market.example/a.html?session_code=tok-7", next().getStringExtra(WVWebViewActivity.EXTRA_URL));
        DeliveryUserCenter.getInstance().clearUserData();
    }
}
