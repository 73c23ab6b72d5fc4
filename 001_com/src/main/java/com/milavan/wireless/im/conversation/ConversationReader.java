package com.milavan.wireless.im.conversation;

import com.alibaba.fastjson.JSONObject;

/**
 * Marks a conversation read: its unread count drops to 0 here and on the server.
 */
public class ConversationReader {

    private final ConversationService mService;

    ConversationReader(ConversationService service) {
        mService = service;
    }

    public void read(String conversationId) {
        Conversation c = mService.cached(conversationId);
        if (c != null && c.getUnReadCount() > 0) {
            c.setUnReadCount(0);
            mService.notifyUnread();
        }
        mService.serverCall("/im/read", new JSONObject().fluentPut("conversationId", conversationId));
    }
}
