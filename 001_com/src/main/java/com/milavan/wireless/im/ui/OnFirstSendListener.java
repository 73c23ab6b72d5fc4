package com.milavan.wireless.im.ui;

/**
 * Told when the first message of the screen reached the server, with the conversation id.
 */
public interface OnFirstSendListener {
    void onSuccessSend(long sessionId);
}
