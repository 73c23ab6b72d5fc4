package com.milavan.wireless.bundle.delivery.util;

import android.view.Gravity;
import android.widget.Toast;

import com.milavan.wireless.bundle.delivery.DeliveryIniter;

/**
 * Toasts near the bottom of the screen; a new toast replaces the one still showing.
 */
public class ToastUtil {

    private static Toast sToast;

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void toastMutexBottom(int duration, String text) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(DeliveryIniter.getContext(), text, duration);
        sToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dip2px(80));
        sToast.show();
    }
}
