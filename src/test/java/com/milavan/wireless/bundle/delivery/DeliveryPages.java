package com.milavan.wireless.bundle.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.cs.delivery.DeliveryServiceImpl;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.stub.server.CourierServer;
import com.milavan.wireless.bundle.delivery.login.DeliveryLoginActivity;
import com.milavan.wireless.bundle.delivery.operate.ListDataCenter;
import com.milavan.wireless.bundle.delivery.service.IDeliveryService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Base of the delivery page tests: the stand-in server with its seed data, a logged-in courier
 * (张三 of 示例网点) and helpers to follow routed pages and tap views.
 */
public abstract class DeliveryPages {

    protected Application mApp;

    @Before
    public void startServerAndLogIn() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // The port is one setting for every checkout on this machine: wait while another run holds it.
        for (int tries = 0; ; tries++) {
            try {
                CourierServer.start(Uri.parse(mApp.getString(R.string.delivery_server_host)).getPort());
                break;
            } catch (java.net.BindException e) {
                if (tries == 600) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        // Registered at the start by stobridge's Initer once that part is in the build.
        if (ServiceContainer.getInstance().getService(IDeliveryService.class) == null) {
            ServiceContainer.getInstance().registerService(IDeliveryService.class, DeliveryServiceImpl.class);
        }
        ListDataCenter.getInstance().mDeliveringConsumedList.clear();
        DeliveryLoginActivity login = Robolectric.buildActivity(DeliveryLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_company)).setText("100001");
        ((EditText) login.findViewById(R.id.user_account)).setText("10010001");
        ((EditText) login.findViewById(R.id.user_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
    }

    @After
    public void stopServer() {
        DeliveryUserCenter.getInstance().clearUserData();
        CourierServer.stop();
    }

    /** Runs the main looper until the condition holds, letting the server's replies arrive. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** Opens the next page started (skipping none) and checks its class. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T openStarted(Class<T> page) {
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** The first view under root showing exactly text. */
    protected static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the page out so positions are real. */
    protected static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** A finger tap on the child of parent (coordinates in parent). */
    protected static void tap(View parent, View child) {
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected static View dialogView(FragmentActivity activity, String tag) {
        return ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag))
                .getDialog().getWindow().getDecorView();
    }
}
