package com.milavan.wireless.im.conversation.load;

import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.channel.ImException;
import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.conversation.ConversationService;

import java.util.List;

/**
 * Loads a conversation's members from the server, off the main thread; the answer comes on that
 * thread unless cancel was called first.
 */
public class GroupMemberLoader {

    public interface OnMemberLoading {
        void OnSuccess(List<Contact> contacts);

        void onError(String errorInfo, String errorDetail);
    }

    private final ConversationService mService;
    private volatile boolean mCancelled;

    public GroupMemberLoader(ConversationService service) {
        mService = service;
    }

    public void load(final String conversationId, final OnMemberLoading callback) {
        IMServiceEngine.getInstance().background(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Contact> members = mService.fetchMembers(conversationId);
                    if (!mCancelled) {
                        callback.OnSuccess(members);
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
