package com.milavan.wireless.im.ui.support;

import com.milavan.wireless.im.contact.Contact;

/**
 * The span put over an @mention in the input: the mention's text, the contact and where it stood.
 */
public class ContactAtSpannable {

    private final CharSequence text;
    private final Contact contact;
    private final int start;
    private final int end;

    public ContactAtSpannable(CharSequence text, Contact contact, int start, int end) {
        this.text = text.toString();
        this.contact = contact;
        this.start = start;
        this.end = end;
    }

    public CharSequence getText() {
        return text;
    }

    public Contact getContact() {
        return contact;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
