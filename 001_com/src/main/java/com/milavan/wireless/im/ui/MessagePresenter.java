package com.milavan.wireless.im.ui;

import android.os.Looper;

import com.milavan.wireless.concurrent.Coordinator;
import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.channel.ImException;
import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.ConversationService;
import com.milavan.wireless.im.data.MsgDisplayType;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageService;
import com.milavan.wireless.im.message.MessageType;
import com.milavan.wireless.im.message.creator.AtMessageContent;
import com.milavan.wireless.im.message.creator.AudioMessageContent;
import com.milavan.wireless.im.message.creator.ImageMessageContent;
import com.milavan.wireless.im.message.creator.NavMessageContent;
import com.milavan.wireless.im.message.creator.TextMessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The chat's logic for one conversation: loads its pages, marks what the user saw as read, sends
 * text, @, voice and card messages (and failed ones again), and passes on the messages that arrive
 * for the conversation. Loading calls block (run them off the main thread); the send calls are
 * made on the main thread and send in the background; the view hears results on the main thread.
 */
public class MessagePresenter implements MessageReadProxy, MessageSendProxy, MessageReSendProxy {

    private static final String TAG = "MessagePresenter";

    private final MessageContract.View view;
    private Long sessionId;
    private Contact target;
    private OnFirstSendListener onFirstSendListener;
    private boolean sentOnce;
    private MessageService messageService;
    private ConversationService conversationService;

    private final MessageService.OnMessageReceiveListener receiveListener = new MessageService.OnMessageReceiveListener() {
        @Override
        public void onReceive(List<Message> messages) {
            List<Message> mine = new ArrayList<>();
            for (Message m : messages) {
                if (sessionId != null && sessionId.equals(m.getConversationId())) {
                    mine.add(m);
                }
            }
            if (!mine.isEmpty()) {
                view.moreMessages(true, mine);
            }
        }
    };

    public MessagePresenter(MessageContract.View view) {
        this.view = view;
    }

    public void setSessionContext(Long sessionId, Contact target) {
        this.sessionId = sessionId;
        this.target = target;
    }

    public void setOnFirstSendListener(OnFirstSendListener listener) {
        this.onFirstSendListener = listener;
    }

    public void onCreate(MessageService messageService, ConversationService conversationService) {
        this.messageService = messageService;
        this.conversationService = conversationService;
        messageService.addMessageReceiveListener(receiveListener);
    }

    public void onResume() {
        IMServiceEngine.getInstance().getChannelModule().initTopics();
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (messageService != null) {
            messageService.removeMessageReceiveListener(receiveListener);
        }
    }

    private String conversationId() {
        return String.valueOf(sessionId);
    }

    // ---- loading ----

    /** Loads the latest page (blocks): members first, so names can be shown, then the unread tip. */
    public void loadMessagesBySessionId(int count) {
        try {
            conversationService.fetchMembers(conversationId());
            final Conversation conversation = conversationService.fetchConversation(conversationId());
            final List<Message> page = messageService.listMessages(sessionId, 0, count);
            onUi(new Runnable() {
                @Override
                public void run() {
                    view.onUnreadTipView(conversation);
                    view.bindList(page);
                }
            });
        } catch (ImException e) {
            IMServiceEngine.getInstance().getLog().e(TAG, "load failed: " + e.getMessage());
            view.moreMessages(false, Collections.<Message>emptyList());
        }
    }

    /** Loads the page before the time (blocks). */
    public void loadMoreMessagesBySessionId(long before, int count) {
        List<Message> page;
        try {
            page = messageService.listMessages(sessionId, before, count);
        } catch (ImException e) {
            IMServiceEngine.getInstance().getLog().e(TAG, "load failed: " + e.getMessage());
            page = Collections.emptyList();
        }
        view.moreMessages(false, page);
    }

    /** Marks the conversation read when the messages shown include received ones. */
    public void readMessages(List<Message> list) {
        for (Message m : list) {
            if (!m.isMsgSender()) {
                conversationService.createReader().read(conversationId());
                return;
            }
        }
    }

    @Override
    public void readMessage(Message message) {
        conversationService.createReader().read(conversationId());
    }

    // ---- sending ----

    public void sendTextMessage(String text) {
        send(messageService.createMessage(sessionId, target, MessageType.TEXT, new TextMessageContent(text)));
        view.cleanTextInput();
    }

    /** An @ message: the text and the ids of the mentioned (-1 for everyone). */
    public void sendAtMessage(List<Contact> contacts, String text) {
        AtMessageContent content = new AtMessageContent();
        content.setText(text);
        List<Long> ids = new ArrayList<>();
        for (Contact c : contacts) {
            ids.add(c.getCnUserId() != null && c.getCnUserId() == -1L ? -1L : c.getUserId());
        }
        content.setAtUserIds(ids);
        send(messageService.createMessage(sessionId, target, MessageType.AT, content));
        view.cleanTextInput();
    }

    /** A voice message: where the recording was uploaded, its media id and its length in seconds. */
    public void sendAudioMessage(String url, String mediaId, int seconds) {
        AudioMessageContent content = new AudioMessageContent();
        content.setUrl(url);
        content.setMediaId(mediaId);
        content.setDuration(seconds);
        send(messageService.createMessage(sessionId, target, MessageType.AUDIO, content));
    }

    /** An image message: the uploaded image's URL and its size. */
    public void sendImageMessage(String url, int width, int height) {
        ImageMessageContent content = new ImageMessageContent();
        content.setUrl(url);
        content.setWidth(width);
        content.setHeight(height);
        send(messageService.createMessage(sessionId, target, MessageType.IMAGE, content));
    }

    @Override
    public void sendNavCard(MsgDisplayType displayType, String flag, String title, Map<String, String> params) {
        NavMessageContent content = new NavMessageContent();
        content.setFlag(flag);
        content.setTitle(title);
        content.setParams(params);
        Message m = messageService.createMessage(sessionId, target, MessageType.NAVIGATION, content);
        m.setDisplayType(displayType);
        send(m);
    }

    @Override
    public void reSendMessage(Message message) {
        message.setStatus(Message.STATUS_SENDING);
        view.markMsgStatus(Collections.singletonList(message));
        deliver(message);
    }

    private void send(Message message) {
        view.onMessageStartSend(message);
        deliver(message);
    }

    private void deliver(final Message message) {
        Coordinator.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                messageService.sendMessage(message, new MessageService.SendCallback() {
                    @Override
                    public void onSuccess(final Message sent) {
                        onUi(new Runnable() {
                            @Override
                            public void run() {
                                view.onMessageSendSuccess(sent);
                                if (!sentOnce && onFirstSendListener != null) {
                                    onFirstSendListener.onSuccessSend(sessionId);
                                }
                                sentOnce = true;
                            }
                        });
                        IMServiceEngine.getInstance().getChannelModule().syncNow();
                    }

                    @Override
                    public void onError(final Message failed, final String code, final String info) {
                        onUi(new Runnable() {
                            @Override
                            public void run() {
                                view.onMessageSendFail(failed, code, info);
                            }
                        });
                    }
                });
            }
        });
    }

    private static void onUi(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            Coordinator.getInstance().postUiTask(task);
        }
    }
}
