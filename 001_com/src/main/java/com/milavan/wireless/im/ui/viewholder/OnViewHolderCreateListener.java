package com.milavan.wireless.im.ui.viewholder;

/**
 * Told about each row holder the adapter creates, with its view type.
 */
public interface OnViewHolderCreateListener {
    void onCreate(MessageViewHolder holder, int viewType);
}
