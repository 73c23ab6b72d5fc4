package com.milavan.wireless.bundle.delivery.service;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.bundle.delivery.helper.Action;
import com.milavan.wireless.sdk.router.lifecycle.JumperManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Waybill and phone helpers. The waybill rule, phone lookup and messages go to the
 * IDeliveryService in the ServiceContainer; without one, numbers are checked with a plain
 * alphanumeric rule, the beans' own mobiles are used and SMS opens the messaging app.
 */
public class DeliveryServiceUtil {

    private static final Pattern WAYBILL_PATTERN = Pattern.compile("^[A-Za-z0-9]{8,20}$");

    private static IDeliveryService service() {
        return ServiceContainer.getInstance().getService(IDeliveryService.class);
    }

    public static boolean isWaybillPattern(String waybillNo) {
        IDeliveryService service = service();
        if (service != null) {
            return service.isWaybillPattern(waybillNo);
        }
        return waybillNo != null && WAYBILL_PATTERN.matcher(waybillNo).matches();
    }

    public static boolean containsWaybillStatus(int status, @WaybillStatus int bit) {
        return (status & bit) != 0;
    }

    /**
     * Empty, or masked by the server (e.g. "138****5678") so it cannot be dialled.
     */
    public static boolean isMobileEmptyOrSensitive(String mobile) {
        return TextUtils.isEmpty(mobile) || mobile.contains("*");
    }

    public static void queryPhone(List<WaybillBean> beans, Action<List<WaybillBean>> callback) {
        IDeliveryService service = service();
        if (service != null) {
            service.queryPhone(beans, callback);
        } else if (callback != null) {
            callback.call(beans);
        }
    }

    public static void sendSms(List<WaybillBean> beans) {
        IDeliveryService service = service();
        if (service != null) {
            service.sendSms(beans);
            return;
        }
        List<String> mobiles = new ArrayList<>();
        if (beans != null) {
            for (WaybillBean bean : beans) {
                if (bean != null && !isMobileEmptyOrSensitive(bean.getMobile())) {
                    mobiles.add(bean.getMobile());
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", mobiles)));
        JumperManager.startActivity(intent);
    }

    public static void sendYunhu(List<WaybillBean> beans) {
        IDeliveryService service = service();
        if (service != null) {
            service.sendYunhu(beans);
        }
    }
}
