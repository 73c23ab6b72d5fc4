/*
 * Stand-in for the WindVane H5 container's device-id helper. Device ids cannot be read by an app on
 * current Android, so (as the SDK does when it cannot read them) a random id is made once and kept
 * in the app's preferences.
 */
package android.taobao.windvane.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class PhoneInfo {

    private static final String PREFS = "wv_phone_info";

    public static String getImei(Context context) {
        return stored(context, "imei");
    }

    public static String getImsi(Context context) {
        return stored(context, "imsi");
    }

    private static synchronized String stored(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String value = sp.getString(key, null);
        if (value == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 15; i++) {
                sb.append(random.nextInt(10));
            }
            value = sb.toString();
            sp.edit().putString(key, value).apply();
        }
        return value;
    }
}
