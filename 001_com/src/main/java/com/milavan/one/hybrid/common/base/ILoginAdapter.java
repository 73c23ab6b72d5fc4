package com.milavan.one.hybrid.common.base;

import android.app.Activity;

/**
 * Login service the app sets on WeexSDKManager for the CNCLogin module.
 */
public interface ILoginAdapter {
    boolean isLogin();

    void doLogin(Activity activity, IHybridCallback callback);

    void doForceLogin(Activity activity, IHybridCallback callback);

    void doLogout(Activity activity, IHybridCallback callback);
}
