package com.milavan.octopussdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.milavan.bgx.accsmodule.api.ACCSPushManager;
import com.milavan.bgx.accsmodule.api.BgxPushData;
import com.milavan.octopussdk.Octopus;
import com.milavan.octopussdk.data.SharedPreferencesHelper;
import com.milavan.octopussdk.event.config.ConfigMessage;
import com.milavan.octopussdk.event.lifecycle.LifeCycleMessage;
import com.milavan.octopussdk.event.userinfo.UserInfoMessage;
import com.milavan.octopussdk.logicevent.RuleCheck;
import com.milavan.octopussdk.logicevent.notification.NotificationAdapter;
import com.milavan.octopussdk.uikit.carousel.CarouselActivity;
import com.milavan.octopussdk.uikit.floatball.FloatBallManager;
import com.milavan.octopussdk.uikit.notice.NoticeView;
import com.milavan.sdk.common.base.CPJsonObjectRequest;
import com.milavan.sdk.CourierSDK;
import com.milavan.stub.server.CourierServer;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.cdss.CdssTestSupport;
import com.taobao.orange.OrangeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * The engine as the start sets it going: rules pushed by the remote config stand-in, matched to pages, the
 * logged-in courier, push messages and gateway answers, each shown as often as its cap allows.
 */
@RunWith(RobolectricTestRunner.class)
public class OctopusTest {

    @Before
    public void setUp() throws Exception {
        CourierServer.start(18080);
        CdssTestSupport.login();
    }

    @After
    public void tearDown() {
        OrangeConfig.getInstance().onCustomConfigPushed("octopus", "[]");
        DeliveryUserCenter.getInstance().clearUserData();
        CourierServer.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private static ActivityController<AppCompatActivity> page() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup();
    }

