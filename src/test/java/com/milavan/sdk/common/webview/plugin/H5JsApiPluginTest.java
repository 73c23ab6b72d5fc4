package com.milavan.sdk.common.webview.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.app.Dialog;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.taobao.windvane.activity.WVWebViewActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.context.H5GlobalApplication;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.activity.H5Activity;
import com.milavan.base.service.BgxConfigService;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.bgxlibrary.CommonRouter;
import com.milavan.bgxlibrary.Otto;
import com.milavan.one.hybrid.base.CNHybridController;
import com.milavan.sdk.common.ProfileTestSupport;
import com.milavan.sdk.common.weex.base.WXContainerActivity;
import com.taobao.weex.WXSDKInstance;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.sdk.user.login.LoginManager;
import com.milavan.sharesdk.ShareModel;
import com.milavan.sharesdk.ShareSingleton;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.model.LoginRO;
import com.milavan.wireless.bundle.delivery.model.UserPO;
import com.milavan.wireless.cdss.CdssTestSupport;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.SimpleLocation;
import com.milavan.wireless.locus.service.LocationStorageService;
import com.taobao.orange.OrangeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The H5 bridge actions from the program's start: an H5 page opened in the Nebula container calls
 * an action through its bridge object and reads the answer the plugin sends back.
 */
@RunWith(RobolectricTestRunner.class)
public class H5JsApiPluginTest {

    private static final Pattern ANSWER = Pattern.compile("H5BridgeCallback\\(\"(\\w+)\",(.*),(true|false)\\)$");

