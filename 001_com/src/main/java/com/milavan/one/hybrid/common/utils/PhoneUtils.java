package com.milavan.one.hybrid.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens the dialer on a number (ACTION_VIEW tel:, which needs no call permission).
 */
public class PhoneUtils {
    public static void requestCall(Activity activity, String phoneNo) {
        if (activity == null || TextUtils.isEmpty(phoneNo)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNo.trim()));
        activity.startActivity(intent);
    }
}
