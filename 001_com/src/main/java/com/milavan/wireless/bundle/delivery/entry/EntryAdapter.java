/*
 * Binds a list of Entry items (icon resource, title, free-form extra) to grid cells and reports
 * taps through a Callback. The adapter keeps the caller's list reference rather than a copy, so
 * changes to that list show up after a notify. The callback is read at tap time, so setting it
 * after construction still takes effect.
 */
package com.milavan.wireless.bundle.delivery.entry;

import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.wireless.bundle.delivery.R;

import java.util.List;

public class EntryAdapter extends RecyclerView.Adapter<EntryAdapter.EntryViewHolder> {
    private List<Entry> datas;
    private Callback callback;

    public EntryAdapter(List<Entry> datas) {
        this.datas = datas;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private Entry getData(int pos) {
        // A null list or an out-of-range position gives null instead of throwing.
        if (datas == null || pos < 0 || pos >= datas.size()) return null;

        return datas.get(pos);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        if (datas != null) return datas.size();

        return 0;
    }

    @Override
    public void onBindViewHolder(EntryViewHolder holder, int position) {
        holder.bindData(getData(position));
    }

    @Override
    public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EntryViewHolder(View.inflate(parent.getContext(), R.layout.delivery_entry_item, null));
    }

    public class EntryViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;

        public EntryViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.entry_image);
            title = (TextView) itemView.findViewById(R.id.entry_title);
        }

        public void bindData(final Entry data) {
            image.setImageResource(data.imageRes);
            title.setText(data.title);

            // A new listener is set on every bind, so a recycled cell reports the entry it shows
            // now, not the one it first held.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) callback.onItemClick(data);
                }
            });
        }
    }

    public static class Entry {
        @DrawableRes
        public int imageRes;
        public CharSequence title;
        /**
         * The adapter never reads this value; DeliveryEntryActivity stores a router path here.
         */
        public Object extra;

        public Entry(@DrawableRes int imageRes, CharSequence title, Object extra) {
            this.imageRes = imageRes;
            this.title = title;
            this.extra = extra;
        }
    }

    public interface Callback {
        /**
         * Receives the Entry whose cell was tapped.
         */
        void onItemClick(Entry data);
    }
}
