package com.milavan.sdk.common.weex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.milavan.bgxlibrary.CommonRouter;
import com.milavan.sdk.CourierSDK;
import com.taobao.weex.WXSDKInstance;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The Weex page container opened from a key, rendering through the Weex host. */
@RunWith(RobolectricTestRunner.class)
public class WXContainerActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The page in front is kept statically; a page of an earlier test is no longer there.
        CourierSDK.instance().setCurrentTopActivity(null);
    }

    private ActivityController<WXContainerActivity> open(String key) {
        CommonRouter.getInstance().launch(key);
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        ActivityController<WXContainerActivity> controller = Robolectric.buildActivity(WXContainerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static List<String> events(WXContainerActivity page) {
        List<String> names = new ArrayList<>();
        for (WXSDKInstance.PageEvent e : page.mHybridController.getWXSDKInstance().getFiredEvents()) {
            names.add(e.toString());
        }
        return names;
    }

    /** BACK pressed and released, as the window hands the keys to the page. */
    private static void pressBack(WXContainerActivity page) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void keyOpensRenderedPageAndBackGoesToBackPage() {
        WXContainerActivity page = open("my_wallet?softInput=resize&backpage=wallet_bill").get();
        String url = "https://g.alicdn.com/courier-products/courier-sdk/6.16.09041624/profile/wallet2/my-wallet.js"
                + "?bizSessionType=type_session_person&softInput=resize&backpage=wallet_bill";
        assertEquals(url, page.mPageUrl);
        assertEquals("type_session_person", page.getSessionType());
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                page.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        // The host reported a view for the bundle; the first appearance is sent once, after the render.
        assertEquals(1, page.getContainer().getChildCount());
        assertEquals(url, page.mHybridController.getWXSDKInstance().getRootView().getContentDescription());
        assertEquals("[_root:cncviewappear null]", events(page).toString());
        assertFalse(page.isLoadingShowing());

        pressBack(page);
        Intent back = shadowOf(page).getNextStartedActivity();
        assertTrue(back.getData().getQueryParameter("url").endsWith("/profile/wallet/wallet-bill.js"));
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(page.isFinishing());
    }

    @Test
    public void spmCPartGoesWithThePagesNextHit() {
        ActivityController<WXContainerActivity> controller = open("my_wallet");
        controller.get().mHybridController.getWXSDKInstance().callModuleMethod("CNCSpm", "setSpmC", "c123");
        controller.pause();
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getSentHits();
        assertEquals(controller.get().getPageName(), hits.get(hits.size() - 1).get(UTHitBuilders.FIELD_PAGE));
        assertEquals("c123", hits.get(hits.size() - 1).get("spm-c"));
    }

    @Test
    public void resultDataReuseAndInterceptedBack() {
        CommonRouter.getInstance().launch("wallet_bill?interceptBack=true", Intent.FLAG_ACTIVITY_CLEAR_TOP,
                java.util.Collections.singletonMap("data", "{\"picked\":\"M1\"}"));
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        ActivityController<WXContainerActivity> controller = Robolectric.buildActivity(WXContainerActivity.class, intent).setup();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        WXContainerActivity page = controller.get();
        // Heard once, not again on the next resume.
        assertEquals(1, java.util.Collections.frequency(events(page), "resumeFromNative {data={\"picked\":\"M1\"}, success=true}"));

        // Reused without a new render: the page hears onPageReused.
        Intent again = new Intent(intent).putExtra("noRender", true).putExtra("is_page_resused", true);
        controller.newIntent(again);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.mHybridController.getWXSDKInstance().getRenderCount());
        assertTrue(events(page).contains("onPageReused {success=true}"));

        // The page keeps BACK, its release included.
        pressBack(page);
        assertFalse(page.isFinishing());
    }
}