    @Test
    public void pageRulesShowDialogFloatBallMaskLayerAndBrightnessWithinTheirCaps() throws Exception {
        OrangeConfig.getInstance().onCustomConfigPushed("octopus", "["
                + "{content_id:'d1',rule:{enter_page:'AppCompatActivity',city:['示例市']},lifecycle:{show_times:'1'},"
                + " interact_ui:{type:'Dialog',content:{title:'公告',content:'今日多派件',right_forward_url:'tms://bgx/delivery/list'}}},"
                + "{content_id:'f1',rule:{enter_page:'AppCompatActivity',city:['ALL']},lifecycle:{show_times:'1'},"
                + " interact_ui:{type:'FloatBall',content:{items:[{sub_id:'1',title:'新活动',forward_url:'tms://bgx/delivery/entry'},{sub_id:'2'}]}}},"
                + "{content_id:'m1',rule:{enter_page:'AppCompatActivity',city:['上海']},"
                + " interact_ui:{type:'MaskLayer',content:{items:[{img_url:'res://x/1'}]}}},"
                + "{content_id:'h1',rule:{enter_page:'AppCompatActivity'},lifecycle:{show_times:'1'},"
                + " interact_ui:{type:'Command',content:{action:'screenHighLight',brightnessValue:'255'}}}]");
        AppCompatActivity activity = page().get();
        // The rules' check thread posts the dialog and then the float ball, each in its own step.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && activity.getWindow().getAttributes().screenBrightness == 1f
                && activity.findViewById(android.R.id.content).findViewWithTag(FloatBallManager.TAG) != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("今日多派件", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent forward = shadowOf(activity).getNextStartedActivity();
        assertEquals("tms://bgx/delivery/list", forward.getDataString());
        NoticeView ball = activity.findViewById(android.R.id.content).findViewWithTag(FloatBallManager.TAG);
        assertEquals(1, ball.getChildCount());
        // The city of the mask layer's rule is not the courier's: no carousel.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Capped at one showing: the dialog does not come again on the next page.
        ShadowDialog.reset();
        page();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // The first page after login counted the float ball once.
        assertEquals("1", new SharedPreferencesHelper(activity).get("f1").value);
    }

    @Test
    public void pushNotificationGatewayCommandAndMaskLayer() throws Exception {
        OrangeConfig.getInstance().onCustomConfigPushed("octopus", "["
                + "{content_id:'n1',rule:{push:{message_type:'7'}},"
                + " interact_ui:{type:'NotificationBar',content:{title:'$alertTitle',desc:'$alertContent'}}},"
                + "{content_id:'c1',rule:{enter_page:'AppCompatActivity'},"
                + " interact_ui:{type:'Command',content:{action:'requestAPI',api:{api:'mtop.courier.delivery.autologin',apiv:'1.0'}}}},"
                + "{content_id:'c2',rule:{mtop:{api_name:'mtop.courier.delivery.autologin',res:'res.data.redirectUrl',is_equals:'tms://bgx/delivery/login'}},"
                + " interact_ui:{type:'Dialog',content:{title:'请重新登录',right_forward_url:'mtop.response.data.redirectUrl'}}},"
                // A gateway-bound mask layer: only the mask-layer adapter shows it on the page.
                + "{content_id:'m2',rule:{enter_page:'AppCompatActivity',city:['ALL'],mtop:{api_name:'none'}},lifecycle:{show_times:'1'},"
                + " interact_ui:{type:'MaskLayer',content:{appear_duration:'3',items:[{img_url:'res://x/1',forward_url:'tms://bgx/delivery/list'}]}}}]");
        // Each check reads the latest rules and push: the rules' own check is let finish first, or it may show the push too.
        for (Object adapter : ReflectionHelpers.<List<?>>getField(Octopus.getInstance(), "mAdapters")) {
            if (adapter instanceof NotificationAdapter) {
                ReflectionHelpers.<ExecutorService>getField(adapter, "fixedThreadPool").submit(() -> { }).get();
            }
        }
        ACCSPushManager.getInstance().onPushData(new BgxPushData(
                "{messageType:7,notifyDataModel:{alert_title:'新订单',alert_content:'880000000001 待派送'}}"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("新订单", shadowOf(notification).getContentTitle().toString());
        assertEquals("880000000001 待派送", shadowOf(notification).getContentText().toString());

        ActivityController<AppCompatActivity> controller = page();
        AppCompatActivity activity = controller.get();
        Intent carousel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CarouselActivity.class.getName(), carousel.getComponent().getClassName());
        // Capped at one showing: closing the carousel returns to the page, and neither that nor the next visit shows it again.
        controller.pause();
        CarouselActivity shown = Robolectric.buildActivity(CarouselActivity.class, carousel).setup().get();
        java.util.ArrayList<android.view.View> close = new java.util.ArrayList<>();
        shown.getWindow().getDecorView().findViewsWithText(close, "关闭", android.view.View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        assertTrue(shown.isFinishing());
        controller.resume();
        page();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The Command rule's API call answers, and the gateway rule's dialog leads where the answer says.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tms://bgx/delivery/login", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void badgeNoticeAndGatewayErrorToast() throws Exception {
        NoticeView notice = new NoticeView(RuntimeEnvironment.getApplication());
        OrangeConfig.getInstance().onCustomConfigPushed("octopus", "["
                + "{content_id:'b1',lifecycle:{show_times:'0'},interact_ui:{type:'FloatBall',content:{items:[{title:'上新'}]}}}]");
        assertEquals(android.view.View.GONE, notice.getVisibility());
        OrangeConfig.getInstance().onCustomConfigPushed("octopus", "["
                + "{content_id:'b2',rule:{city:['ALL']},interact_ui:{type:'FloatBall',content:{items:[{title:'上新'},{sub_id:'x'}]}}}]");
        assertEquals(1, notice.getChildCount());

        ShadowToast.reset();
        CourierSDK.instance().requestQueue().add(CPJsonObjectRequest.generatorLKJsonObjectRequest("x_response",
                Collections.singletonMap("method", "milavan.no.such.api"), new CPJsonObjectRequest.RequestHandler() {
                    public void onResponseSuccess(org.json.JSONObject response) {
                    }

                    public void onResponseFailed(com.milavan.sdk.common.module.SimpleMsg msg) {
                    }
                }));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid method: milavan.no.such.api", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ruleChecks() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigMessage rule = com.alibaba.fastjson.JSON.parseObject("{content_id:'r1',rule:{cp_code:['STO'],city:['ALL'],"
                + "enter_page:'Home',applife:'launch'},lifecycle:{show_times:'2'}}", ConfigMessage.class);
        assertTrue(RuleCheck.checkCpCode(rule, new UserInfoMessage("STO", "x")));
        assertFalse(RuleCheck.checkCpCode(rule, new UserInfoMessage("YTO", "x")));
        assertTrue(RuleCheck.checkCpCode(rule, new UserInfoMessage(null, "x")));
        assertTrue(RuleCheck.checkCity(rule, new UserInfoMessage("STO", "任意市")));
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertTrue(RuleCheck.checkPage(rule, new LifeCycleMessage(activity, "Home", "launch")));
        assertFalse(RuleCheck.checkPage(rule, new LifeCycleMessage(activity, "List", "launch")));
        assertFalse(RuleCheck.checkPage(rule, null));
        assertFalse(RuleCheck.checkAppLifeCycle(rule, new LifeCycleMessage(activity, "Home", "foreground")));
        assertTrue(RuleCheck.checkShowTimes(context, rule));
        com.milavan.octopussdk.data.SPTool.increment(context, "r1");
        com.milavan.octopussdk.data.SPTool.increment(context, "r1");
        assertFalse(RuleCheck.checkShowTimes(context, rule));
        rule.lifecycle.show_times = "-1";
        assertTrue(RuleCheck.checkShowTimes(context, rule));
        assertFalse(RuleCheck.checkContentId(new ConfigMessage()));
    }
}
