package com.milavan.sdk.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.milavan.stub.server.CourierServer;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.login.DeliveryLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The profile tests' start: the back-end stand-in on the shared port and the seed courier 张三
 * logged in through the login page.
 */
public class ProfileTestSupport {

    public static void startAndLogIn() throws Exception {
        // A fresh start has no hybrid page in front (an earlier test's page may still be named).
        com.milavan.sdk.CourierSDK.instance().setCurrentTopActivity(null);
        for (int tries = 0; ; tries++) {
            try {
                CourierServer.start(18080);
                break;
            } catch (java.net.BindException e) {
                if (tries == 600) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        ActivityController<DeliveryLoginActivity> page = Robolectric.buildActivity(DeliveryLoginActivity.class, new Intent()).setup();
        DeliveryLoginActivity login = page.get();
        ((EditText) login.findViewById(R.id.user_company)).setText("100001");
        ((EditText) login.findViewById(R.id.user_account)).setText("10010001");
        ((EditText) login.findViewById(R.id.user_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        page.pause().stop().destroy();
    }

    public static void stop() {
        DeliveryUserCenter.getInstance().clearUserData();
        CourierServer.stop();
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
