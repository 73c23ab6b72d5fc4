package com.milavan.wireless.im.ui;

import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.message.Message;

import java.util.List;

/**
 * What the chat presenter tells the chat screen. Calls may come from any thread.
 */
public interface MessageContract {

    interface View {
        /** The first page (oldest first). */
        void bindList(List<Message> list);

        /** More messages: the latest that arrived (latest) or an older page. */
        void moreMessages(boolean latest, List<Message> list);

        void markMsgStatus(List<Message> list);

        void markMsgStatus(String tempId, Long messageId, int status);

        void onMessageStartSend(Message message);

        void onMessageSendSuccess(Message message);

        void onMessageSendFail(Message message, String code, String info);

        void showSendBar(boolean show);

        void cleanTextInput();

        void onUnreadTipView(Conversation conversation);
    }
}
