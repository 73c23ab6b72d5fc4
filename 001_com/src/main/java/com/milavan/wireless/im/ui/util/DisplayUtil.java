package com.milavan.wireless.im.ui.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Screen geometry helpers of the IM screens.
 */
public class DisplayUtil {

    /** Whether the touch falls inside the view's area on screen. */
    public static boolean isClickView(MotionEvent event, View view) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }
}
