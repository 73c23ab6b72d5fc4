package com.milavan.sdk.common.base.MTSimpleAdapter.viewholder;

import android.util.SparseArray;
import android.view.View;

/**
 * A ListViewAdapter row's view, with its child views looked up once.
 */
public class ViewHolder {

    private final View contentView;
    final int layoutId;
    private final SparseArray<View> views = new SparseArray<>();

    ViewHolder(View contentView, int layoutId) {
        this.contentView = contentView;
        this.layoutId = layoutId;
        contentView.setTag(this);
    }

    public View getContentView() {
        return contentView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = contentView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }
}
