package com.milavan.wireless.sdk.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.milavan.wireless.sdk.router.behavior.InterceptBehavior;
import com.milavan.wireless.sdk.router.extra.SchemeUrlUtil;
import com.milavan.wireless.sdk.router.hook.Hook;
import com.milavan.wireless.sdk.router.lifecycle.AppLifecycleManager;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.milavan.wireless.sdk.router.ticket.TicketManager;
import com.milavan.wireless.sdk.router.util.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Path router over ARouter's {@code @Route} pages. Every route has a full URI
 * {@code <scheme>://<host><path>?<params>}; it is the Postcard's uri and reaches the page in the
 * extra ARouter.RAW_URI ("NTeRQWvye18AkPd6G"). A route runs the global behaviors (by priority,
 * true stops it), then a dynamic hook for its path takes the Postcard instead of a page, else the
 * page opens. A RouteCallback travels as a TicketManager ticket in the page's extras.
 */
public class Router {
    /** The classes arouter-compiler generates for this app's module ("courier"). */
    private static final String[] GENERATED_ROUTES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$courier",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$courier",
    };

    private static class InstanceHolder {
        static Router INSTANCE = new Router();
    }

    public static Router getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Config mConfig = new Config();
    private final List<InterceptBehavior> mBehaviors = new ArrayList<>();
    private final Map<String, Hook> mHooks = new ConcurrentHashMap<>();

    private Router() {
    }

    /**
     * Sets the config and starts a fresh router: no behaviors or hooks, activity tracking on the
     * config's application, ARouter set up with this app's routes.
     */
    public void init(Config config) {
        mConfig = config;
        LogUtil.enable(config.isLog());
        synchronized (mBehaviors) {
            mBehaviors.clear();
        }
        mHooks.clear();
        AppLifecycleManager.getInstance().register(config.getApplication());
        ARouter.init(config.getApplication());
        registerGeneratedRoutes();
    }

    /**
     * ARouter finds the generated route classes by scanning the APK's dex files, or through its
     * register plugin, which makes LogisticsCenter call register(className) for each of them.
     * Neither exists in this build, so the router makes those register calls itself.
     */
    private static void registerGeneratedRoutes() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String className : GENERATED_ROUTES) {
                register.invoke(null, className);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Config getConfig() {
        return mConfig;
    }

    /**
     * A route to a path of this app, e.g. "/delivery/list".
     */
    public Builder build(String path) {
        Uri uri = path == null ? null : new Uri.Builder().scheme(mConfig.getDefScheme())
                .authority(mConfig.getDefHost()).path(path).build();
        return new Builder(uri);
    }

    /**
     * A route given as a full URI; its query parameters become String extras.
     */
    public Builder buildUrl(String url) {
        return buildUri(url == null ? null : Uri.parse(url));
    }

    public Builder buildUri(Uri uri) {
        return new Builder(uri);
    }

    /**
     * Behaviors run in BehaveMeta priority order, smallest first; equal ones in the order added.
     */
    public void addGlobalInterceptBehavior(InterceptBehavior behavior) {
        if (behavior == null) {
            return;
        }
        synchronized (mBehaviors) {
            mBehaviors.add(behavior);
            Collections.sort(mBehaviors, new Comparator<InterceptBehavior>() {
                @Override
                public int compare(InterceptBehavior a, InterceptBehavior b) {
                    return Integer.compare(a.getPriority(), b.getPriority());
                }
            });
        }
    }

    /**
     * The hook takes every later route to its path; a new hook for the same path replaces it.
     */
    public void addDynamicHook(Hook hook) {
        if (hook != null && hook.getPath() != null) {
            mHooks.put(hook.getPath(), hook);
        }
    }

    private void route(Postcard postcard, RouteCallback callback) {
        if (postcard == null) {
            LogUtil.log("route: no path");
            return;
        }
        TicketManager.injectTicket(postcard.getExtras(), callback);
        boolean found = complete(postcard);
        List<InterceptBehavior> behaviors;
        synchronized (mBehaviors) {
            behaviors = new ArrayList<>(mBehaviors);
        }
        for (InterceptBehavior behavior : behaviors) {
            if (behavior.onIntercept(postcard)) {
                LogUtil.log("route intercepted by " + behavior.getClass().getName() + ": " + postcard.getUri());
                TicketManager.release(postcard.getExtras());
                return;
            }
        }
        Hook hook = mHooks.get(postcard.getPath());
        if (hook != null) {
            hook.hook(postcard);
            return;
        }
        if (!found) {
            TicketManager.release(postcard.getExtras());
            return;
        }
        // From a non-Activity context ARouter adds FLAG_ACTIVITY_NEW_TASK itself. The behaviors
        // above are this router's interceptors, so ARouter's own chain is skipped.
        Activity activity = AppLifecycleManager.getInstance().getCurrentActivityIfExist();
        Context context = activity != null ? activity : mConfig.getApplication();
        postcard.greenChannel().navigation(context);
    }

    /**
     * Fills destination, type and extra from the route table; false when no page has the path.
     */
    private static boolean complete(Postcard postcard) {
        try {
            LogisticsCenter.completion(postcard);
            return true;
        } catch (NoRouteFoundException e) {
            LogUtil.log("no route: " + postcard.getUri());
            return false;
        }
    }

    /**
     * One route being built; parameters go into the extras and the query of its URI.
     */
    public static class Builder {
        private Uri mUri;
        private final Bundle mExtras = new Bundle();

        Builder(Uri uri) {
            mUri = uri;
            SchemeUrlUtil.extractUriQuery2Bundle(uri, mExtras);
        }

        public Builder paramString(String key, String value) {
            mExtras.putString(key, value);
            return query(key, value);
        }

        public Builder paramBoolean(String key, boolean value) {
            mExtras.putBoolean(key, value);
            return query(key, value);
        }

        public Builder paramStringArrayList(String key, ArrayList<String> value) {
            mExtras.putStringArrayList(key, value);
            return query(key, value);
        }

        private Builder query(String key, Object value) {
            mUri = SchemeUrlUtil.appendQueryParam(mUri, key, value);
            return this;
        }

        public void route() {
            route(null);
        }

        public void route(RouteCallback callback) {
            Router.getInstance().route(postcard(), callback);
        }

        /**
         * A new instance of the fragment registered for the path, with the extras as arguments,
         * or null when there is none.
         */
        public Object fragment() {
            Postcard postcard = postcard();
            if (postcard == null || !complete(postcard)) {
                return null;
            }
            return postcard.navigation();
        }

        private Postcard postcard() {
            if (mUri == null || mUri.getPath() == null || !mUri.getPath().startsWith("/")) {
                return null;
            }
            List<String> segments = mUri.getPathSegments();
            String group = segments.isEmpty() ? null : segments.get(0);
            return new Postcard(mUri.getPath(), group, mUri, new Bundle(mExtras));
        }
    }
}
