package com.milavan.wireless.im.ui.viewholder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.creator.TextMessageContent;
import com.milavan.wireless.im.ui.MessageReSendProxy;
import com.milavan.wireless.im.ui.emoticon.EmoticonParser;

/**
 * A text (or @) message, emoticon keys drawn as pictures; its menu copies the text.
 */
public class TextViewHolder extends UserViewHolder
        implements MessageViewHolder.OnCreateContextMenuListener, MessageViewHolder.onContextItemSelectedListener {

    static final int MENU_COPY = 1;

    public TextViewHolder(View itemView, ViewDirection direction, MessageReSendProxy reSender) {
        super(itemView, direction, reSender);
    }

    @Override
    protected void bindContent(Message message) {
        TextView text = contentView(new TextView(itemView.getContext()));
        text.setTextSize(16);
        text.setTextColor(0xFF212121);
        TextMessageContent c = message.getMessageContent(TextMessageContent.class);
        EmoticonParser.setEmoticonWithTextView(c == null || c.getText() == null ? "" : c.getText(), text);
        content.setLongClickable(true);
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return itemView.showContextMenu();
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, Message message) {
        menu.add(0, MENU_COPY, 0, "复制");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item, Message message) {
        if (item.getItemId() != MENU_COPY) {
            return false;
        }
        TextMessageContent c = message.getMessageContent(TextMessageContent.class);
        ClipboardManager cm = (ClipboardManager) itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("message", c == null ? "" : c.getText()));
        return true;
    }
}
