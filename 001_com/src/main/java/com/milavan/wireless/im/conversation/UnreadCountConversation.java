package com.milavan.wireless.im.conversation;

import java.io.Serializable;

/**
 * A conversation's unread count, as reported to unread-count listeners.
 */
public class UnreadCountConversation implements Serializable {

    private String conversationId;
    private String conversationType;
    private String title;
    private int unreadCount;

    public UnreadCountConversation() {
    }

    public UnreadCountConversation(Conversation c) {
        conversationId = c.getConversationId();
        conversationType = c.getConversationType();
        title = c.getTitle();
        unreadCount = c.getUnReadCount();
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getConversationType() {
        return conversationType;
    }

    public String getTitle() {
        return title;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
