package com.milavan.wireless.im.message.creator;

import java.util.List;

/**
 * The content of an @ message: the text and the IM user ids mentioned (-1 for everyone).
 */
public class AtMessageContent extends TextMessageContent {

    private List<Long> atUserIds;

    public List<Long> getAtUserIds() {
        return atUserIds;
    }

    public void setAtUserIds(List<Long> atUserIds) {
        this.atUserIds = atUserIds;
    }
}
