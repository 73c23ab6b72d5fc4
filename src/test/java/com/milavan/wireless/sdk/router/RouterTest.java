package com.milavan.wireless.sdk.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.milavan.wireless.sdk.router.behavior.BehaveMeta;
import com.milavan.wireless.sdk.router.behavior.InterceptBehavior;
import com.milavan.wireless.sdk.router.extra.BundleWarp;
import com.milavan.wireless.sdk.router.hook.Hook;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.milavan.wireless.sdk.router.ticket.TicketManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    public static class Page extends Activity {
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Router.getInstance().init(new Config().application(app).schemeHost("tms", "bgx"));
        ARouter.getInstance().addRouteGroup(new IRouteGroup() {
            @Override
            public void loadInto(Map<String, RouteMeta> atlas) {
                atlas.put("/test/page", RouteMeta.build(RouteType.ACTIVITY, Page.class, "/test/page", "test", -1, 0));
            }
        });
    }

    @Test
    public void routeIntentCarriesFullUri() {
        Router.getInstance().build("/test/page").paramString("k", "v").route();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Page.class.getName(), intent.getComponent().getClassName());
        assertEquals("tms://bgx/test/page?k=v", intent.getStringExtra("NTeRQWvye18AkPd6G"));
        assertEquals("v", intent.getStringExtra("k"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void serialization() {
        assertEquals(Integer.valueOf(3), new BundleWarp(new android.os.Bundle()).getObject("x", 3));
        assertNotNull(ARouter.getInstance().navigation(com.alibaba.android.arouter.facade.service.SerializationService.class));
    }
}
