package com.milavan.wireless.im.ui.widget;

/**
 * Told when the key word (e.g. '@') is typed into the send bar: the whole text and where it is.
 */
public interface OnKeyWordInputListener {
    char getKeyWord();

    void onInput(String whole, int startIndex);
}
