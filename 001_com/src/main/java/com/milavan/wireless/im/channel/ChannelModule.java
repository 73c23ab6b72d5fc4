package com.milavan.wireless.im.channel;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.message.Message;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The channel that brings what the server has for the user since the last sequence it saw: new
 * messages and the conversations they changed. initTopics (once the user is logged in) starts the
 * channel, which then asks the server every second; syncNow asks at once.
 */
public class ChannelModule {

    private static final String TAG = "ChannelModule";
    private static final long INTERVAL = 1000;

    private final IMServiceEngine mEngine;
    private volatile long mSeq;
    private volatile Thread mPoller;

    public ChannelModule(IMServiceEngine engine) {
        mEngine = engine;
    }

    public void reset(long seq) {
        mSeq = seq;
    }

    public synchronized void initTopics() {
        if (mPoller != null || mEngine.currentContact() == null) {
            return;
        }
        final Thread poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mPoller == Thread.currentThread()) {
                    syncNow();
                    try {
                        Thread.sleep(INTERVAL);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "im-channel");
        poller.setDaemon(true);
        mPoller = poller;
        poller.start();
    }

    public synchronized void stop() {
        Thread poller = mPoller;
        mPoller = null;
        if (poller != null) {
            poller.interrupt();
        }
    }

    /** Fetches what is new for the user and hands it on (the call blocks). */
    public synchronized void syncNow() {
        if (mEngine.currentContact() == null) {
            return;
        }
        try {
            JSONObject reply = (JSONObject) mEngine.getClient().call("/im/sync", new JSONObject()
                    .fluentPut("userId", mEngine.currentUserId()).fluentPut("since", mSeq));
            mSeq = reply.getLongValue("seq");
            JSONArray conversations = reply.getJSONArray("conversations");
            for (int i = 0; i < conversations.size(); i++) {
                mEngine.getConversationService().onUnreadChanged(Conversation.fromJson(conversations.getJSONObject(i)));
            }
            List<Message> messages = mEngine.getMessageService().parse(reply.getJSONArray("messages"), true);
            if (!messages.isEmpty()) {
                Map<String, Serializable> data = new HashMap<>();
                data.put("count", messages.size());
                mEngine.broadcast("im.message.receive", data);
            }
            mEngine.getMessageService().onArrived(messages);
        } catch (ImException e) {
            mEngine.getLog().w(TAG, "sync failed: " + e.getCode() + " " + e.getMessage());
        }
    }
}
