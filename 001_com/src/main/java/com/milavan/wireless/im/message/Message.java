package com.milavan.wireless.im.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.data.MsgDisplayType;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * One chat message. content is the type's JSON (see the creator package); extend is free JSON the
 * app adds. A message the current user wrote is a "sender" message; its receiver is the other
 * side (the peer, or the group).
 */
public class Message implements Serializable {

    public static final int STATUS_SENDING = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAIL = 2;

    private Long messageId;
    private String tempId = UUID.randomUUID().toString();
    private Long conversationId;
    private Long authorUserId;
    private Long receiverUserId;
    private Contact author;
    private Contact receiver;
    private MessageType msgType;
    private String content;
    private String extend;
    private Date gmtCreate = new Date();
    private int status = STATUS_SENDING;
    private int sendStrategy;
    private boolean msgSender;
    private int unreadCount;
    private MsgDisplayType displayType = MsgDisplayType.DISPLAY;

    /** A message from the server, as seen by the user currentUserId. */
    public static Message fromJson(JSONObject json, long currentUserId) {
        Message m = new Message();
        m.messageId = json.getLong("messageId");
        m.tempId = json.getString("tempId");
        m.conversationId = json.getLong("conversationId");
        m.authorUserId = json.getLong("authorUserId");
        m.receiverUserId = json.getLong("receiverUserId");
        m.msgType = MessageType.construct(json.getString("type"));
        m.content = json.getString("content");
        m.extend = json.getString("extend");
        m.gmtCreate = new Date(json.getLongValue("gmtCreate"));
        m.status = STATUS_SUCCESS;
        m.sendStrategy = json.getIntValue("sendStrategy");
        m.unreadCount = json.getIntValue("unreadCount");
        m.msgSender = m.authorUserId != null && m.authorUserId == currentUserId;
        if (json.containsKey("displayType")) {
            m.displayType = MsgDisplayType.valueOf(json.getString("displayType"));
        }
        return m;
    }

    public JSONObject toJson() {
        return new JSONObject().fluentPut("tempId", tempId).fluentPut("conversationId", conversationId)
                .fluentPut("authorUserId", authorUserId).fluentPut("receiverUserId", receiverUserId)
                .fluentPut("type", msgType == null ? null : msgType.getText()).fluentPut("content", content)
                .fluentPut("extend", extend).fluentPut("sendStrategy", sendStrategy)
                .fluentPut("displayType", displayType.name());
    }

    public <T> T getMessageContent(Class<T> clazz) {
        return content == null ? null : JSON.parseObject(content, clazz);
    }

    public void setMessageContent(Object content) {
        this.content = JSON.toJSONString(content);
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public String getTempId() {
        return tempId;
    }

    public Long getConversationId() {
        return conversationId;
    }

    public void setConversationId(Long conversationId) {
        this.conversationId = conversationId;
    }

    public Long getAuthorUserId() {
        return authorUserId;
    }

    public void setAuthorUserId(Long authorUserId) {
        this.authorUserId = authorUserId;
    }

    public Long getReceiverUserId() {
        return receiverUserId;
    }

    public void setReceiverUserId(Long receiverUserId) {
        this.receiverUserId = receiverUserId;
    }

    public Contact getAuthor() {
        return author;
    }

    public void setAuthor(Contact author) {
        this.author = author;
    }

    public Contact getReceiver() {
        return receiver;
    }

    public void setReceiver(Contact receiver) {
        this.receiver = receiver;
    }

    public MessageType getMsgType() {
        return msgType;
    }

    public void setMsgType(MessageType msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSendStrategy() {
        return sendStrategy;
    }

    public void setSendStrategy(int sendStrategy) {
        this.sendStrategy = sendStrategy;
    }

    public boolean isMsgSender() {
        return msgSender;
    }

    public void setMsgSender(boolean msgSender) {
        this.msgSender = msgSender;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public MsgDisplayType getDisplayType() {
        return displayType;
    }

    public void setDisplayType(MsgDisplayType displayType) {
        this.displayType = displayType;
    }
}
