package com.milavan.wireless.im.ui;

import com.milavan.wireless.im.data.MsgDisplayType;

import java.util.Map;

/**
 * Sends cards into the open chat.
 */
public interface MessageSendProxy {
    /** Sends a navigation card with the flag (which card), a title and its fields. */
    void sendNavCard(MsgDisplayType displayType, String flag, String title, Map<String, String> params);
}
