package com.milavan.wireless.im.ui.support;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavan.wireless.im.ui.R;

/**
 * The unread tip over the message list: "n条新消息" while the conversation has unread messages;
 * tapping it goes to the oldest of them (the list's end minus n) and hides the tip.
 */
public class Emission {

    private final RecyclerView list;
    private final View tip;
    private final TextView count;
    private final ProgressBar progress;
    private int unread;

    public Emission(RecyclerView list, View tip, TextView count, ProgressBar progress) {
        this.list = list;
        this.tip = tip;
        this.count = count;
        this.progress = progress;
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Emission.this.list != null && Emission.this.list.getAdapter() != null) {
                    int target = Math.max(0, Emission.this.list.getAdapter().getItemCount() - unread);
                    Emission.this.list.scrollToPosition(target);
                }
                dismiss();
            }
        });
    }

    public void handleUnreadCount(final String conversationId, final int n) {
        tip.post(new Runnable() {
            @Override
            public void run() {
                unread = n;
                if (n <= 0) {
                    tip.setVisibility(View.GONE);
                    return;
                }
                count.setText(tip.getContext().getString(R.string.im_unread_tip, n));
                progress.setVisibility(View.GONE);
                tip.setVisibility(View.VISIBLE);
            }
        });
    }

    public void dismiss() {
        unread = 0;
        tip.setVisibility(View.GONE);
    }
}
