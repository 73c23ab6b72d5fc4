package com.milavan.wireless.im.phrase;

/**
 * A quick phrase of the courier: the server's id for it, its text, and the page it belongs to.
 */
public class FavoritePhrase {
    public long usualId;
    public String content;
    public String source;
}
