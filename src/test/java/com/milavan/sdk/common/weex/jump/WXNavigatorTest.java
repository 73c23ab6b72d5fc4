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
    }
}
