package com.milavan.wireless.bundle.delivery.sign.dragflowlayout;

import android.view.View;

/**
 * Binds the items of a {@link DragFlowLayout} to item views: every item view is inflated from
 * {@link #getItemLayoutId()}, bound with the layout's current drag state, and gives its item back
 * through {@link #getData(View)}.
 */
public abstract class DragAdapter<T> {

    public abstract int getItemLayoutId();

    /**
     * @param dragState one of {@link DragFlowLayout#DRAG_STATE_IDLE}, {@link DragFlowLayout#DRAG_STATE_DRAGGING}
     *                  and {@link DragFlowLayout#DRAG_STATE_DRAGGABLE}
     */
    public abstract void onBindData(View itemView, int dragState, T data);

    public abstract T getData(View itemView);
}
