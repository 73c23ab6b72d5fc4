package com.milavan.octopussdk.util;

import android.app.Activity;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * Sets the page's screen brightness, 0 to 255 (values outside are held to that range), on its UI thread.
     */
    public static void setLight(final Activity activity, int brightness) {
        final float level = Math.max(0, Math.min(255, brightness)) / 255f;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.screenBrightness = level;
                activity.getWindow().setAttributes(params);
            }
        });
    }
}
