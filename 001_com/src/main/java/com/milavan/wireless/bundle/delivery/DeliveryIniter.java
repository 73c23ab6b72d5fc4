/*
 * Sets up the delivery module once, at app startup. It stores the application context that other
 * classes read through getContext, and records the environment flag. It then prepares preferences
 * storage and configures the router for the "tms"/"bgx" scheme with logging off. Finally it
 * refreshes server time whenever the app returns to the foreground, and restores any saved login.
 */
package com.milavan.wireless.bundle.delivery;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.milavan.wireless.bundle.delivery.api.Constant;
import com.milavan.wireless.bundle.delivery.router.GlobalIntercept;
import com.milavan.wireless.bundle.delivery.util.LogUtil;
import com.milavan.wireless.bundle.delivery.util.SPUtils;
import com.milavan.wireless.bundle.delivery.util.TimeUtil;
import com.milavan.wireless.sdk.router.Config;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.lifecycle.AppLifecycleManager;

public class DeliveryIniter {

    /**
     * Stays null until init runs, so getContext callers such as the saved-user helpers need init
     * to have run first.
     */
    private static Context sContext;

    public static void init(Application application, int env) {
        // Assigned first because the autoLogin call at the end reads preferences through
        // getContext.
        sContext = application;

        Log.d("DeliveryIniter", " env " + env);
        Constant.sEnv = env;

        SPUtils.instance().init(application);

        LogUtil.enable(false);
        Router.getInstance().init(new Config()
                .application(application)
                .schemeHost("tms", "bgx")
                .log(false)     //log开关
        );

        Router.getInstance().addGlobalInterceptBehavior(new GlobalIntercept());

        // Fetching server time on each return to the foreground keeps the expiry checks in
        // DeliveryUserCenter based on fresh server time.
        AppLifecycleManager.getInstance().registerAppListener(new AppLifecycleManager.AppStateChangedListener() {
            @Override
            public void onAppInForeground() {
                TimeUtil.requestServerTime(false);
            }

            @Override
            public void onAppInBackground() {

            }
        });

        // Runs after router and preferences setup, so login listeners fired here see a configured
        // module.
        DeliveryUserCenter.getInstance().autoLogin();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Compared against the account service user's cpCode in DeliveryUserCenter.isStoCpCode.
     */
    public static String STO_CP_CODE = "K_STO";
}
