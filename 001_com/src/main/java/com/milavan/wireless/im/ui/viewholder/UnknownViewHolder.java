package com.milavan.wireless.im.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.ui.MessageReSendProxy;


/**
 * A message of a type this app can't show.
 */
public class UnknownViewHolder extends UserViewHolder {

    public UnknownViewHolder(View itemView, ViewDirection direction, MessageReSendProxy reSender) {
        super(itemView, direction, reSender);
    }

    @Override
    protected void bindContent(Message message) {
        TextView text = contentView(new TextView(itemView.getContext()));
        text.setText("[暂不支持的消息，请升级后查看]");
    }
}
