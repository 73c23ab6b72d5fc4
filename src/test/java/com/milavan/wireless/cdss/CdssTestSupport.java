package com.milavan.wireless.cdss;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.sdk.init.CDSSTask;
import com.milavan.sdk.msg.CDSSInitManager;
import com.milavan.stub.server.CourierServer;
import com.milavan.stub.server.cdss.CdssSyncServer;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.login.DeliveryLoginActivity;
import com.milavan.wireless.cdss.core.TopicManager;
import com.milavan.wireless.cdss.core.persistence.UpwardRequestSqliteDAO;
import com.milavan.wireless.cdss.orm.SyncCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test fixture: every Robolectric test has a fresh Application (and database) but keeps the
 * process statics, so the CDSS singletons are dropped and the start's CDSS task runs again.
 */
public final class CdssTestSupport {

    public static void startFresh() throws Exception {
        CDSS.unbindUser();
        CourierServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.delivery_server_host)).getPort());
        set(TopicManager.class, "sInstance", null);
        set(UpwardRequestSqliteDAO.class, "instance", null);
        set(CDSSInitManager.class, "sInstance", null);
        // the user center outlives the Application: the login listeners of earlier CDSS managers go
        ((java.util.Set<?>) org.robolectric.util.ReflectionHelpers.getField(DeliveryUserCenter.getInstance(), "mLoginStateListeners"))
                .removeIf(l -> l.getClass().getEnclosingClass() == CDSSInitManager.class);
        CDSSContext.sAppOnForeground = false;
        for (String name : new String[]{"sTopics", "sTopicDataListeners", "sChannelListeners"}) {
            ((Map<?, ?>) get(CDSS.class, name)).clear();
        }
        ((Map<?, ?>) get(com.milavan.wireless.cdss.core.SyncController.class, "sInFlight")).clear();
        new CDSSTask("cdss", false).doTask();
    }

    public static void stop() {
        DeliveryUserCenter.getInstance().clearUserData();
        CDSS.unbindUser();
        CourierServer.stop();
    }

    /** Logs the seed courier (user id "1") in through the login page. */
    public static void login() throws Exception {
        login("100001", "10010001", "123456");
    }

    public static void login(String company, String account, String password) throws Exception {
        ActivityController<DeliveryLoginActivity> page = Robolectric.buildActivity(DeliveryLoginActivity.class, new Intent()).setup();
        DeliveryLoginActivity login = page.get();
        ((EditText) login.findViewById(R.id.user_company)).setText(company);
        ((EditText) login.findViewById(R.id.user_account)).setText(account);
        ((EditText) login.findViewById(R.id.user_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An app activity brought to the front (and so the app to the foreground). */
    public static ActivityController<Activity> foreground() {
        return Robolectric.buildActivity(Activity.class).setup();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** A back-office change on the sync server. */
    /** A sync callback that puts its answer in slot[0]: the uuid, or "fail " and the error code. */
    public static SyncCallback answerInto(final String[] slot) {
        return new SyncCallback() {
            @Override
            public void onSuccess(String uuid) {
                slot[0] = uuid;
            }

            @Override
            public void onFail(String errorCode, String msg) {
                slot[0] = "fail " + errorCode;
            }
        };
    }

    public static JSONObject admin(String what, Object body) throws Exception {
        return (JSONObject) CdssSyncServer.handle("/cdss/admin/" + what, Collections.<String, String>emptyMap(), JSON.toJSONString(body));
    }

    private static Object get(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
