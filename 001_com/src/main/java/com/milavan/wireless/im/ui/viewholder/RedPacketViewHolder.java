package com.milavan.wireless.im.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.ui.MessageReSendProxy;


/**
 * A red packet: its remark, marked as a red packet.
 */
public class RedPacketViewHolder extends UserViewHolder {

    public RedPacketViewHolder(View itemView, ViewDirection direction, MessageReSendProxy reSender) {
        super(itemView, direction, reSender);
    }

    @Override
    protected void bindContent(Message message) {
        TextView text = contentView(new TextView(itemView.getContext()));
        com.alibaba.fastjson.JSONObject c = message.getMessageContent(com.alibaba.fastjson.JSONObject.class);
        String remark = c == null ? null : c.getString("remark");
        text.setText("[红包] " + (remark == null ? "" : remark));
        text.setTextColor(0xFFE53935);
    }
}
