package com.milavan.wireless.im.ui.viewholder;

import android.support.v7.widget.RecyclerView;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageType;

/**
 * After a received voice message is played, finds the next received voice message below it (to be
 * played next) and brings it into view.
 */
public class AutoAudioPlayer {

    private final RecyclerView list;

    public AutoAudioPlayer(RecyclerView list) {
        this.list = list;
    }

    /** The next received voice message after the position, or null. */
    public Message next(int position) {
        if (!(list.getAdapter() instanceof MessageAdapter)) {
            return null;
        }
        MessageAdapter adapter = (MessageAdapter) list.getAdapter();
        for (int i = position + 1; i < adapter.getItemCount(); i++) {
            Message m = adapter.getMessage(i);
            if (m != null && !m.isMsgSender() && MessageType.isEquals(m.getMsgType(), MessageType.AUDIO)) {
                list.scrollToPosition(i);
                return m;
            }
        }
        return null;
    }
}
