package com.milavan.wireless.im.support;

/**
 * Does something with a value.
 */
public interface Action<T> {
    void done(T t);
}
