package com.milavan.sdk.common.weex;

import android.app.Activity;

import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.base.IHybridCallback;
import com.milavan.one.hybrid.common.base.ILoginAdapter;
import com.milavan.sdk.user.login.LogoutHelper;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.router.RouterHelper;
import com.milavan.wireless.common.service.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * The hybrid pages' login adapter, over the app's own login: the courier held by
 * DeliveryUserCenter, the delivery login page and LogoutHelper. A login answers once the courier
 * has logged in on the login page.
 */
public class WXLoginAdapter implements ILoginAdapter, DeliveryUserCenter.LoginStateListener {

    private final List<IHybridCallback> mWaiting = new ArrayList<>();

    public WXLoginAdapter() {
        DeliveryUserCenter.getInstance().addLoginStateListener(this);
    }

    @Override
    public boolean isLogin() {
        return DeliveryUserCenter.getInstance().isLogin();
    }

    @Override
    public void doLogin(Activity activity, IHybridCallback callback) {
        if (isLogin()) {
            callback.onResult(HybridResponse.newSuccessResponse());
            return;
        }
        doForceLogin(activity, callback);
    }

    @Override
    public void doForceLogin(Activity activity, IHybridCallback callback) {
        mWaiting.add(callback);
        RouterHelper.goDeliveryLogin(null);
    }

    @Override
    public void doLogout(Activity activity, final IHybridCallback callback) {
        LogoutHelper.logout(activity, new Action<Boolean>() {
            @Override
            public void onAction(Boolean data) {
                callback.onResult(HybridResponse.newSuccessResponse());
            }

            @Override
            public void onFail(String code, String error) {
                callback.onResult(HybridResponse.newFailResponse(code, error));
            }
        });
    }

    @Override
    public void onLoginSuccess() {
        List<IHybridCallback> waiting = new ArrayList<>(mWaiting);
        mWaiting.clear();
        for (IHybridCallback callback : waiting) {
            callback.onResult(HybridResponse.newSuccessResponse());
        }
    }

    @Override
    public void onLogoutSuccess() {
    }
}
