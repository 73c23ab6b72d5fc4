package com.milavan.wireless.im.conversation.load;

import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.channel.ImException;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.ConversationService;

/**
 * Loads a group's current details from the server, off the main thread; the answer comes on that
 * thread unless cancel was called first.
 */
public class GroupInfoLoader {

    public interface OnGroupInfoLoading {
        void onSuccess(Conversation conversation);

        void onError(String errorCode, String errorInfo);
    }

    private final ConversationService mService;
    private volatile boolean mCancelled;

    public GroupInfoLoader(ConversationService service) {
        mService = service;
    }

    public void load(final String conversationId, final OnGroupInfoLoading callback) {
        IMServiceEngine.getInstance().background(new Runnable() {
            @Override
            public void run() {
                try {
                    Conversation c = mService.fetchConversation(conversationId);
                    if (!mCancelled) {
                        callback.onSuccess(c);
                    }
                } catch (ImException e) {
                    if (!mCancelled) {
                        callback.onError(e.getCode(), e.getMessage());
                    }
                }
            }
        });
    }

    public void cancel() {
        mCancelled = true;
    }
}
