package com.milavan.wireless.im.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.milavan.wireless.im.message.Message;

/**
 * A row of the message list, bound to one message at a time.
 */
public abstract class MessageViewHolder extends RecyclerView.ViewHolder {

    /** A holder that offers a context menu for its message. */
    public interface OnCreateContextMenuListener {
        void onCreateContextMenu(ContextMenu menu, View v, Message message);
    }

    /** A holder that acts on the item chosen from its context menu. */
    public interface onContextItemSelectedListener {
        boolean onContextItemSelected(MenuItem item, Message message);
    }

    private Message message;

    public MessageViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(Message message) {
        this.message = message;
        onBind(message);
    }

    public Message getMessage() {
        return message;
    }

    protected abstract void onBind(Message message);
}
