package com.milavan.one.hybrid.weex.base;

import static com.milavan.one.hybrid.HybridPage.idle;
import static com.milavan.one.hybrid.HybridPage.waitFor;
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
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.milavan.bgxlibrary.CommonRouter;
import com.milavan.one.hybrid.HybridPage;
import com.milavan.one.hybrid.HybridPage.Calls;
import com.milavan.one.hybrid.WeexSDKManager;
import com.milavan.one.hybrid.base.CNHybridController;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.base.IHybridCallback;
import com.milavan.one.hybrid.common.base.ILoginAdapter;
import com.milavan.one.hybrid.common.model.KeyboardListen;
import com.milavan.one.hybrid.common.utils.NebulaUtil;
import com.milavan.sdk.common.weex.base.WXContainerActivity;
import com.milavan.sdk.router.RouterModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/**
 * Modules that work with their host: a BaseWeexActivity page (keys, results, back page) and pages in
 * other hosts (the hybrid container, H5), called by name through the Weex host and the H5 container.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridHostsTest {

    /** A Weex page host as an app screen makes it: a frame to render into. */
    public static class PageActivity extends BaseWeexActivity {
        private FrameLayout frame;

        @Override
        protected ViewGroup findContainerView() {
            return frame;
        }

        @Override
        protected void initViews() {
            frame = new FrameLayout(this);
            setContentView(frame);
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WeexSDKManager.getInstance().initialize(app, false, false, "CourierSDK", "CNGroup", null, null, null);
        WeexSDKManager.getInstance().setLoginAdapter(null);
        NebulaUtil.getKeyListenMap().clear();
        RouterModel model = new RouterModel();
        model.type = RouterModel.Type.NATIVE;
        model.key = "hybrid_test_native";
        model.className = Activity.class.getName();
        CommonRouter.getInstance().getRouters().put(model.key, model);
    }

    @After
    public void tearDown() {
        CommonRouter.getInstance().getRouters().remove("hybrid_test_native");
    }

    private PageActivity openPage(String query) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("courier://weex?url=" + Uri.encode("http://127.0.0.1/p.js") + query));
        PageActivity page = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
        idle();
        return page;
    }

    private static Calls call(PageActivity page, String module, String method, Object... args) {
        Calls calls = new Calls();
        Object[] all = java.util.Arrays.copyOf(args, args.length + 1);
        all[args.length] = calls;
        page.getWeexInstance().callModuleMethod(module, method, all);
        idle();
        return calls;
    }

    @Test
    public void baseWeexActivityRendersItsBundleAndGoesToTheBackPage() {
        PageActivity page = openPage("&page-name=sign&backpage=hybrid_test_native");
        assertEquals("http://127.0.0.1/p.js", page.getWeexInstance().getBundleUrl());
        assertEquals("sign", page.getWeexInstance().getPageName());
        assertEquals(1, page.getWeexInstance().getRenderCount());
        page.onRequestPermissionsResult(1, new String[0], new int[0]);
        idle();
        assertEquals(1, page.getContainer().getChildCount());
        assertEquals(1, page.getWeexInstance().getRenderCount());
        page.onBackPressed();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(page.isFinishing());
    }

    @Test
    public void keyListenersHearTheirKeysInEveryHost() {
        PageActivity page = openPage("");
        Calls enter = call(page, "CNCKeyboardListener", "registerKeyDown", KeyEvent.KEYCODE_ENTER);
        assertTrue(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, enter.answers.size());
        assertTrue(enter.keptAlive);
        assertEquals(KeyEvent.KEYCODE_ENTER, enter.last().getIntValue("keyCode"));
        call(page, "CNCKeyboardListener", "unRegisterKeyDown", KeyEvent.KEYCODE_ENTER);
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, enter.answers.size());

        // another host (the hybrid container) reads the listens NebulaUtil keeps
        HybridPage other = new HybridPage(Robolectric.buildActivity(Activity.class).setup().get());
        Calls scan = other.weex("CNCKeyboardListener", "registerAllKeyEvents");
        assertSame(scan, NebulaUtil.getKeyListenMap().get("global").jsCallback);
        other.h5("CNCKeyboardListener.registerKeyUp", "keyCode", 131);
        KeyboardListen h5 = NebulaUtil.getKeyListenMap().get(KeyEvent.ACTION_UP + "_131");
        assertNotNull(h5.h5Callback);
        other.weex("CNCKeyboardListener", "unRegisterAll");
        assertTrue(NebulaUtil.getKeyListenMap().isEmpty());
    }

    @Test
    public void navigatorOpensRoutesAndHandsTheResultBack() {
        PageActivity page = openPage("");
        Calls back = call(page, "CNCNavigator", "openURLWithJson", "hybrid_test_native", JSONObject.parseObject("{\"waybill\":\"7\"}"));
        Intent opened = answerFromOpenedPage(page, HybridResponse.newSuccessResponseWithKV("signed", true));
        assertEquals(Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("{\"waybill\":\"7\"}", opened.getStringExtra("jsonModel"));
        assertEquals(Boolean.TRUE, back.last().getJSONObject("data").get("signed"));

        // the app's hybrid page: the module hears the result the page gets
        CommonRouter.getInstance().launch("my_wallet");
        WXContainerActivity host = Robolectric.buildActivity(WXContainerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Calls otherBack = new Calls();
        ((CNHybridController) ReflectionHelpers.getField(host, "mHybridController")).getWXSDKInstance()
                .callModuleMethod("CNCNavigator", "openURL", "hybrid_test_native", otherBack);
        answerFromOpenedPage(host, HybridResponse.newSuccessResponse());
        assertTrue(otherBack.last().getBooleanValue("success"));
        HybridPage other = new HybridPage(Robolectric.buildActivity(Activity.class).setup().get());
        other.h5("CNCNavigator.pop");
        assertTrue(other.activity.isFinishing());
    }

    /** The page the opener started for REQ_CODE_COMMON sets its result and finishes; the opener gets it. */
    private static Intent answerFromOpenedPage(Activity opener, HybridResponse answer) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(opener).getNextStartedActivityForResult();
        assertEquals(BaseWeexActivity.REQ_CODE_COMMON, request.requestCode);
        Activity opened = Robolectric.buildActivity(Activity.class, request.intent).setup().get();
        opened.setResult(Activity.RESULT_OK, new Intent().putExtra("data", answer));
        opened.finish();
        shadowOf(opener).receiveResult(request.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        idle();
        return request.intent;
    }

    @Test
    public void photoIsTakenOrPickedAndAnsweredInEitherHost() throws Exception {
        PageActivity page = openPage("");
        Calls shot = call(page, "CNCPhoto", "takePhoto");
        ShadowActivityRequest request = new ShadowActivityRequest(page);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        assertEquals(BaseWeexActivity.REQ_CAPTURE_IMAGE, request.code);
        Uri target = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(page).callOnActivityResult(request.code, Activity.RESULT_OK, null);
        assertEquals(target.toString(), shot.last().getJSONObject("data").get("photoURL"));

        HybridPage other = new HybridPage(Robolectric.buildActivity(Activity.class).setup().get());
        Calls picked = other.weex("CNCPhoto", "selectPhotoFromAlbum");
        assertEquals(BaseWeexActivity.REQ_IMAGE_CHOOSE, new ShadowActivityRequest(other.activity).code);
        other.instance.onActivityResult(BaseWeexActivity.REQ_IMAGE_CHOOSE, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/1")));
        assertEquals("content://media/1", picked.last().getJSONObject("data").get("photoURL"));

        File photo = new File(app.getFilesDir(), "p.jpg");
        assertTrue(photo.createNewFile());
        assertTrue(other.weex("CNCPhoto", "removePhoto", photo.getPath()).last().getBooleanValue("success"));
        assertEquals("1004", other.weex("CNCPhoto", "removePhoto", photo.getPath()).last().getString("code"));
    }

    @Test
    public void photoFromACameraThatAnswersWithAnEmptyIntentIsTheCaptureTarget() {
        HybridPage other = new HybridPage(Robolectric.buildActivity(Activity.class).setup().get());
        Calls shot = other.weex("CNCPhoto", "takePhoto");
        ShadowActivityRequest request = new ShadowActivityRequest(other.activity);
        Uri target = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        other.instance.onActivityResult(request.code, Activity.RESULT_OK, new Intent());
        assertEquals(target.toString(), shot.last().getJSONObject("data").get("photoURL"));
    }

    /** The activity a page started for a result. */
    private static class ShadowActivityRequest {
        final Intent intent;
        final int code;

        ShadowActivityRequest(Activity activity) {
            org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
            intent = r.intent.hasExtra(Intent.EXTRA_INTENT) ? (Intent) r.intent.getParcelableExtra(Intent.EXTRA_INTENT) : r.intent;
            code = r.requestCode;
        }
    }

    @Test
    public void loginGoesThroughTheAppsAdapter() {
        HybridPage page = new HybridPage(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(Boolean.FALSE, page.instance.callModuleMethod("CNCLogin", "isLogin"));
        assertEquals("1006", page.weex("CNCLogin", "login").last().getString("code"));
        final boolean[] in = {false};
        WeexSDKManager.getInstance().setLoginAdapter(new ILoginAdapter() {
            public boolean isLogin() {
                return in[0];
            }

            public void doLogin(Activity activity, IHybridCallback callback) {
                in[0] = true;
                callback.onResult(HybridResponse.newSuccessResponse());
            }

            public void doForceLogin(Activity activity, IHybridCallback callback) {
                doLogin(activity, callback);
            }

            public void doLogout(Activity activity, IHybridCallback callback) {
                in[0] = false;
                callback.onResult(HybridResponse.newSuccessResponse());
            }
        });
        assertTrue(page.h5("CNCLogin.login").last().getBooleanValue("success"));
        assertEquals(Boolean.TRUE, page.instance.callModuleMethod("CNCLogin", "isLogin"));
        assertTrue(page.weex("CNCLogin", "logout").last().getBooleanValue("success"));
        assertFalse(in[0]);
    }

    @Test
    public void utilsVibrateCheckAppsJumpAndHearShakes() throws Exception {
        HybridPage page = new HybridPage(Robolectric.buildActivity(Activity.class).setup().get());
        page.weex("CNCUtils", "vibrate");
        Vibrator vibrator = (Vibrator) page.activity.getSystemService(Activity.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shadowOf(vibrator).isVibrating());

        assertEquals("1006", page.weex("CNCUtils", "isInstallApp", "com.autonavi.minimap").last().getString("code"));
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);
        assertEquals(Boolean.TRUE, page.weex("CNCUtils", "isInstallApp", "com.autonavi.minimap").last().get("data"));
        assertTrue(page.h5("CNCUtils.isInstallApp", "scheme", "com.autonavi.minimap").last().getBooleanValue("success"));
        page.h5("CNCUtils.jumpToApp", "uri", "amapuri://route/plan");
        assertEquals(Uri.parse("amapuri://route/plan"), shadowOf(app).getNextStartedActivity().getData());

        SensorManager sm = (SensorManager) page.activity.getSystemService(Activity.SENSOR_SERVICE);
        ShadowSensorManager shadowSm = shadowOf(sm);
        shadowSm.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Calls shakes = page.weex("CNCUtils", "registerShake");
        shadowSm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setValues(new float[]{25f, 0f, 9.8f})
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).build());
        assertTrue(shakes.keptAlive && shakes.last().getBooleanValue("success"));
        page.weex("CNCUtils", "unregisterShake");
        assertTrue(shadowSm.getListeners().isEmpty());
    }
}
