package com.milavan.sdk.msg;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.sdk.CourierSDK;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.cdss.CDSS;
import com.milavan.wireless.cdss.CDSSContext;
import com.milavan.wireless.cdss.core.TopicManager;
import com.milavan.wireless.cdss.utils.CDSSLogger;
import com.milavan.wireless.common.service.account.IAccountService;
import com.milavan.wireless.common.service.account.User;

/**
 * Sets CDSS up for the app: context, environment, group (the app's channel), the stored topics,
 * the app's topics, the foreground state (from started activities) and the bound user (the
 * logged-in courier, followed through login and logout).
 */
public class CDSSInitManager {
    private static CDSSInitManager sInstance;

    private final Context mContext;
    private boolean mInit;
    private int mStarted;

    private CDSSInitManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * One manager per application (a new Application object is a new start).
     */
    public static synchronized CDSSInitManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new CDSSInitManager(context);
        }
        return sInstance;
    }

    public synchronized void init(SDKEnv env, String appVersion, String channel) {
        if (mInit) {
            return;
        }
        mInit = true;
        CDSSContext.appContext = mContext;
        CDSSContext.env = env == null ? null : env.name();
        CDSSContext.appVersion = appVersion;
        CDSSContext.group = channel;
        TopicManager.getInstance().init();
        if (appVersion != null && !appVersion.equals(TopicManager.getInstance().getAppVersion())) {
            CDSSLogger.i("INIT", "app version {} (was {})", appVersion, TopicManager.getInstance().getAppVersion());
            TopicManager.getInstance().saveAppVersion(appVersion);
        }
        if (mContext instanceof Application) {
            ((Application) mContext).registerActivityLifecycleCallbacks(new ForegroundWatcher());
        }
        DeliveryUserCenter.getInstance().addLoginStateListener(new DeliveryUserCenter.LoginStateListener() {
            // The sync follows the login; its failures stay out of the login flow.
            @Override
            public void onLoginSuccess() {
                try {
                    CDSS.bindUser(currentUser());
                } catch (RuntimeException e) {
                    CDSSLogger.e("INIT", "bind user failed", e);
                }
            }

            @Override
            public void onLogoutSuccess() {
                CDSS.unbindUser();
            }
        });
        String user = currentUser();
        CDSSContext.userId = TextUtils.isEmpty(user) ? null : user;
        CDSS.registerTopics(DoradoTopic.topics());
        if (!TextUtils.isEmpty(user)) {
            CDSS.bindUser(user);
        }
    }

    private static String currentUser() {
        IAccountService account = CourierSDK.instance().accountService();
        User user = account == null ? null : account.userInfo();
        return user == null ? null : user.getUserId();
    }

    /**
     * The app is in the foreground while one of its activities is started.
     */
    private class ForegroundWatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            if (mStarted++ == 0) {
                CDSS.setForeground(true);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (mStarted > 0 && --mStarted == 0) {
                CDSS.setForeground(false);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
