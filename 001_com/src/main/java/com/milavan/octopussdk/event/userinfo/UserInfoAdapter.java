package com.milavan.octopussdk.event.userinfo;

import android.text.TextUtils;

import com.milavan.octopussdk.event.EventManager;
import com.milavan.sdk.CourierSDK;
import com.milavan.wireless.common.service.account.IAccountService;
import com.milavan.wireless.common.service.account.User;

/**
 * The user source: the logged-in courier's cp code and city, read as each page comes in front
 * ({@link com.milavan.octopussdk.event.lifecycle.AppLifeCycleAdapter}); a change is handed on.
 */
public class UserInfoAdapter {
    private static String sCpCode;
    private static String sCityCode;

    public static void start() {
        EventManager.getInstance().addSource(UserInfoAdapter.class);
        // New listeners hear the current user again.
        sCpCode = null;
        sCityCode = null;
    }

    /**
     * Reads the logged-in courier (nothing while logged out) and hands a change on.
     */
    public static void refresh() {
        IAccountService account = CourierSDK.instance().accountService();
        User user = account == null || !CourierSDK.instance().isLogin() ? null : account.userInfo();
        if (user != null) {
            update(user.getCpCode(), user.getCity());
        }
    }

    private static synchronized void update(String cpCode, String cityCode) {
        if (TextUtils.equals(cpCode, sCpCode) && TextUtils.equals(cityCode, sCityCode)) {
            return;
        }
        sCpCode = cpCode;
        sCityCode = cityCode;
        EventManager.getInstance().post(UserInfoAdapter.class, new UserInfoMessage(cpCode, cityCode));
    }
}
