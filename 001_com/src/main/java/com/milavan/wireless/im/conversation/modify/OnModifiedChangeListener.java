package com.milavan.wireless.im.conversation.modify;

/**
 * The outcome of a settings change: the value now held (and a note), or the conversation and the
 * reason it failed.
 */
public interface OnModifiedChangeListener {
    void onError(String conversationId, String errorInfo);

    void onSuccess(String result, String info);
}
