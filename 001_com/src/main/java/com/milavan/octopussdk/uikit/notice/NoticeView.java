package com.milavan.octopussdk.uikit.notice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.octopussdk.uikit.Forward;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The badge notices a page hosts: the latest NoticeView shown registers itself for the engine; each notice is a
 * line that follows its forward URL; null hides the view.
 */
public class NoticeView extends LinearLayout {
    public static WeakReference<NoticeView> mNoticeViewWeakReference;

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mNoticeViewWeakReference = new WeakReference<>(this);
    }

    public void refreshData(ArrayList<NoticeModel> data) {
        removeAllViews();
        if (data == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        for (final NoticeModel model : data) {
            TextView line = new TextView(getContext());
            line.setText(model.title);
            line.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Forward.open(getContext(), model.forwardUrl);
                }
            });
            addView(line);
        }
    }
}
