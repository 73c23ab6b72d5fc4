package com.milavan.wireless.im.support;

/**
 * A test on a value.
 */
public interface Predicate<T> {
    boolean is(T t);
}
