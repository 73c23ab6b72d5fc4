/*
 * Shows one row per FavoritePhrase followed by a single trailing "add" row, so there is always one
 * more row than there are phrases. The adapter keeps its own list: bind replaces it, insert
 * appends, and remove drops the first phrase with a matching usualId. Each change fires the
 * matching RecyclerView notification. Taps and long presses map the holder's current position back
 * into that list and pass the phrase to listeners set through the setters. The add row calls its
 * own listener. Events whose listener is null are ignored.
 */
package com.milavan.wireless.im.ui.phrase;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.wireless.im.phrase.FavoritePhrase;
import com.milavan.wireless.im.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc 快捷语列表适配器
 */
public class PhraseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type numbers returned by getItemViewType and tested in onCreateViewHolder to pick a
     * layout.
     */
    private static final int CONTROL_VIEW_TYPE = 1;
    private static final int CONTENT_VIEW_TYPE = 2;

    /**
     * Holder for the trailing add row; the click handler is attached to its TextView only, not to
     * the whole item view.
     */
    class AddView extends RecyclerView.ViewHolder{
        public TextView textView;
        public AddView(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddClickListener != null) {
                        onAddClickListener.onClick();
                    }
                }
            });
        }
    }

    class ContentView extends RecyclerView.ViewHolder {
        public TextView textView;
        public ContentView(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so rows moved by inserts or removals
                    // still resolve to the right phrase; NO_POSITION means the row is being
                    // removed.
                    int p = getAdapterPosition();
                    if (p != RecyclerView.NO_POSITION && onContentClickListener != null) {
                        // Within the list's bounds, because only content rows use this holder and
                        // the add row sits at index size().
                        FavoritePhrase model = datasource.get(p);
                        onContentClickListener.onClick(model);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Same position lookup as the tap handler.
                    int p = getAdapterPosition();
                    if (p != RecyclerView.NO_POSITION && onContentLongClickListener != null) {
                        FavoritePhrase model = datasource.get(p);
                        onContentLongClickListener.onLongClick(v.getContext(), model);
                        return true;
                    }
                    // Returning false leaves an unhandled long press unconsumed.
                    return false;
                }
            });
        }
    }

    /**
     * Owned by the adapter; bind copies the caller's elements in, so later changes to the caller's
     * list do not reach it.
     */
    private final List<FavoritePhrase>  datasource = new ArrayList<>();
    private OnContentClickListener onContentClickListener;
    private OnAddClickListener onAddClickListener;
    private OnContentLongClickListener onContentLongClickListener;

    /**
     * Replaces the whole list and redraws everything; an empty list leaves just the add row.
     */
    public void bind(List<FavoritePhrase> list) {
        datasource.clear();
        datasource.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The new phrase takes the add row's old index, e.g. with 3 phrases it goes to position 3 and
     * the add row moves to 4.
     */
    public void insert(FavoritePhrase model) {
        int position = datasource.size();
        datasource.add(model);
        notifyItemInserted(position);
    }

    /**
     * Scans in order for the first matching usualId, e.g. ids [5, 9] with remove(9) stops at
     * position 1. An id not found returns without notifying.
     */
    public void remove(long id) {
        int position = 0;
        while (position < datasource.size() && datasource.get(position).usualId != id) {
            ++position;
        }
        if (position >= datasource.size()) {
            return;
        }
        datasource.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The index one past the last phrase is the add row, e.g. index 2 when there are 2
        // phrases.
        if (position == datasource.size()) {
            return CONTROL_VIEW_TYPE;
        } else {
            return CONTENT_VIEW_TYPE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater;
        if (viewType == CONTROL_VIEW_TYPE) {
            inflater = LayoutInflater.from(parent.getContext());
            holder = new AddView(inflater.inflate(R.layout.im_phrase_item_add, parent, false));
        } else {
            inflater = LayoutInflater.from(parent.getContext());
            holder = new ContentView(inflater.inflate(R.layout.im_phrase_item, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // The add row has nothing to bind; its text comes from its layout.
        if (type != CONTENT_VIEW_TYPE) {
            return ;
        }
        FavoritePhrase model = datasource.get(position);
        ContentView contentView = (ContentView) holder;
        contentView.textView.setText(model.content);
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the add row, so the count is 1 even when there are no phrases.
        return datasource.size() + 1;
    }

    public void setOnContentClickListener(OnContentClickListener onContentClickListener) {
        this.onContentClickListener = onContentClickListener;
    }

    public void setOnContentLongClickListener(OnContentLongClickListener onContentLongClickListener) {
        this.onContentLongClickListener = onContentLongClickListener;
    }

    public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }

    public interface OnAddClickListener {
        /**
         * “添加”按钮点击事件
         */
        void onClick();
    }

    public interface OnContentClickListener {
        void onClick(FavoritePhrase phrase);
    }

    public interface OnContentLongClickListener {
        void onLongClick(Context context, FavoritePhrase phrase);
    }
}
