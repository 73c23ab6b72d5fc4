package com.milavan.wireless.im.ui;

import com.milavan.wireless.im.message.Message;

/**
 * Marks a message as read by the user (e.g. a voice message played).
 */
public interface MessageReadProxy {
    void readMessage(Message message);
}
