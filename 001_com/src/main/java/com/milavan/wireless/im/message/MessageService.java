package com.milavan.wireless.im.message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.channel.ImException;
import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.contact.ContactService;
import com.milavan.wireless.im.message.creator.MessageCreatePipeline;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Creates, sends and lists messages, and tells listeners about messages that arrive. Every
 * message it creates (the user's new ones and those that arrive) goes through the registered
 * create pipelines, in the order they were added.
 */
public class MessageService {

    public interface SendCallback {
        void onSuccess(Message message);

        void onError(Message message, String code, String info);
    }

    public interface OnMessageReceiveListener {
        void onReceive(List<Message> messages);
    }

    private final IMServiceEngine mEngine;
    private final List<MessageCreatePipeline> mPipelines = new CopyOnWriteArrayList<>();
    private final List<OnMessageReceiveListener> mListeners = new CopyOnWriteArrayList<>();

    public MessageService(IMServiceEngine engine) {
        mEngine = engine;
    }

    public void addMessageCreatePipeline(MessageCreatePipeline pipeline) {
        mPipelines.add(pipeline);
    }

    public void removeMessageCreatePipeline(MessageCreatePipeline pipeline) {
        mPipelines.remove(pipeline);
    }

    public void addMessageReceiveListener(OnMessageReceiveListener listener) {
        mListeners.add(listener);
    }

    public void removeMessageReceiveListener(OnMessageReceiveListener listener) {
        mListeners.remove(listener);
    }

    private Message pipe(Message message) {
        for (MessageCreatePipeline pipeline : mPipelines) {
            message = pipeline.apply(message);
        }
        return message;
    }

    /**
     * A new message of the user in the conversation, to the receiver (the peer in a P2P chat; null
     * in a group).
     */
    public Message createMessage(Long conversationId, Contact receiver, MessageType type, Object content) {
        Message m = new Message();
        Contact me = mEngine.currentContact();
        m.setConversationId(conversationId);
        m.setAuthorUserId(mEngine.currentUserId());
        m.setAuthor(me == null ? null : mEngine.getContactService().createContactLoader().queryById(me.getUserId()));
        m.setMsgSender(true);
        m.setReceiver(receiver);
        m.setReceiverUserId(receiver == null ? null : receiver.getUserId());
        m.setMsgType(type);
        m.setMessageContent(content);
        return pipe(m);
    }

    /** Sends the message (the call blocks); the callback hears it with its server id and time. */
    public void sendMessage(Message message, SendCallback callback) {
        try {
            JSONObject reply = (JSONObject) mEngine.getClient().call("/im/send", new JSONObject()
                    .fluentPut("userId", mEngine.currentUserId()).fluentPut("message", message.toJson()));
            message.setMessageId(reply.getLong("messageId"));
            message.setGmtCreate(new java.util.Date(reply.getLongValue("gmtCreate")));
            message.setReceiverUserId(reply.getLong("receiverUserId"));
            message.setStatus(Message.STATUS_SUCCESS);
            callback.onSuccess(message);
        } catch (ImException e) {
            message.setStatus(Message.STATUS_FAIL);
            callback.onError(message, e.getCode(), e.getMessage());
        }
    }

    /**
     * The conversation's messages created before the time (0: up to the latest), at most count,
     * oldest first (the call blocks).
     */
    public List<Message> listMessages(Long conversationId, long before, int count) throws ImException {
        JSONArray array = (JSONArray) mEngine.getClient().call("/im/messages", new JSONObject()
                .fluentPut("userId", mEngine.currentUserId()).fluentPut("conversationId", conversationId)
                .fluentPut("before", before).fluentPut("count", count));
        return parse(array, false);
    }

    /** Messages from the server; new ones (just arrived) go through the pipelines. */
    public List<Message> parse(JSONArray array, boolean arrived) {
        List<Message> result = new ArrayList<>();
        long me = mEngine.currentUserId();
        ContactService contacts = mEngine.getContactService();
        for (int i = 0; i < array.size(); i++) {
            JSONObject json = array.getJSONObject(i);
            Message m = Message.fromJson(json, me);
            Contact author = ContactService.fromJson(json.getJSONObject("author"));
            contacts.put(author);
            m.setAuthor(contacts.createContactLoader().queryById(m.getAuthorUserId()));
            result.add(arrived ? pipe(m) : m);
        }
        return result;
    }

    /** Messages that arrived for the user, from the channel. */
    public void onArrived(List<Message> messages) {
        if (messages.isEmpty()) {
            return;
        }
        for (OnMessageReceiveListener listener : mListeners) {
            listener.onReceive(messages);
        }
    }
}
