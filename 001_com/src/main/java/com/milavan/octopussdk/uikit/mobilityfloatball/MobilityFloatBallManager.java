package com.milavan.octopussdk.uikit.mobilityfloatball;

import android.app.Activity;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.anyimageview.AnyImageView;
import com.alibaba.android.anyimageview.AnyImageViewParam;
import com.milavan.octopussdk.uikit.Forward;
import com.milavan.octopussdk.uikit.notice.NoticeModel;

/**
 * The movable float ball: the entry's icon over the page, dragged by the finger; a tap follows its URL.
 */
public class MobilityFloatBallManager {
    private static final MobilityFloatBallManager INSTANCE = new MobilityFloatBallManager();
    public static final String TAG = "octopus_mobility_ball";

    public static MobilityFloatBallManager getInstance() {
        return INSTANCE;
    }

    public void show(final Activity activity, final NoticeModel model) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View old = content.findViewWithTag(TAG);
        if (old != null) {
            content.removeView(old);
        }
        AnyImageView ball = new AnyImageView(activity);
        ball.setTag(TAG);
        ball.setBackgroundColor(0xFFFF8F00);
        if (model.leftIcon != null) {
            ball.render(new AnyImageViewParam().setImageURI(Uri.parse(model.leftIcon)));
        }
        ball.setOnTouchListener(new View.OnTouchListener() {
            private float mDownX, mDownY;
            private boolean mMoved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = event.getRawX() - v.getTranslationX();
                        mDownY = event.getRawY() - v.getTranslationY();
                        mMoved = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        v.setTranslationX(event.getRawX() - mDownX);
                        v.setTranslationY(event.getRawY() - mDownY);
                        mMoved = true;
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (!mMoved) {
                            Forward.open(activity, model.forwardUrl);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        int size = (int) (56 * activity.getResources().getDisplayMetrics().density);
        content.addView(ball, new FrameLayout.LayoutParams(size, size, Gravity.CENTER_VERTICAL | Gravity.END));
    }
}
