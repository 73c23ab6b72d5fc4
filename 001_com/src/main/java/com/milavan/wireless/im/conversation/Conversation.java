package com.milavan.wireless.im.conversation;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * A conversation as the current user sees it: its type text, title, members, the user's own
 * setting and unread count. The group notice lives in the extra JSON under "notice"
 * {content, period, icon}.
 */
public class Conversation implements Serializable {

    private String conversationId;
    private String conversationType;
    private String title;
    private String description;
    private String sessionIcon;
    private int memberNumber;
    private int unReadCount;
    private String extra;
    private String lastMessage;
    private long modifyTime;
    private boolean top;
    private ConversationSetting setting;

    public static Conversation fromJson(JSONObject json) {
        Conversation c = new Conversation();
        c.conversationId = json.getString("conversationId");
        c.conversationType = json.getString("type");
        c.title = json.getString("title");
        c.description = json.getString("description");
        c.sessionIcon = json.getString("icon");
        c.memberNumber = json.getIntValue("memberNumber");
        c.unReadCount = json.getIntValue("unreadCount");
        c.extra = json.getString("extra");
        c.lastMessage = json.getString("lastMessage");
        c.modifyTime = json.getLongValue("modifyTime");
        c.top = json.getBooleanValue("top");
        c.setting = ConversationSetting.fromJson(json.getJSONObject("setting"));
        return c;
    }

    private JSONObject notice() {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            return JSON.parseObject(extra).getJSONObject("notice");
        } catch (RuntimeException e) {
            return null;
        }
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

    public String getDescription() {
        return description;
    }

    public String getSessionIcon() {
        return sessionIcon;
    }

    public int getMemberNumber() {
        return memberNumber;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getExtra() {
        return extra;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public ConversationSetting getSetting() {
        return setting;
    }

    public String getNoticeContent() {
        JSONObject notice = notice();
        return notice == null ? null : notice.getString("content");
    }

    /** How often the notice marquee repeats; 0 when not set. */
    public Integer getNoticePeriod() {
        JSONObject notice = notice();
        return notice == null ? 0 : notice.getIntValue("period");
    }

    public String getNoticeIcon() {
        JSONObject notice = notice();
        return notice == null ? null : notice.getString("icon");
    }
}
