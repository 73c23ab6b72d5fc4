/*
 * Lists the five image aspect ratios that image holders are registered for, each with its
 * width/height value, and picks one for a measured ratio. nearest checks thresholds of about 1.53,
 * 1.2, 0.95 and 0.66, from the widest down. For example, 800/600 = 1.33 gives WIDTH_4_HEIGHT_3,
 * and any value at or below 0.66 gives WIDTH_9_HEIGHT_16.
 */
package com.milavan.wireless.im.ui.viewholder;

public enum WidthHeightRatio {
    WIDTH_16_HEIGHT_9(1.78f), WIDTH_9_HEIGHT_16(0.56f), WIDTH_4_HEIGHT_3(1.33f), WIDTH_3_HEIGHT_4(0.75f), WIDTH_EQUALITY_HEIGHT(1.0f);

    float value;

    WidthHeightRatio(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public static WidthHeightRatio nearest(float ratio) {
        if (ratio > WIDTH_4_HEIGHT_3.getValue() + 0.2) {
            return WIDTH_16_HEIGHT_9;
        } else if (ratio > WIDTH_EQUALITY_HEIGHT.getValue() + 0.2) {
            return WIDTH_4_HEIGHT_3;
        } else if (ratio > WIDTH_3_HEIGHT_4.getValue() + 0.2) {
            return WIDTH_EQUALITY_HEIGHT;
        } else if (ratio > WIDTH_9_HEIGHT_16.getValue() + 0.1) {
            return WIDTH_3_HEIGHT_4;
        }

        return WIDTH_9_HEIGHT_16;
    }
}