    private Application mApp;
    private H5Activity mPage;
    private int mCalls;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // No courier logged in (other test classes in the same JVM may have left one).
        DeliveryUserCenter.getInstance().clearUserData();
        mPage = open("https://h5.example/page.html");
    }

    @After
    public void tearDown() {
        DeliveryUserCenter.getInstance().clearUserData();
    }

    private H5Activity open(String url) {
        Bundle params = new Bundle();
        params.putString(H5Activity.EXTRA_URL, url);
        CourierSDK.instance().getH5Service().startPage(mApp, params);
        return Robolectric.buildActivity(H5Activity.class, shadowOf(mApp).getNextStartedActivity()).setup().get();
    }

    /** The page calls action with params; returns the answer, or null when none came. */
    private JSONObject call(String action, String params) {
        String id = "cb" + (++mCalls);
        ((H5Activity.Bridge) shadowOf(mPage.getWebView()).getJavascriptInterface(H5Activity.BRIDGE_NAME))
                .call(action, params, id);
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(mPage.getWebView()).getLastEvaluatedJavascript();
        Matcher m = js == null ? null : ANSWER.matcher(js);
        return m != null && m.find() && m.group(1).equals(id) ? JSON.parseObject(m.group(2)) : null;
    }

    private static void login(String token) {
        UserPO user = new UserPO();
        user.id = "u42";
        user.token = token;
        user.expireAt = System.currentTimeMillis() + 24 * 3600 * 1000L;
        LoginRO ro = new LoginRO();
        ro.data = user;
        DeliveryUserCenter.getInstance().manualLogin(ro);
    }

    @Test
    public void startRegistersTheBridgePluginsWithTheContainer() {
        assertSame(mApp, H5GlobalApplication.getApplication());
        assertTrue(H5Service.getInstance().getActions().containsAll(java.util.Arrays.asList(
                "getBaseInfo", "cnPopTo", "CNCVoice.voice", "openShare", "doShare", "CNCToast.show")));
        // An action nobody registered is answered as not implemented.
        assertEquals(H5Service.ERROR_NOT_IMPLEMENTED, call("noSuchAction", "{}").getIntValue("error"));
    }

    @Test
    public void baseInfoCarriesTheUserOnlyWithAGoodSession() {
        JSONObject data = call("getBaseInfo", "{}").getJSONObject("data");
        assertNull(data.get("session_code"));
        assertNull(data.get("userinfo"));
        assertEquals("android", data.getJSONObject("user_agent").getString("platform"));

        login("tok-1");
        JSONObject answer = call("getBaseInfo", "{}");
        assertTrue(answer.getBooleanValue("success"));
        data = answer.getJSONObject("data");
        assertEquals("tok-1", data.getString("session_code"));
        assertEquals("u42", data.getString("user_id"));
        assertEquals("tok-1", data.getJSONObject("userinfo").getString("session_id"));
    }

    /** The address of the H5 page a key opens. */
    private String h5KeyUrl(String key) {
        while (shadowOf(mApp).getNextStartedActivity() != null) {
            // earlier pages started
        }
        CommonRouter.getInstance().launch(key);
        return shadowOf(mApp).getNextStartedActivity().getStringExtra(WVWebViewActivity.EXTRA_URL);
    }

    @Test
    public void anExpiredLoginGivesPagesNoUserNorSessionUntilAutoLoginRenewsIt() throws Exception {
        ProfileTestSupport.startAndLogIn();
        try {
            // Stored with an expiry inside the last hour: expired here, though the server still knows it.
            UserPO stored = DeliveryUserCenter.getInstance().getUser();
            stored.expireAt = System.currentTimeMillis() + 30 * 60000L;
            DeliveryUserCenter.saveUserToSP(stored);
            DeliveryUserCenter.getInstance().autoLogin();
            JSONObject data = call("getBaseInfo", "{}").getJSONObject("data");
            assertNull(data.get("session_code"));
            assertNull(data.get("userinfo"));
            assertFalse(h5KeyUrl("taking_punishment_rule").contains("session_code"));

            LoginManager.refreshUserInfo(null);
            ProfileTestSupport.waitFor(() -> DeliveryUserCenter.getInstance().isLogin());
            String token = DeliveryUserCenter.getInstance().getUserToken();
            data = call("getBaseInfo", "{}").getJSONObject("data");
            assertEquals(token, data.getString("session_code"));
            assertEquals("张三", data.getJSONObject("userinfo").getString("name"));
            assertTrue(h5KeyUrl("taking_punishment_rule").endsWith("session_code=" + token));
        } finally {
            ProfileTestSupport.stop();
        }
    }

    @Test
    public void eachSeededAccountsCpCodeReachesThePageAndTheRules() throws Exception {
        ProfileTestSupport.startAndLogIn();
        OrangeConfig.getInstance().onCustomConfigPushed("octopus", "[{content_id:'cp1',"
                + "rule:{enter_page:'AppCompatActivity',cp_code:['K_YTO']},interact_ui:{type:'Dialog',content:{content:'只给K_YTO'}}}]");
        try {
            assertEquals("K_STO", call("getBizCpCode", "{}").getJSONObject("data").getString("bizCpCode"));
            assertTrue(DeliveryUserCenter.isStoCpCode());
            ShadowDialog.reset();
            Robolectric.buildActivity(AppCompatActivity.class).setup();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowDialog.getLatestDialog());

            CdssTestSupport.login("100002", "10020001", "654321");
            assertEquals("K_YTO", call("getBizCpCode", "{}").getJSONObject("data").getString("bizCpCode"));
            assertFalse(DeliveryUserCenter.isStoCpCode());
            ShadowDialog.reset();
            Robolectric.buildActivity(AppCompatActivity.class).setup();
            ProfileTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals("只给K_YTO", ((android.widget.TextView) ShadowDialog.getLatestDialog()
                    .findViewById(android.R.id.message)).getText().toString());
        } finally {
            OrangeConfig.getInstance().onCustomConfigPushed("octopus", "[]");
            ProfileTestSupport.stop();
        }
    }

    @Test
    public void appInfoActionsAnswerThePage() {
        login("tok-1");
        assertEquals("", call("getBizCpCode", "{}").getJSONObject("data").getString("bizCpCode"));
        assertFalse(call("sdkCpInfo", "{}").getBooleanValue("success"));
        assertTrue(call("CNCIsCourierAPP", "{}").getBooleanValue("isCourierApp"));

        String app = CourierSDK.instance().getAppVersion();
        assertEquals(app + "(1.0.0)-DAILY", call("CNCGetVersion", "{}").getString("version"));
        BgxConfigService config = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        config.evn = SDKEnv.ONLINE;
        assertEquals(app + "(1.0.0)", call("CNCGetVersion", "{}").getString("version"));
    }

    @Test
    public void flagsDefaultToTrueUntilSet() {
        assertTrue(call("CNCGetItem", "{\"key\":\"guide_shown\"}").getBooleanValue("value"));
        assertEquals(0, call("CNCSetItem", "{\"key\":\"guide_shown\",\"value\":false}").size());
        assertFalse(call("CNCGetItem", "{\"key\":\"guide_shown\"}").getBooleanValue("value"));
    }

    @Test
    public void smsAndLogoutLeaveThePage() {
        assertNull(call("sendMessageSMS", "{\"phoneNumbers\":[\"138\",\"139\"],\"content\":\"hi\"}"));
        Intent sms = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("smsto:138;139;", sms.getDataString());
        assertEquals("hi", sms.getStringExtra("sms_body"));

        login("tok-1");
        call("CNCLogout", "{}");
        assertFalse(DeliveryUserCenter.getInstance().hasLogined());
    }

    @Test
    public void popToStoresTheResultGoesBackAndIsReportedHandled() {
        assertNull(call("cnPopTo", "{\"navurl\":\"wallet_bill\",\"data\":{\"picked\":\"7\"}}"));
        assertEquals("{\"picked\":\"7\"}", Otto.getPopResult());
        Intent back = shadowOf(mApp).getNextStartedActivity();
        assertEquals("{\"picked\":\"7\"}", back.getStringExtra("data"));
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(back.getData().getQueryParameter("url").endsWith("wallet-bill.js?picked=7"));
        assertTrue(mPage.isFinishing());

        // Data without a page to go to: the result is kept and the page closes.
        mPage = open("https://h5.example/other.html");
        assertNull(call("cnPopTo", "{\"data\":{\"picked\":\"8\"}}"));
        assertEquals("{\"picked\":\"8\"}", Otto.getPopResult());
        assertTrue(mPage.isFinishing());
    }

    @Test
    public void trackingAndSpeech() {
        assertNull(call("userTrack", "{\"pageName\":\"Page_H5\",\"action\":\"click_ok\",\"param\":{\"a\":\"1\"}}"));
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getSentHits();
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertEquals("Page_H5", hit.get(UTHitBuilders.FIELD_PAGE));
        assertEquals("click_ok", hit.get(UTHitBuilders.FIELD_ARG1));
        assertEquals("1", hit.get("a"));

        call("CNCVoice.voice", "{\"text\":\"到了\"}");
        // The device's speech engine comes up, then speaks what was waiting.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("到了", tts.getLastSpokenText());
    }

    @Test
    public void pickersAnswerTheChoice() throws Exception {
        call("CNCChooseCity", "{}");
        call("CNCHideCityPicker", "{}");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Nothing cached: the wheels list the division list the app ships, and the city's adcode answers.
        call("CNCChooseCity", "{}");
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup wheels = (ViewGroup) root.getChildAt(1);
        assertEquals(java.util.Arrays.asList("北京市", "上海市", "浙江省", "广东省"),
                java.util.Arrays.asList(((NumberPicker) wheels.getChildAt(0)).getDisplayedValues()));
        assertEquals("北京市", ((NumberPicker) wheels.getChildAt(1)).getDisplayedValues()[0]);
        clickConfirm();
        JSONObject city = answer();
        assertEquals("北京市", city.getString("cityName"));
        assertEquals("110100", city.getString("adcode"));

        call("CNCDatePicker", "{\"selectedDate\":\"2024-05-03\",\"startDate\":\"2024-01-01\",\"endDate\":\"2024-12-31\"}");
        clickConfirm();
        JSONObject date = answer();
        assertTrue(date.getBooleanValue("didFinish"));
        assertEquals("2024-05-03", date.getJSONObject("data").getString("date"));
    }

    private void clickConfirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last answer the page got, whatever its call. */
    private JSONObject answer() {
        Matcher m = ANSWER.matcher(shadowOf(mPage.getWebView()).getLastEvaluatedJavascript());
        assertTrue(m.find());
        return JSON.parseObject(m.group(2));
    }

    @Test
    public void shareHandsTheModelToTheShareSdk() {
        assertNull(call("openShare", "{\"title\":\"T\",\"link\":\"https://h5.example/s\",\"platform\":\"wx_friends\"}"));
        List<ShareModel> shared = ShareSingleton.getInstance().getShared();
        ShareModel last = shared.get(shared.size() - 1);
        assertEquals("https://h5.example/s", last.link);
        assertEquals("wx_friends", last.platform);
    }

    @Test
    public void locationActionsAnswerTheLastRecordedFix() {
        SimpleLocation fix = new SimpleLocation();
        fix.setLatitude(30.25);
        fix.setLongitude(120.15);
        fix.setAdCode("330106");
        fix.setSuccess(true);
        fix.setTime(System.currentTimeMillis());
        Locus.saveLocation(mApp, fix);
        // the start's Locus task has queued its tracking service intents before this one
        Intent save;
        do {
            save = shadowOf(mApp).getNextStartedService();
        } while (!LocationStorageService.class.getName().equals(save.getComponent().getClassName()));
        Robolectric.buildIntentService(LocationStorageService.class, save).create().handleIntent();

        assertEquals("330106", call("getAdCode", "{}").getString("adCode"));
        JSONObject location = call("CNCLocation", "{}");
        assertEquals(30.25, location.getDoubleValue("latitude"), 1e-9);
        assertEquals(120.15, location.getDoubleValue("longitude"), 1e-9);
    }

    @Test
    public void popToHandsTheDataToTheWeexPageOnResume() {
        CommonRouter.getInstance().launch("wallet_bill");
        ActivityController<WXContainerActivity> weex = Robolectric.buildActivity(WXContainerActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup();
        weex.pause().stop();

        call("cnPopTo", "{\"navurl\":\"wallet_bill\",\"data\":{\"picked\":\"7\"}}");
        weex.newIntent(shadowOf(mApp).getNextStartedActivity()).restart().resume();

        CNHybridController controller = ReflectionHelpers.getField(weex.get(), "mHybridController");
        List<WXSDKInstance.PageEvent> events = controller.getWXSDKInstance().getFiredEvents();
        WXSDKInstance.PageEvent resumed = null;
        for (WXSDKInstance.PageEvent e : events) {
            if ("resumeFromNative".equals(e.type)) {
                resumed = e;
            }
        }
        assertEquals("7", ((JSONObject) resumed.data.get("data")).getString("picked"));
        assertNull(Otto.getPopResult());
    }
}
