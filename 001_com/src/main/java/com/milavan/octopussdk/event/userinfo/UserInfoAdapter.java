package com.milavan.octopussdk.event.userinfo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.milavan.octopussdk.event.EventManager;
import com.milavan.sdk.CourierSDK;
import com.milavan.wireless.common.service.account.IAccountService;
import com.milavan.wireless.common.service.account.User;

/**
 * The user source: the logged-in courier's cp code and city, read as each page comes in front; a change is
 * handed on.
 */
public class UserInfoAdapter {
    private static String sCpCode;
    private static String sCityCode;

    public static void start(Application application) {
        EventManager.getInstance().addSource(UserInfoAdapter.class);
        // New listeners hear the current user again.
        sCpCode = null;
        sCityCode = null;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                IAccountService account = CourierSDK.instance().accountService();
                User user = account == null || !CourierSDK.instance().isLogin() ? null : account.userInfo();
                if (user != null) {
                    update(user.getCpCode(), user.getCity());
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static synchronized void update(String cpCode, String cityCode) {
        if (TextUtils.equals(cpCode, sCpCode) && TextUtils.equals(cityCode, sCityCode)) {
            return;
        }
        sCpCode = cpCode;
        sCityCode = cityCode;
        EventManager.getInstance().post(UserInfoAdapter.class, new UserInfoMessage(cpCode, cityCode));
    }
}
