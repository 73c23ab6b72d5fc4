package com.milavan.wireless.bundle.delivery.scan;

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
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.milavan.stub.server.CourierServer;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.api.API;
import com.milavan.wireless.bundle.delivery.api.ApiResult;
import com.milavan.wireless.bundle.delivery.login.DeliveryLoginActivity;
import com.milavan.wireless.bundle.delivery.model.TrackDetailRO;
import com.milavan.wireless.sdk.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The scan screens from the program's start: logged in on the stand-in server, opened through the
 * router, fed typed numbers and submitting to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryScanJobsTest {

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        CourierServer.start(Uri.parse(mApp.getString(R.string.delivery_server_host)).getPort());
    }

    @After
    public void tearDown() {
        DeliveryUserCenter.getInstance().clearUserData();
        CourierServer.stop();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    private void login() throws Exception {
        DeliveryLoginActivity login = Robolectric.buildActivity(DeliveryLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_company)).setText("100001");
        ((EditText) login.findViewById(R.id.user_account)).setText("10010001");
        ((EditText) login.findViewById(R.id.user_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
    }

    /** Routes to path and builds the activity the router started. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(String path) {
        Router.getInstance().build(path).route();
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertNotNull("nothing started for " + path, intent);
        Class<T> type;
        try {
            type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the header's edit button and types the number on the input page it opens. */
    private void type(Activity scan, String number) {
        scan.findViewById(R.id.base_header_extend_edit).performClick();
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        Activity input = Robolectric.buildActivity(DeliveryScanInputActivity.class, intent).setup().get();
        ((EditText) input.findViewById(R.id.input)).setText(number);
        input.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment instanceof DialogFragment ? (DialogFragment) fragment : null;
    }

    @Test
    public void pickScanTypedNumberIsListedAndSubmitted() throws Exception {
        login();
        DeliveryScanPickActivity pick = open("/delivery/scan/pick");
        ScanDataStore store = ScanDataManager.getScanDataStore(1);
        type(pick, "880000000003");
        waitFor(() -> store.getTotalCount() == 1);
        assertEquals("880000000003", store.getDatas().get(0).getWaybillNo());
        assertEquals("张三", store.getDatas().get(0).getSubTitle());

        pick.findViewById(R.id.btn_major).performClick();
        waitFor(() -> store.getTotalCount() == 0);
    }
}
