package com.milavan.wireless.im.conversation.modify;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.channel.ImException;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.ConversationService;

/**
 * Changes the user's settings in a conversation on the server: the display name, and the setting's
 * extra JSON when given. Runs off the main thread; the listener hears the name the server now
 * holds.
 */
public class ConversationSettingModifier {

    private final ConversationService mService;

    public ConversationSettingModifier(ConversationService service) {
        mService = service;
    }

    public void modify(final String conversationId, final String displayName, final String extra,
                       final OnModifiedChangeListener listener) {
        IMServiceEngine.getInstance().background(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject reply = (JSONObject) mService.call("/im/displayName", new JSONObject()
                            .fluentPut("conversationId", conversationId).fluentPut("displayName", displayName)
                            .fluentPut("extra", extra));
                    Conversation c = mService.cached(conversationId);
                    if (c != null && c.getSetting() != null) {
                        c.getSetting().setDisplayName(reply.getString("displayName"));
                    }
                    if (listener != null) {
                        listener.onSuccess(reply.getString("displayName"), "");
                    }
                } catch (ImException e) {
                    if (listener != null) {
                        listener.onError(conversationId, e.getMessage());
                    }
                }
            }
        });
    }
}
