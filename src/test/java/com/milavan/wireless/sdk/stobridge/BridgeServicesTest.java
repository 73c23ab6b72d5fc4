package com.milavan.wireless.sdk.stobridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.idst.nls.NlsClient;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.sharesdk.ShareSingleton;
import com.milavan.stub.server.CourierServer;
import com.milavan.wireless.bridge.service.api.IApiMonitorService;
import com.milavan.wireless.bridge.service.api.IApiRequestService;
import com.milavan.wireless.bridge.service.audio.AudioRecognizeCallback;
import com.milavan.wireless.bridge.service.audio.IAudioService;
import com.milavan.wireless.bridge.service.bizconfig.BizConfig;
import com.milavan.wireless.bridge.service.bizconfig.IBizConfigService;
import com.milavan.wireless.bridge.service.log.ILogService;
import com.milavan.wireless.bridge.service.share.IShareService;
import com.milavan.wireless.bridge.service.share.ShareInfo;
import com.milavan.wireless.bridge.service.statistic.IStatisticService;
import com.milavan.wireless.bridge.service.tool.IToolService;
import com.milavan.wireless.bridge.service.tool.IdCardInfo;
import com.milavan.wireless.bridge.service.tool.MobileBean;
import com.milavan.wireless.bridge.service.tool.WaybillInfo;
import com.milavan.wireless.bridge.service.user.IUserService;
import com.milavan.wireless.bridge.service.user.LoginExtra;
import com.milavan.wireless.bridge.service.user.LogoutExtra;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.api.ApiResult;
import com.milavan.wireless.bundle.delivery.api.MAPI;
import com.milavan.wireless.bundle.delivery.helper.MtopDoConvert;
import com.milavan.wireless.bundle.delivery.model.mtop.LoginDataDo;
import com.milavan.wireless.sdk.ai.OcrCaptureActivity;
import com.milavan.wireless.sdk.ai.cloud.WaybillOcrActivity;
import com.milavan.wireless.sdk.ai.xnn.IDCardOcrActivity;
import com.milavan.wireless.sdk.router.Router;
import com.ut.mini.UTAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The bridge services as the start registers them (Initer.init), each looked up by its interface
 * and used, against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeServicesTest {

    private Application mApp;
    private final List<Object> mAnswers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        int port = Uri.parse(mApp.getString(R.string.delivery_server_host)).getPort();
        // The port may be held for a while by another run on the same machine.
        for (int i = 0; ; i++) {
            try {
                CourierServer.start(port);
                return;
            } catch (java.net.BindException e) {
                if (i == 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    @After
    public void tearDown() {
        DeliveryUserCenter.getInstance().clearUserData();
        CourierServer.stop();
    }

    private static <T> T service(Class<T> api) {
        T service = ServiceContainer.getInstance().getService(api);
        assertNotNull(api.getSimpleName(), service);
        return service;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    private void waitAnswers(int count) throws Exception {
        waitFor(() -> mAnswers.size() >= count);
    }

    private void login() throws Exception {
        final LoginDataDo[] data = new LoginDataDo[1];
        MAPI.manualLogin("100001", "10010001", "123456", new ApiResult<LoginDataDo>() {
            @Override
            public void onSuccess(LoginDataDo d) {
                data[0] = d;
            }

            @Override
            public void onError(String code, String message) {
            }
        });
        waitFor(() -> data[0] != null);
        DeliveryUserCenter.getInstance().manualLogin(MtopDoConvert.convert(data[0]));
    }

    private static MobileBean bean(String waybillNo) {
        MobileBean bean = new MobileBean();
        bean.setWaybillNo(waybillNo);
        return bean;
    }

    @Test
    public void configStatisticLogAndApiMonitorServices() {
        BizConfig config = service(IBizConfigService.class).getConfig();
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8), config.mDraftsBoxConfig.mTabs);
        assertEquals(9, config.mUploadRecordConfig.mTabs.size());
        assertFalse(config.mWorkScanConfig.needAiScan || config.mWaybillDetailConfig.needOnlineCollection);
        assertNotNull(service(IApiRequestService.class));

        IStatisticService statistic = service(IStatisticService.class);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        statistic.pageAppear(page);
        statistic.click("btn_sms", Collections.singletonMap("count", "2"));
        statistic.biz("sms_sent", null);
        statistic.pageDisAppear(page);
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getSentHits();
        Map<String, String> click = hits.get(hits.size() - 3);
        assertEquals(Arrays.asList("Activity", "Activity_btn_sms", "2"), Arrays.asList(click.get("_page"), click.get("_arg1"), click.get("count")));
        assertEquals("sms_sent", hits.get(hits.size() - 2).get("_arg1"));
        assertEquals("2001", hits.get(hits.size() - 1).get("_eventId"));

        ILogService log = service(ILogService.class);
        ShadowLog.clear();
        for (int level = 0; level <= 5; level++) {
            log.log(level, "bridge", "line" + level, level == 4 ? "cause" : null);
        }
        List<Integer> types = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("bridge")) {
            types.add(item.type);
        }
        assertEquals(Arrays.asList(Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR, Log.VERBOSE), types);
        assertEquals("line4 | cause", ShadowLog.getLogsForTag("bridge").get(4).msg);

        service(IApiMonitorService.class).reportApiError("api.sms", "E1", "busy", null, null, "x");
        List<String> commits = AppMonitor.getCommits();
        assertTrue(commits.get(commits.size() - 1).startsWith("courier_net/api.sms fail E1 busy"));
    }

    @Test
    public void userServiceLogsInThroughTheServerReportsStateAndLogsOut() throws Exception {
        IUserService user = service(IUserService.class);
        user.registerStateListener(mAnswers::add);
        assertFalse(user.isLogin());
        assertFalse(service(IBizConfigService.class).canPushContinue(new Intent()));
        LoginExtra extra = new LoginExtra();
        extra.mLoginFailureTask = () -> mAnswers.add("failed");
        user.autoLogin(extra);
        waitAnswers(1);
        assertEquals("failed", mAnswers.get(0));

        login();
        assertEquals(1, mAnswers.get(1));
        extra.mLoginSuccessTask = () -> mAnswers.add("renewed");
        user.autoLogin(extra);
        waitAnswers(4);
        assertTrue(mAnswers.contains("renewed"));
        assertEquals("张三", user.getUser().mStoUser.getRealName());
        assertTrue(user.isLogin() && !user.isExpired());
        assertTrue(service(IBizConfigService.class).canPushContinue(new Intent()));

        // Manual login opens the login page; its redirect to /sto/login_redirect runs the task.
        extra.mLoginSuccessTask = () -> mAnswers.add("manual");
        user.manualLogin(extra);
        Router.getInstance().buildUrl("bgx://sto/sto/login_redirect").route();
        assertEquals("manual", mAnswers.get(mAnswers.size() - 1));

        // The /sto/ gate: with a courier logged in a route there is let through.
        shadowOf(mApp).clearNextStartedActivities();
        Router.getInstance().buildUrl("bgx://sto/sto/home").route();
        assertNull(shadowOf(mApp).getNextStartedActivity());

        user.logout(new LogoutExtra());
        // Logged out, it is stopped and the login page opens.
        Router.getInstance().buildUrl("bgx://sto/sto/home").route();
        assertTrue(shadowOf(mApp).getNextStartedActivity().getDataString().contains("login"));
        assertFalse(user.isLogin());
        assertEquals(2, mAnswers.get(mAnswers.size() - 1));
    }

    @Test
    public void toolServiceSmsBalancePhonesSendingAndTextReading() throws Exception {
        IToolService tool = service(IToolService.class);
        tool.querySmsRemainCount(mAnswers::add);
        waitAnswers(1);
        assertEquals(0, mAnswers.get(0));

        login();
        tool.queryMobile(Arrays.asList(bean("880000000001"), null, bean("880000000002")), mAnswers::add);
        waitAnswers(2);
        @SuppressWarnings("unchecked")
        List<MobileBean> phones = (List<MobileBean>) mAnswers.get(1);
        assertEquals("13900000002", phones.get(1).getMobile());
        tool.querySmsRemainCount(mAnswers::add);
        waitAnswers(3);
        int before = (Integer) mAnswers.get(2);
        assertTrue(tool.goSms(Arrays.asList(bean("880000000001"), bean("880000000002"))));
        // The notices are sent in the background; their toast comes once the server has them.
        waitFor(() -> "已发送2条通知短信".equals(ShadowToast.getTextOfLatestToast()));
        tool.querySmsRemainCount(mAnswers::add);
        waitAnswers(4);
        assertEquals(before - 2, mAnswers.get(3));

        tool.goTextDetectWaybillInfo("王小明 13812345678 浙江省杭州市西湖区文三路100号", mAnswers::add);
        waitAnswers(5);
        WaybillInfo info = (WaybillInfo) mAnswers.get(4);
        assertEquals(Arrays.asList("王小明", "13812345678", "浙江省", "杭州市", "西湖区", "文三路100号"),
                Arrays.asList(info.name, info.mobile, info.province, info.city, info.district, info.address));
        shadowOf(mApp).clearNextStartedActivities();
        tool.goBuySms();
        assertTrue(shadowOf(mApp).getNextStartedActivity().getDataString().contains("card-go-buy.js"));
        tool.goTextDetectWaybillInfo("", mAnswers::add);
        assertNull(mAnswers.get(5));
        // Read as nothing: the server answers success without a waybill, the callback null.
        tool.goTextDetectWaybillInfo("???", mAnswers::add);
        waitAnswers(7);
        assertNull(mAnswers.get(6));
    }

    /** Opens the routed OCR page and answers its camera with a photo showing the text. */
    private void photograph(String text) throws Exception {
        Intent page = shadowOf(mApp).getNextStartedActivity();
        Class<? extends Activity> type = page.getComponent().getClassName().endsWith("WaybillOcrActivity")
                ? WaybillOcrActivity.class : IDCardOcrActivity.class;
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, page).setup();
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(out.getPath()).toPath(), text.getBytes(StandardCharsets.UTF_8));
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(OcrCaptureActivity.REQUEST_CAPTURE, 0x0c);
    }

    @Test
    public void toolServiceReadsWaybillAndIdCardPhotos() throws Exception {
        IToolService tool = service(IToolService.class);
        tool.goOcrDetectWaybillInfo(mAnswers::add);
        photograph("李雷 13700001111 江苏省南京市鼓楼区中山路1号");
        waitAnswers(1);
        WaybillInfo waybill = (WaybillInfo) mAnswers.get(0);
        assertEquals(Arrays.asList("李雷", "13700001111", "鼓楼区"), Arrays.asList(waybill.name, waybill.mobile, waybill.district));
        assertTrue(waybill.image.endsWith(".jpg"));

        tool.goOcrDetectIdCardInfo(true, mAnswers::add);
        photograph("姓名 韩梅梅\n性别 女\n民族 汉\n出生 1990年1月2日\n住址 示例市示例路3号\n公民身份号码 110101199001020021");
        waitAnswers(2);
        IdCardInfo card = (IdCardInfo) mAnswers.get(1);
        assertEquals(Arrays.asList("韩梅梅", "110101199001020021", "汉"), Arrays.asList(card.name, card.idNo, card.nation));
        assertNotNull(card.idCardFrontImg);
        assertNull(card.idCardBackImg);
        // Asked for the back, a photo of the front answers null.
        tool.goOcrDetectIdCardInfo(false, mAnswers::add);
        photograph("姓名 韩梅梅");
        waitAnswers(3);
        assertNull(mAnswers.get(2));
    }

    @Test
    public void shareAndAudioServices() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        int shared = ShareSingleton.getInstance().getShared().size();
        service(IShareService.class).share(new ShareInfo("t", "c", "https://example.com/a", null, 1, new ShareInfo.Callback() {
            @Override
            public void onStart(ShareInfo shareInfo) {
                mAnswers.add("start");
            }

            @Override
            public void onSuccess(ShareInfo shareInfo) {
                mAnswers.add("success");
            }

            @Override
            public void onFailure(ShareInfo shareInfo, Throwable throwable) {
                mAnswers.add("failure");
            }
        }));
        assertEquals(Arrays.asList("start", "success"), mAnswers);
        assertEquals("wx_timeline", ShareSingleton.getInstance().getShared().get(shared).platform);

        shadowOf(mApp).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        IAudioService audio = service(IAudioService.class);
        audio.startAsr(new AudioRecognizeCallback() {
            @Override
            public void onSuccess(String text) {
                mAnswers.add(text);
            }

            @Override
            public void onFailure(String message) {
                mAnswers.add("failure:" + message);
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertTrue(NlsClient.speak("派件"));
        audio.stopAsr();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("派件", mAnswers.get(mAnswers.size() - 1));
    }
}
