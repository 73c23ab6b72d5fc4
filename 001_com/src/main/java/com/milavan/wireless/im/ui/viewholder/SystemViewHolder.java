package com.milavan.wireless.im.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.creator.TextMessageContent;
import com.milavan.wireless.im.ui.R;

/**
 * A system notice in the middle of the list.
 */
public class SystemViewHolder extends MessageViewHolder {

    private final TextView text;

    public SystemViewHolder(View itemView) {
        super(itemView);
        text = (TextView) itemView.findViewById(R.id.im_msg_system);
    }

    @Override
    protected void onBind(Message message) {
        TextMessageContent c = message.getMessageContent(TextMessageContent.class);
        if (text != null) {
            text.setText(c == null ? "" : c.getText());
        }
    }
}
