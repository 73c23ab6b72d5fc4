package com.milavan.wireless.im.conversation;

/**
 * The kinds of conversation, with the text the server and the intents use for them.
 */
public enum ConversationType {
    P2P("p2p"), Group("group"), WorkNotify("work_notify"), PublicAccount("public_account");

    private final String text;

    ConversationType(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * The type for a text (or a constant's name), ignoring case; null for anything else.
     */
    public static ConversationType construct(String text) {
        if (text == null) {
            return null;
        }
        for (ConversationType t : values()) {
            if (t.text.equalsIgnoreCase(text) || t.name().equalsIgnoreCase(text)) {
                return t;
            }
        }
        return null;
    }

    public static boolean isValid(ConversationType type) {
        return type != null;
    }
}
