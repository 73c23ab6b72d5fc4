package com.milavan.sdk.common.weex.base;

import static com.milavan.one.hybrid.HybridPage.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.milavan.bgx.login.scan.ScanAuthActivity;
import com.milavan.bgxlibrary.CommonRouter;
import com.milavan.one.hybrid.HybridPage.Calls;
import com.milavan.one.hybrid.common.component.CNCSlideUnlock;
import com.milavan.one.hybrid.common.module.CNCKeyboardListener;
import com.milavan.one.hybrid.common.module.CNCToast;
import com.milavan.sdk.CourierApplication;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.common.webview.model.H5BaseRequestParam;
import com.milavan.sdk.common.weex.extend.module.CNWXBaseHybridModule;
import com.milavan.sdk.common.widget.GrabDiv;
import com.milavan.stub.server.CourierServer;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.api.ApiResult;
import com.milavan.wireless.bundle.delivery.api.MAPI;
import com.milavan.wireless.bundle.delivery.helper.MtopDoConvert;
import com.milavan.wireless.bundle.delivery.login.DeliveryLoginActivity;
import com.milavan.wireless.bundle.delivery.model.mtop.LoginDataDo;
import com.milavan.wireless.bundle.delivery.weex.TMSWeexScanViewComponent;
import com.milavan.wireless.bundle.delivery.weex.WXHttpModule;
import com.taobao.phenix.intf.Phenix;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Weex start-up and the baseHybrid module, called on a page as the JS bridge calls it. */
@RunWith(RobolectricTestRunner.class)
public class WeexJobsTest {

    /** A page's callback: keeps what the module answered. */
    static class Answers implements JSCallback {
        final List<Map<String, Object>> got = new ArrayList<>();

        @Override
        @SuppressWarnings("unchecked")
        public void invoke(Object data) {
            got.add((Map<String, Object>) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            invoke(data);
        }

        Map<String, Object> last() {
            return got.get(got.size() - 1);
        }
    }

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CourierSDK.instance().setCurrentTopActivity(null);
        // Logged out, whatever other test classes left.
        DeliveryUserCenter.getInstance().clearUserData();
    }

    @After
    public void tearDown() {
        DeliveryUserCenter.getInstance().clearUserData();
        CourierServer.stop();
    }

