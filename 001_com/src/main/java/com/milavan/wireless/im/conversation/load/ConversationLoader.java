package com.milavan.wireless.im.conversation.load;

import com.milavan.wireless.im.channel.ImException;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.ConversationService;

import java.util.List;

/**
 * Reads conversations: one by id (kept copy first, else from the server), or a page of the user's
 * list.
 */
public class ConversationLoader {

    private final ConversationService mService;

    public ConversationLoader(ConversationService service) {
        mService = service;
    }

    /** The conversation, or null when the server does not know it (or can't be reached). */
    public Conversation queryConversation(String conversationId) {
        Conversation c = mService.cached(conversationId);
        if (c != null) {
            return c;
        }
        try {
            return mService.fetchConversation(conversationId);
        } catch (ImException e) {
            return null;
        }
    }

    /**
     * The user's conversations changed before the time (0: from the latest), at most count, newest
     * first; null when the server can't be reached.
     */
    public List<Conversation> querySession(long before, int count) {
        try {
            return mService.fetchSessions(before, count);
        } catch (ImException e) {
            return null;
        }
    }
}
