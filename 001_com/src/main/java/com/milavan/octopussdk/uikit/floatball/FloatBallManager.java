package com.milavan.octopussdk.uikit.floatball;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.milavan.octopussdk.uikit.notice.NoticeModel;
import com.milavan.octopussdk.uikit.notice.NoticeView;

import java.util.ArrayList;

/**
 * The float ball: the rule's titled entries in a panel over the page's bottom end, one per page.
 */
public class FloatBallManager {
    private static final FloatBallManager INSTANCE = new FloatBallManager();
    public static final String TAG = "octopus_float_ball";

    public static FloatBallManager getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity, ArrayList<NoticeModel> models) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        NoticeView ball = content.findViewWithTag(TAG);
        if (ball == null) {
            ball = new NoticeView(activity);
            ball.setTag(TAG);
            ball.setBackgroundColor(0xFFFFF3E0);
            content.addView(ball, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END));
        }
        ball.refreshData(models);
    }
}
