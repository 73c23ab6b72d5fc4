package com.milavan.wireless.bundle.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.milavan.stub.server.CourierServer;
import com.milavan.wireless.bundle.delivery.entry.DeliveryEntryActivity;
import com.milavan.wireless.bundle.delivery.login.DeliveryLoginActivity;
import com.milavan.wireless.bundle.delivery.model.UserPO;
import com.milavan.wireless.bundle.delivery.operate.DeliveryListActivity;
import com.milavan.wireless.sdk.router.extra.SchemeFilterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The delivery jobs from the program's start (the Application has run DeliveryIniter.init),
 * against the stand-in server with its seed data.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryJobsTest {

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

    /** Runs the main looper until the condition holds, letting the server's replies arrive. */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    private Intent nextStarted() {
        return shadowOf(mApp).getNextStartedActivity();
    }

    private DeliveryLoginActivity typeLogin(Intent intent, String company, String account, String password) {
        DeliveryLoginActivity login = Robolectric.buildActivity(DeliveryLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.user_company)).setText(company);
        ((EditText) login.findViewById(R.id.user_account)).setText(account);
        ((EditText) login.findViewById(R.id.user_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    @Test
    public void startOpensHomeWithFourTilesInTwoColumns() {
        Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        assertEquals(DeliveryEntryActivity.class.getName(), launch.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(DeliveryEntryActivity.class, launch).setup().get();
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.list);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void gatedTileSendsToLoginAndGoesOnAfterLogin() throws Exception {
        Activity home = Robolectric.buildActivity(DeliveryEntryActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.list);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();

        Intent loginIntent = nextStarted();
        assertEquals(DeliveryLoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        DeliveryLoginActivity login = typeLogin(loginIntent, "100001", "10010001", "123456");
        waitFor(login::isFinishing);

        assertTrue(DeliveryUserCenter.getInstance().isLogin());
        assertEquals("登录成功 : " + DeliveryUserCenter.getInstance().getNickName(), ShadowToast.getTextOfLatestToast());
        assertNotNull(mApp.getSharedPreferences("delivery_login", Context.MODE_PRIVATE).getString("login_data", null));
        assertEquals(DeliveryListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        typeLogin(new Intent(), "100001", "", "123456");
        assertEquals("帐号或者密码或者网点空", ShadowToast.getTextOfLatestToast());

        DeliveryLoginActivity login = typeLogin(new Intent(), "100001", "10010001", "wrong");
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("登录出错了: 密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // The show-password toggle keeps the field a text field.
        login.findViewById(R.id.pwd_visibility).performClick();
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) login.findViewById(R.id.user_password)).getInputType());
    }

    @Test
    public void deepLinkOpensHome() {
        Activity filter = Robolectric.buildActivity(SchemeFilterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("tms://bgx/delivery/entry"))).setup().get();
        assertTrue(filter.isFinishing());
        assertEquals(DeliveryEntryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void homeRenewsAStaleSessionOrSendsToLogin() throws Exception {
        // A session the server knows, stored with an expiry inside the last hour: expired here.
        Activity first = typeLogin(new Intent(), "100001", "10010001", "123456");
        waitFor(first::isFinishing);
        UserPO stored = DeliveryUserCenter.getInstance().getUser();
        stored.expireAt = System.currentTimeMillis() + 30 * 60000L;
        DeliveryUserCenter.saveUserToSP(stored);
        DeliveryUserCenter.getInstance().autoLogin();
        assertFalse(DeliveryUserCenter.getInstance().isLogin());

        Robolectric.buildActivity(DeliveryEntryActivity.class).setup();
        waitFor(() -> DeliveryUserCenter.getInstance().isLogin());
        assertTrue(DeliveryUserCenter.getInstance().getUser().expireAt > stored.expireAt);

        // A token the server does not know: the home goes to the login page it is given.
        stored.token = "unknown";
        DeliveryUserCenter.saveUserToSP(stored);
        Activity home = Robolectric.buildActivity(DeliveryEntryActivity.class).setup().get();
        waitFor(home::isFinishing);
        while (true) {
            Intent next = nextStarted();
            if (DeliveryLoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                break;
            }
        }
        assertEquals("unknown", JSON.parseObject(mApp.getSharedPreferences("delivery_user", Context.MODE_PRIVATE)
                .getString("user_data", null), UserPO.class).token);
    }
}
