package com.milavan.wireless.im.conversation;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * One member's settings in a conversation: the name shown for them there, their account name, and
 * whether they muted it.
 */
public class ConversationSetting implements Serializable {

    private String conversationId;
    private Long userId;
    private String displayName;
    private String userName;
    private boolean mute;

    public static ConversationSetting fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ConversationSetting s = new ConversationSetting();
        s.conversationId = json.getString("conversationId");
        s.userId = json.getLong("userId");
        s.displayName = json.getString("displayName");
        s.userName = json.getString("userName");
        s.mute = json.getBooleanValue("mute");
        return s;
    }

    public String getConversationId() {
        return conversationId;
    }

    public Long getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isMute() {
        return mute;
    }

    public void setIsMute(boolean mute) {
        this.mute = mute;
    }
}
