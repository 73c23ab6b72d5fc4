package com.milavan.wireless.im.message;

/**
 * The kinds of message, with the text the server uses for them. The printed form of a type is its
 * text: view-type keys are built from it.
 */
public enum MessageType {
    TEXT("text"), AT("at"), AUDIO("audio"), IMAGE("image"), SYSTEM("system"), RED_PACKET("red_packet"),
    CALL_RECORD("call_record"), PA_TEXT_IMAGE("pa_text_image"), TEMPLATE("template"), NAVIGATION("navigation"),
    UNKNOWN("unknown");

    private final String text;

    MessageType(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }

    /** The type for a text; UNKNOWN for a text no type has. */
    public static MessageType construct(String text) {
        for (MessageType t : values()) {
            if (t.text.equals(text)) {
                return t;
            }
        }
        return UNKNOWN;
    }

    public static boolean isEquals(MessageType a, MessageType b) {
        return a != null && a == b;
    }
}
