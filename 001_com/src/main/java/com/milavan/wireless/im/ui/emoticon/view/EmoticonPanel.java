package com.milavan.wireless.im.ui.emoticon.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.wireless.im.ui.emoticon.Emoticon;
import com.milavan.wireless.im.ui.emoticon.EmoticonFactory;

import java.util.List;

/**
 * The emoticon board: pages of base emoticons in a 7-column grid, each page ending with a delete
 * key. A tap tells the listener the emoticon, or that delete was tapped.
 */
public class EmoticonPanel extends GridLayout {

    public interface OnEmotionItemClickListener {
        void onItemClick(Emoticon emotion, boolean isDel);
    }

    private static final int COLUMNS = 7;
    private final int iconSize;
    private final int perPage = COLUMNS * 3 - 1;
    private int page;
    private OnEmotionItemClickListener listener;

    public EmoticonPanel(Context context, int iconSizeDp) {
        super(context);
        this.iconSize = (int) (iconSizeDp * context.getResources().getDisplayMetrics().density);
        setColumnCount(COLUMNS);
    }

    public void setOnEmotionItemClickListener(OnEmotionItemClickListener listener) {
        this.listener = listener;
    }

    public int getPageCount() {
        int n = EmoticonFactory.getInstance().getBaseEmoticons().size();
        return Math.max(1, (n + perPage - 1) / perPage);
    }

    public void showPage(int page) {
        this.page = Math.max(0, Math.min(page, getPageCount() - 1));
        showCurrentPage();
    }

    public void showCurrentPage() {
        removeAllViews();
        List<Emoticon> all = EmoticonFactory.getInstance().getBaseEmoticons();
        for (int i = page * perPage; i < Math.min(all.size(), (page + 1) * perPage); i++) {
            final Emoticon e = all.get(i);
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(e.getResId());
            icon.setContentDescription(e.getKey());
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(e, false);
                    }
                }
            });
            addView(icon, cell());
        }
        TextView del = new TextView(getContext());
        del.setText("⌫");
        del.setGravity(Gravity.CENTER);
        del.setContentDescription("delete");
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(null, true);
                }
            }
        });
        addView(del, cell());
    }

    private LayoutParams cell() {
        LayoutParams params = new LayoutParams();
        params.width = iconSize;
        params.height = iconSize;
        params.setMargins(iconSize / 4, iconSize / 4, iconSize / 4, iconSize / 4);
        return params;
    }
}
