package com.milavan.wireless.im;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.bgxlibrary.CommonRouter;
import com.milavan.sdk.msg.MessageActivity;
import com.milavan.stub.server.CourierServer;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.login.DeliveryLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Base of the IM tests: the stand-in server with its seed data, the app started and the courier
 * 张三 (IM user 10001) logged in through the login page, which logs the IM engine in.
 */
public abstract class ImPages {

    protected Application mApp;

    @Before
    public void startServerAndLogIn() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // The port is shared by every checkout's test runs: wait while another run holds it.
        for (int tries = 0; ; tries++) {
            try {
                CourierServer.start(18080);
                break;
            } catch (java.net.BindException e) {
                if (tries == 3000) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        DeliveryLoginActivity login = Robolectric.buildActivity(DeliveryLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_company)).setText("100001");
        ((EditText) login.findViewById(R.id.user_account)).setText("10010001");
        ((EditText) login.findViewById(R.id.user_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(IMServiceEngine::isInitSuccess);
    }

    @After
    public void stopServer() {
        DeliveryUserCenter.getInstance().clearUserData();
        CourierServer.stop();
    }

    /** Runs the main looper (and its clock) until the condition holds, letting the server answer. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Opens a key's page as CNIM and the app's links do, and returns the activity it started. */
    protected <T extends Activity> T launch(Class<T> type, String keyWithQuery, Map<String, String> extras) {
        CommonRouter.getInstance().launch(keyWithQuery, extras);
        Intent started = shadowOf(mApp).getNextStartedActivity();
        return Robolectric.buildActivity(type, started).setup().get();
    }

    protected MessageActivity openChat(String keyWithQuery, Map<String, String> extras) {
        return launch(MessageActivity.class, keyWithQuery, extras);
    }

    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The texts shown in the list's rows, top to bottom. */
    protected static List<String> rows(RecyclerView list) {
        laidOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i)));
        }
        return texts;
    }

    private static String text(View v) {
        View content = v.findViewById(com.milavan.wireless.im.ui.R.id.im_msg_content);
        View system = v.findViewById(com.milavan.wireless.im.ui.R.id.im_msg_system);
        View shown = content != null ? content : system != null ? system : v;
        StringBuilder sb = new StringBuilder();
        collect(shown, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
