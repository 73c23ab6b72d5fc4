package com.milavan.wireless.im.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.ui.MessageReSendProxy;


/**
 * A call between the two: how long it lasted, or that it was not answered.
 */
public class CallRecordViewHolder extends UserViewHolder {

    public CallRecordViewHolder(View itemView, ViewDirection direction) {
        super(itemView, direction, null);
    }

    @Override
    protected void bindContent(Message message) {
        TextView text = contentView(new TextView(itemView.getContext()));
        com.alibaba.fastjson.JSONObject c = message.getMessageContent(com.alibaba.fastjson.JSONObject.class);
        int seconds = c == null ? 0 : c.getIntValue("duration");
        text.setText(seconds > 0 ? String.format(java.util.Locale.US, "[通话] %d:%02d", seconds / 60, seconds % 60) : "[通话] 未接通");
    }
}
