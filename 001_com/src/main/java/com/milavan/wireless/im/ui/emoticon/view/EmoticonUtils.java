package com.milavan.wireless.im.ui.emoticon.view;

import android.content.Context;

public class EmoticonUtils {

    public static int sp2px(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
