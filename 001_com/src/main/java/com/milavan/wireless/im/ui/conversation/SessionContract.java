package com.milavan.wireless.im.ui.conversation;

import com.milavan.wireless.im.conversation.Conversation;

import java.util.List;

/**
 * The conversation list: what its view shows and what its presenter does.
 */
public interface SessionContract {

    interface View {
        /**
         * Adds conversations to the list (an older page, or a changed one: a conversation already
         * in the list is replaced).
         */
        void appendSession(List<Conversation> list);

        /** Replaces the list. */
        void updateSession(List<Conversation> list);
    }

    interface Presenter {
        void changeConversationSetting(String conversationId);

        void delete(Conversation conversation);

        void loadMoreSession(long before, int count);

        void loadSession(int count);

        void topConversation(Conversation conversation, boolean isTop);
    }
}
