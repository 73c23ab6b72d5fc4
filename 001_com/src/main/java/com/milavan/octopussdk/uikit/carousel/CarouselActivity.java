package com.milavan.octopussdk.uikit.carousel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alibaba.android.anyimageview.AnyImageView;
import com.alibaba.android.anyimageview.AnyImageViewParam;
import com.milavan.octopussdk.uikit.Forward;

import java.util.ArrayList;

/**
 * The mask layer: the pictures one after another, each for the given seconds (kept while 0 or less); a tap
 * follows the picture's forward URL, "关闭" closes.
 */
public class CarouselActivity extends Activity {
    private static final String EXTRA_ITEMS = "items";
    private static final String EXTRA_DURATION = "duration";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ArrayList<CarouselModel> mItems;
    private int mIndex;
    private AnyImageView mImage;

    public static void launch(Context context, ArrayList<CarouselModel> items, int durationSec, String fillMode, String switchMode) {
        Intent intent = new Intent(context, CarouselActivity.class).putExtra(EXTRA_ITEMS, items)
                .putExtra(EXTRA_DURATION, durationSec).putExtra("fill_mode", fillMode).putExtra("switch_mode", switchMode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mItems = (ArrayList<CarouselModel>) getIntent().getSerializableExtra(EXTRA_ITEMS);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xCC000000);
        mImage = new AnyImageView(this);
        root.addView(mImage, new FrameLayout.LayoutParams(-1, -1));
        Button close = new Button(this);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, android.view.Gravity.TOP | android.view.Gravity.END));
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Forward.open(CarouselActivity.this, mItems.get(mIndex).forwardUrl);
            }
        });
        setContentView(root);
        show(0);
    }

    private void show(int index) {
        mIndex = index;
        mImage.render(new AnyImageViewParam().setImageURI(Uri.parse(mItems.get(index).imgUrl)));
        int duration = getIntent().getIntExtra(EXTRA_DURATION, 0);
        if (duration > 0 && mItems.size() > 1) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    show((mIndex + 1) % mItems.size());
                }
            }, duration * 1000L);
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