    private WXContainerActivity openPage(String key) {
        CommonRouter.getInstance().launch(key);
        WXContainerActivity page = Robolectric.buildActivity(WXContainerActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void startRegistersModulesComponentsAndTheScanLoginAction() {
        assertTrue(((CourierApplication) mApp).getTaskRunner().getFinishedTasks().contains("weex@cn-task"));
        assertTrue(Phenix.instance().isBuilt());
        // The SDK starts the engine itself, with the page-hit adapter.
        assertTrue(WXSDKEngine.isInitialized());
        assertTrue(WXSDKEngine.getInitConfig().getUtAdapter() instanceof com.milavan.sdk.common.weex.WXUserTrackAdapter);
        assertSame(CNWXBaseHybridModule.class, WXSDKEngine.getModuleClass("baseHybrid"));
        assertSame(CNCKeyboardListener.class, WXSDKEngine.getModuleClass("CNCKeyListener"));
        assertSame(WXHttpModule.class, WXSDKEngine.getModuleClass("WXHttpModule"));
        // The hybrid SDK's own modules, under their class names, and BindingX.
        assertSame(CNCToast.class, WXSDKEngine.getModuleClass("CNCToast"));
        assertNotNull(WXSDKEngine.getModuleClass("bindingx"));
        assertSame(TMSWeexScanViewComponent.class, WXSDKEngine.getComponentClass("scan-view"));
        assertSame(GrabDiv.class, WXSDKEngine.getComponentClass("grab-layout"));
        assertSame(CNCSlideUnlock.class, WXSDKEngine.getComponentClass("cnc-sliding-unlock"));
        assertNotNull(WXSDKEngine.getComponentClass("video"));
        assertEquals(3, WXDataManager.providerMap.size());

        WeexManager.getAction("scanLogin").handle(mApp, "qr-123");
        Intent scan = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ScanAuthActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("qr-123", scan.getStringExtra(ScanAuthActivity.EXTRA_DATA));
    }

    @Test
    public void baseHybridAnswersFromTheLoginAndOpensSystemPages() throws Exception {
        WXContainerActivity page = openPage("my_wallet");
        WXSDKInstance instance = page.mHybridController.getWXSDKInstance();
        Answers answers = new Answers();

        // No courier logged in: base info still answers, user info does not.
        instance.callModuleMethod("baseHybrid", "getBaseInfo", answers);
        assertEquals(true, answers.last().get("success"));
        assertNull(((H5BaseRequestParam) answers.last().get("data")).user_id);
        instance.callModuleMethod("baseHybrid", "getUserInfo", "{}", answers);
        assertEquals(false, answers.last().get("success"));

        CourierServer.start(Uri.parse(mApp.getString(com.milavan.wireless.bundle.delivery.R.string.delivery_server_host)).getPort());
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
        for (int i = 0; i < 1500 && login[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        DeliveryUserCenter.getInstance().manualLogin(MtopDoConvert.convert(login[0]));
        String token = DeliveryUserCenter.getInstance().getUserToken();

        // The page's own session type (from its script URL) is used when the call names none.
        instance.callModuleMethod("baseHybrid", "getUserInfo", "{}", answers);
        H5BaseRequestParam info = (H5BaseRequestParam) answers.last().get("data");
        assertEquals(true, answers.last().get("success"));
        assertEquals(token, info.session_code);
        assertEquals(DeliveryUserCenter.getInstance().getUser().id, info.user_id);
        assertEquals(token, info.userinfo.session_id);
        instance.callModuleMethod("baseHybrid", "getLoginInfoWithSessionType", "type_session_group", answers);
        assertEquals(token, ((H5BaseRequestParam) answers.last().get("data")).userinfo.session_id);

        instance.callModuleMethod("baseHybrid", "makePhoneCall", "13800000000", answers);
        assertEquals(Uri.parse("tel:13800000000"), shadowOf(page).getNextStartedActivity().getData());
        instance.callModuleMethod("baseHybrid", "makePhoneCall", " ", answers);
        assertEquals("电话号码为空", answers.last().get("error"));
        instance.callModuleMethod("baseHybrid", "sendMessage", "%7B%22phoneNumbers%22%3A%22138%2C139%22%2C%22content%22%3A%22hi%22%7D", answers);
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals("smsto:138;139", sms.getDataString());
        assertEquals("hi", sms.getStringExtra("sms_body"));
        instance.callModuleMethod("baseHybrid", "jumpToSetting", answers);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
    }

    @Test
    public void pagesLogInAndOutThroughTheAppAndUploadToTheStorage() throws Exception {
        CourierServer.start(Uri.parse(mApp.getString(R.string.delivery_server_host)).getPort());
        WXSDKInstance instance = openPage("my_wallet").mHybridController.getWXSDKInstance();
        assertEquals(false, instance.callModuleMethod("CNCLogin", "isLogin"));
        Calls login = new Calls();
        instance.callModuleMethod("CNCLogin", "login", login);
        // The app's login page opens; the courier logs in there and the page hears it.
        DeliveryLoginActivity loginPage = Robolectric.buildActivity(DeliveryLoginActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup().get();
        ((EditText) loginPage.findViewById(R.id.user_company)).setText("100001");
        ((EditText) loginPage.findViewById(R.id.user_account)).setText("10010001");
        ((EditText) loginPage.findViewById(R.id.user_password)).setText("123456");
        loginPage.findViewById(R.id.login_btn).performClick();
        waitFor(() -> login.last() != null);
        assertTrue(login.last().getBooleanValue("success"));
        assertEquals(true, instance.callModuleMethod("CNCLogin", "isLogin"));
        instance.callModuleMethod("CNCLogin", "logout", login);
        assertFalse(DeliveryUserCenter.getInstance().isLogin());

        File photo = new File(mApp.getCacheDir(), "sign.jpg");
        byte[] bytes = {1, 2, 3, 4};
        java.nio.file.Files.write(photo.toPath(), bytes);
        Calls upload = new Calls();
        instance.callModuleMethod("CNCUploadImage", "upload",
                JSONObject.parseObject("{\"path\":\"file://" + photo.getPath() + "\",\"bucketName\":\"courier-sign\"}"), upload);
        waitFor(() -> upload.last() != null);
        String url = upload.last().getJSONObject("data").getString("url");
        assertTrue(url, url.matches("https://courier-sign\\.oss-cn-hangzhou\\.aliyuncs\\.com/sign_\\d{13}\\.jpg"));
        try (InputStream in = new URL("http://127.0.0.1:18080/oss/courier-sign" + url.substring(url.lastIndexOf('/'))).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void takenPhotoIsAnsweredThroughTheActivityResult() throws Exception {
        WXContainerActivity page = openPage("my_wallet");
        shadowOf(mApp).grantPermissions(android.Manifest.permission.CAMERA);
        Answers answers = new Answers();
        page.mHybridController.getWXSDKInstance().callModuleMethod("baseHybrid", "takePhotoNoSyncToGalley", answers);
        Intent capture = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri target = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera wrote the picture where it was asked to.
        java.nio.file.Files.write(new java.io.File(target.getPath()).toPath(), new byte[]{1, 2, 3});

        // A camera that wrote to EXTRA_OUTPUT returns no data.
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(true, answers.last().get("success"));
        assertEquals("file://" + target.getPath(), ((com.alibaba.fastjson.JSONObject) answers.last().get("data")).getString("photoURL"));
    }
}
