package com.milavan.wireless.im.support;

/**
 * Maps a value to another.
 */
public interface Func<A, B> {
    B map(A a);
}
