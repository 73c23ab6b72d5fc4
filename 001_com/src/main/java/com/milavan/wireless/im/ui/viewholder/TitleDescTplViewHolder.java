package com.milavan.wireless.im.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.ui.MessageReSendProxy;
import com.milavan.wireless.im.message.creator.TemplateMessageContent;

/**
 * A title-and-description template message.
 */
public class TitleDescTplViewHolder extends UserViewHolder {

    public TitleDescTplViewHolder(View itemView, ViewDirection direction, MessageReSendProxy reSender) {
        super(itemView, direction, reSender);
    }

    @Override
    protected void bindContent(Message message) {
        TextView text = contentView(new TextView(itemView.getContext()));
        TemplateMessageContent c = message.getMessageContent(TemplateMessageContent.class);
        text.setText(c == null ? "" : c.getTitle() + "\n" + (c.getDesc() == null ? "" : c.getDesc()));
    }
}
