package com.milavan.sdk.user.login;

import android.content.Context;

import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.common.service.Action;

/**
 * Logs the courier out: drops the stored login (its listeners are told), then answers the action.
 */
public class LogoutHelper {

    public static void logout(Context context, Action<Boolean> action) {
        DeliveryUserCenter.getInstance().logout();
        if (action != null) {
            action.onAction(true);
        }
    }
}
