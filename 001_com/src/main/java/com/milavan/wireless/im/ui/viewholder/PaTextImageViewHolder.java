package com.milavan.wireless.im.ui.viewholder;

import android.view.View;

import com.milavan.wireless.im.ui.MessageReSendProxy;

/**
 * A public account's text-and-image message: a title, an image and a description.
 */
public class PaTextImageViewHolder extends TitleImageDescTplViewHolder {

    public PaTextImageViewHolder(View itemView, ViewDirection direction, MessageReSendProxy reSender) {
        super(itemView, direction, reSender);
    }
}
