package com.milavan.wireless.bundle.delivery.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.milavan.bgxlibrary.CommonRouter;
import com.milavan.one.hybrid.base.CNHybridController;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.common.weex.base.CourierHybridActivity;
import com.milavan.sdk.common.weex.base.WXContainerActivity;
import com.milavan.stub.server.CourierServer;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.api.ApiResult;
import com.milavan.wireless.bundle.delivery.api.MAPI;
import com.milavan.wireless.bundle.delivery.helper.MtopDoConvert;
import com.milavan.wireless.bundle.delivery.model.mtop.LoginDataDo;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The delivery Weex module and components on a Weex page, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryWeexTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    // Some APIs answer on the executor thread (API.getDispatchByDay), not on the main thread.
    private final List<JSONObject> mAnswers = Collections.synchronizedList(new ArrayList<>());
    private final JSCallback mCallback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            mAnswers.add((JSONObject) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            invoke(data);
        }
    };
    private WXContainerActivity mActivity;
    private WXSDKInstance mPage;

    @Before
    public void setUp() throws Exception {
        CourierSDK.instance().setCurrentTopActivity(null);
        CourierServer.start(Uri.parse(mApp.getString(R.string.delivery_server_host)).getPort());
        mActivity = open();
        mPage = weex(mActivity);
    }

    private WXContainerActivity open() {
        CommonRouter.getInstance().launch("my_wallet");
        return Robolectric.buildActivity(WXContainerActivity.class, shadowOf(mApp).getNextStartedActivity()).setup().get();
    }

    /** The page's Weex instance, as the JS bridge holds it. */
    private static WXSDKInstance weex(WXContainerActivity page) throws Exception {
        java.lang.reflect.Field controller = CourierHybridActivity.class.getDeclaredField("mHybridController");
        controller.setAccessible(true);
        return ((CNHybridController) controller.get(page)).getWXSDKInstance();
    }

    @After
    public void tearDown() {
        DeliveryUserCenter.getInstance().clearUserData();
        CourierServer.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    private JSONObject send(String request) throws Exception {
        final int before = mAnswers.size();
        mPage.callModuleMethod("WXHttpModule", "sendRequest", request, mCallback);
        waitFor(() -> mAnswers.size() > before);
        return mAnswers.get(mAnswers.size() - 1);
    }

    @Test
    public void sendRequestAnswersEachApiFromTheServer() throws Exception {
        final LoginDataDo[] login = new LoginDataDo[1];
        MAPI.manualLogin("100001", "10010001", "123456", new ApiResult<LoginDataDo>() {
            @Override
            public void onSuccess(LoginDataDo data) {
                login[0] = data;
            }

            @Override
            public void onError(String code, String msg) {
            }
        });
        waitFor(() -> login[0] != null);
        DeliveryUserCenter.getInstance().manualLogin(MtopDoConvert.convert(login[0]));

        JSONObject track = send("{\"api\":\"sto_getTrackDetail\",\"waybillNo\":\"880000000004\"}");
        assertEquals(true, track.get("success"));
        // The seeded waybill 880000000004 was signed by this courier.
        assertEquals("签收", ((com.milavan.wireless.bundle.delivery.model.TrackDetailRO) track.get("data"))
                .getData().get(0).getScanList().get(0).getScanType());
        JSONObject list = send("{\"api\":\"sto_getDeliveryList\",\"date\":\"2000-01-01\",\"listType\":\"795\"}");
        assertEquals(true, list.get("success"));
        JSONObject byDay = send("{\"api\":\"sto_dispatchByDay\",\"startDay\":\"2026-01-01\",\"endDay\":\"2026-01-02\"}");
        assertTrue(byDay.containsKey("success"));

        // A request without its field answers an error; an unknown api answers nothing.
        JSONObject missing = send("{\"api\":\"sto_getBillOrder\"}");
        assertEquals(false, missing.get("success"));
        int answered = mAnswers.size();
        mPage.callModuleMethod("WXHttpModule", "sendRequest", "{\"api\":\"sto_unknown\"}", mCallback);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(answered, mAnswers.size());
    }

    @Test
    public void signerPickerComponentAnswersTheSelectedSigner() {
        mPage.createComponent("delivery-recipient", "r1", null, null);
        mPage.callComponentMethod("r1", "getSigner", mCallback);
        assertTrue(mAnswers.get(0).containsKey("signer"));
        assertEquals(null, mAnswers.get(0).get("signer"));
        mPage.createComponent("scan-delivery-recipient", "r2", null, null);
        assertTrue(mPage.getComponent("r2").getHostView() != null);
    }

    private static List<String> recipients(WXSDKInstance page) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        android.view.ViewGroup list = page.getComponent("m").getHostView().findViewById(R.id.recipient_dragflowLayout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.drag_flow_text)).getText().toString());
        }
        return names;
    }

    @Test
    public void recipientAddedOnTheManagementComponentIsSavedOnBack() throws Exception {
        mPage.createComponent("delivery-recipient-management", "m", null, null);
        mPage.callComponentMethod("m", "addItem", "邻居");
        assertTrue(recipients(mPage).contains("邻居"));
        mActivity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        mActivity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(mActivity.isFinishing());

        WXSDKInstance again = weex(open());
        again.createComponent("delivery-recipient-management", "m", null, null);
        assertTrue(recipients(again).toString(), recipients(again).contains("邻居"));
    }
}
