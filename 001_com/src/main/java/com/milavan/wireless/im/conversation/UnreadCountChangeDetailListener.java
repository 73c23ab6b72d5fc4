package com.milavan.wireless.im.conversation;

import java.util.List;

/**
 * Told the unread count of every conversation that has unread messages, each time the counts
 * change.
 */
public interface UnreadCountChangeDetailListener {
    void onChange(List<UnreadCountConversation> list);
}
