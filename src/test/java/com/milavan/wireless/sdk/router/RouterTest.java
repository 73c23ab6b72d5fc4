package com.milavan.wireless.sdk.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.login.DeliveryLoginActivity;
import com.milavan.wireless.bundle.delivery.problem.ProblemBean;
import com.milavan.wireless.bundle.delivery.problem.ProblemCommitActivity;
import com.milavan.wireless.bundle.delivery.router.GlobalIntercept;
import com.milavan.wireless.sdk.router.behavior.BehaveMeta;
import com.milavan.wireless.sdk.router.behavior.InterceptBehavior;
import com.milavan.wireless.sdk.router.hook.Hook;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    private static final List<Integer> CALLS = new ArrayList<>();

    @BehaveMeta(priority = 1)
    static class First extends InterceptBehavior {
        @Override
        public boolean onIntercept(Postcard postcard) {
            return !CALLS.add(1);
        }
    }

    @BehaveMeta(priority = 2)
    static class Stopper extends InterceptBehavior {
        @Override
        public boolean onIntercept(Postcard postcard) {
            return CALLS.add(2);
        }
    }

    @BehaveMeta(priority = 3)
    static class Last extends InterceptBehavior {
        @Override
        public boolean onIntercept(Postcard postcard) {
            return !CALLS.add(3);
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Router.getInstance().init(new Config().application(app).schemeHost("tms", "bgx"));
        CALLS.clear();
    }

    @Test
    public void behaviorsRunByPriorityAndTrueStopsTheRoute() {
        Router.getInstance().addGlobalInterceptBehavior(new Last());
        Router.getInstance().addGlobalInterceptBehavior(new Stopper());
        Router.getInstance().addGlobalInterceptBehavior(new First());
        Router.getInstance().build("/delivery/entry").route();
        assertEquals(Arrays.asList(1, 2), CALLS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void startedPageAnswersTheCallbackThroughItsTicket() {
        final List<Object> results = new ArrayList<>();
        Router.getInstance().build("/delivery/problem_commit").paramBoolean("flag", false)
                .route(new RouteCallback<ProblemBean>() {
                    @Override
                    public void onResult(Result<ProblemBean> result) {
                        results.add(result.getObject());
                    }
                });
        Intent intent = shadowOf(app).getNextStartedActivity();
        ProblemCommitActivity page = Robolectric.buildActivity(ProblemCommitActivity.class, intent).setup().get();
        page.findViewById(R.id.problem_btn).performClick();
        CharSequence shown = ((TextView) page.findViewById(R.id.problem_description)).getText();
        assertEquals(1, results.size());
        assertEquals(shown, ((ProblemBean) results.get(0)).getProblemDescription());
    }

    @Test
    public void hookTakesThePostcardInsteadOfThePage() {
        final List<Postcard> hooked = new ArrayList<>();
        Router.getInstance().addDynamicHook(new Hook("/delivery/login") {
            @Override
            public void hook(Postcard postcard) {
                hooked.add(postcard);
            }
        });
        Router.getInstance().buildUrl("tms://bgx/delivery/login?from=test").route();
        assertEquals(1, hooked.size());
        assertEquals("test", hooked.get(0).getExtras().getString("from"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void blockedRouteOpensLoginWithItsFullUri() {
        Router.getInstance().addGlobalInterceptBehavior(new GlobalIntercept());
        Router.getInstance().build("/delivery/list").route();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DeliveryLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("tms://bgx/delivery/list", intent.getStringExtra("target_router_uri"));
        assertEquals("tms://bgx/delivery/login?target_router_uri=tms%3A%2F%2Fbgx%2Fdelivery%2Flist",
                intent.getStringExtra("NTeRQWvye18AkPd6G"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
