package com.milavan.wireless.im.conversation.load;

import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.channel.ImException;
import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.ConversationService;

import java.util.List;

/**
 * Loads what the settings screen shows: the conversation (with the user's setting) and its
 * members, off the main thread; the answer comes on that thread unless cancel was called first.
 */
public class ConversationSettingLoader {

    public interface OnSettingLoading {
        void onSuccess(Conversation conversation, List<Contact> members);

        void onError(String message, String errType);
    }

    private final ConversationService mService;
    private volatile boolean mCancelled;

    public ConversationSettingLoader(ConversationService service) {
        mService = service;
    }

    public void load(final String conversationId, final OnSettingLoading callback) {
        IMServiceEngine.getInstance().background(new Runnable() {
            @Override
            public void run() {
                try {
                    Conversation c = mService.fetchConversation(conversationId);
                    List<Contact> members = mService.fetchMembers(conversationId);
                    if (!mCancelled) {
                        callback.onSuccess(c, members);
                    }
                } catch (ImException e) {
                    if (!mCancelled) {
                        callback.onError(e.getMessage(), e.getCode());
                    }
                }
            }
        });
    }

    public void cancel() {
        mCancelled = true;
    }
}
