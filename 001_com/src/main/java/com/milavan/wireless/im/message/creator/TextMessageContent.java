package com.milavan.wireless.im.message.creator;

/**
 * The content of text and system messages.
 */
public class TextMessageContent {

    private String text;

    public TextMessageContent() {
    }

    public TextMessageContent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
