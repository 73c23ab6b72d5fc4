package com.milavan.sdk.user.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.milavan.cnloginsdk.CnLoginSDK;
import com.milavan.cnloginsdk.network.callback.CnLoginCallback;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.api.ApiResult;
import com.milavan.wireless.bundle.delivery.api.MAPI;
import com.milavan.wireless.bundle.delivery.helper.MtopDoConvert;
import com.milavan.wireless.bundle.delivery.model.mtop.LoginDataDo;
import com.milavan.wireless.common.service.Action;

/**
 * The courier's login: refreshes the stored login's user info from the server and tells whether
 * MTOP sessions may be refreshed (a remote switch).
 */
public class LoginManager {

    private static volatile boolean sSupportMtopRefresh;

    public static void setSupportMtopRefresh(boolean support) {
        sSupportMtopRefresh = support;
    }

    public static boolean isSupportMtopRefresh() {
        return sSupportMtopRefresh;
    }

    /**
     * Renews the stored login and its user info. The action gets true when the server renewed
     * it, false when it answered without a token (the login is gone), onFail on an error.
     */
    public static void refreshUserInfo(final Action<Boolean> action) {
        MAPI.autoLogin(new ApiResult<LoginDataDo>() {
            @Override
            public void onSuccess(LoginDataDo data) {
                boolean renewed = data != null && !TextUtils.isEmpty(data.getToken());
                if (renewed) {
                    DeliveryUserCenter.getInstance().manualLogin(MtopDoConvert.convert(data));
                }
                if (action != null) {
                    action.onAction(renewed);
                }
            }

            @Override
            public void onError(String code, String message) {
                if (action != null) {
                    action.onFail(code, message);
                }
            }
        });
    }

    /**
     * The avatar URL of the logged-in courier; fails when no courier is logged in or has none.
     */
    public static void getAvatar(Context context, CnLoginCallback<String> callback) {
        DeliveryUserCenter center = DeliveryUserCenter.getInstance();
        String avatar = center.hasLogined() ? center.getUser().avatar : null;
        if (TextUtils.isEmpty(avatar)) {
            callback.onFailure(-1, center.hasLogined() ? "no avatar" : "not login");
        } else {
            callback.onSuccess(avatar);
        }
    }

    /**
     * Opens the sign-in SDK's account security center (where the bound Alipay account is changed).
     */
    public static void goToSafeCenter(Activity activity) {
        CnLoginSDK.openSafeCenter(activity);
    }
}
