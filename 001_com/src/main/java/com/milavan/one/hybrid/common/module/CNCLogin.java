/*
 * Lets Weex and H5 pages log in, force a login, log out and query login state by delegating to the
 * ILoginAdapter held by WeexSDKManager. Both bridges share doLogin and doLogout, which take an
 * IHybridCallback. Each entry point wraps its own reply path in that callback: sendResultToWeex
 * for Weex and sendResultToH5 for H5. The adapter is looked up on every call, so one registered
 * later is picked up. When no adapter is present, the callback receives a failure response with
 * code 1006 instead.
 */
package com.milavan.one.hybrid.common.module;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.android.log.CNLog;
import com.milavan.one.hybrid.WeexSDKManager;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.base.IHybridCallback;
import com.milavan.one.hybrid.common.base.ILoginAdapter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

@CNCHybridModule
public class CNCLogin extends BaseCNCHybridModule {

    private static final String ACTION_LOGIN = "login";

    private static final String ACTION_LOGOUT = "logout";

    private static final String ACTION_FORCELOGIN = "forceLogin";


    public static final String TAG = "[Weex]";

    /**
     * isForce picks doForceLogin over doLogin. Both get the current activity and the caller's
     * callback, and answering the callback is left to the adapter.
     */
    private void doLogin(boolean isForce, IHybridCallback callback) {
        ILoginAdapter adapter = WeexSDKManager.getInstance().getLoginAdapter();
        if (adapter == null) {
            if (callback != null) {
                // With a null callback the missing adapter goes unreported.
                callback.onResult(HybridResponse.newFailResponse(1006, "login failed!login adapter is not setted!"));
            }
            return;
        }
        if (isForce) {
            adapter.doForceLogin(getActivity(), callback);
        } else {
            adapter.doLogin(getActivity(), callback);
        }
    }

    /**
     * Does the same adapter lookup and 1006 failure as doLogin, then hands the activity and
     * callback to doLogout.
     */
    private void doLogout(IHybridCallback callback) {
        ILoginAdapter adapter = WeexSDKManager.getInstance().getLoginAdapter();
        if (adapter == null) {
            if (callback != null) {
                callback.onResult(HybridResponse.newFailResponse(1006, "logout failed!login adapter is not setted!"));
            }
            return;
        }
        adapter.doLogout(getActivity(), callback);
    }

    /**
     * Runs off the UI thread and returns its result synchronously. A missing adapter or an
     * exception from the adapter gives false, and the exception is logged.
     */
    @JSMethod(uiThread = false)
    public boolean isLogin() {
        boolean isLogin = false;
        try {
            ILoginAdapter adapter = WeexSDKManager.getInstance().getLoginAdapter();
            if (adapter == null) {
                return false;
            }
            isLogin = adapter.isLogin();
        } catch (Exception e) {
            CNLog.e(TAG, e);
        }
        return isLogin;
    }

    /**
     * Only exceptions thrown while starting the login reach the catch, which answers the callback
     * with a 1006 "Native-Exception!" failure; the adapter's later result goes through
     * sendResultToWeex.
     */
    @JSMethod
    public void login(final JSCallback callback) {
        try {
            doLogin(false, new IHybridCallback() {
                @Override
                public void onResult(HybridResponse response) {
                    sendResultToWeex(callback, response);
                }
            });
        } catch (Exception e) {
            handleWeexException(e, callback, HybridResponse.newFailResponse(
                    1006, "Native-Exception!"));
        }
    }

    /**
     * Same as login, but asks the adapter for a forced login.
     */
    @JSMethod
    public void forceLogin(final JSCallback callback) {
        try {
            doLogin(true, new IHybridCallback() {
                @Override
                public void onResult(HybridResponse response) {
                    sendResultToWeex(callback, response);
                }
            });
        } catch (Exception e) {
            handleWeexException(e, callback, HybridResponse.newFailResponse(
                    1006, "Native-Exception!"));
        }
    }

    /**
     * Same pattern as login, routed through doLogout.
     */
    @JSMethod
    public void logout(final JSCallback callback) {
        try {
            doLogout(new IHybridCallback() {
                @Override
                public void onResult(HybridResponse response) {
                    sendResultToWeex(callback, response);
                }
            });
        } catch (Exception e) {
            handleWeexException(e, callback, HybridResponse.newFailResponse(
                    1006, "Native-Exception!"));
        }
    }

    @Override
    protected boolean onH5Event(H5Event h5Event, final H5BridgeContext bridgeContext) {
        String method = getH5Method(h5Event);
        // The H5 method name picks the action; names outside the three constants do nothing and
        // still return true. The bridge context is captured final so the adapter's later result
        // reaches the calling page.
        switch (method) {
            case ACTION_LOGIN:
                doLogin(false, new IHybridCallback() {
                    @Override
                    public void onResult(HybridResponse response) {
                        sendResultToH5(bridgeContext, response);
                    }
                });
                break;
            case ACTION_FORCELOGIN:
                doLogin(true, new IHybridCallback() {
                    @Override
                    public void onResult(HybridResponse response) {
                        sendResultToH5(bridgeContext, response);
                    }
                });
                break;
            case ACTION_LOGOUT:
                doLogout(new IHybridCallback() {
                    @Override
                    public void onResult(HybridResponse response) {
                        sendResultToH5(bridgeContext, response);
                    }
                });
                break;
        }
        return true;
    }


    @Override
    public List<String> geH5PluginActions() {
        List<String> h5ExtraActions = new ArrayList<>();
        h5ExtraActions.add(ACTION_LOGIN);
        h5ExtraActions.add(ACTION_LOGOUT);
        h5ExtraActions.add(ACTION_FORCELOGIN);
        return h5ExtraActions;
    }
}
