/*
 * Opens the dialer with the given number filled in via a tel: URI; ACTION_DIAL leaves placing the
 * call to the user.
 */
package com.milavan.wireless.bundle.delivery.helper;

import android.content.Intent;
import android.net.Uri;

import com.milavan.wireless.sdk.router.lifecycle.JumperManager;

public class SystemUtil {

    public static void diallPhone(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        JumperManager.startActivity(intent);
    }

}
