package com.milavan.wireless.im.ui.viewholder;

import com.milavan.wireless.im.message.Message;

/**
 * Sees (and may replace) each message before and after its row binds.
 */
public interface OnBindViewHolderListener {
    Message beforeBind(MessageViewHolder holder, Message message);

    Message afterBind(MessageViewHolder holder, Message message);
}
