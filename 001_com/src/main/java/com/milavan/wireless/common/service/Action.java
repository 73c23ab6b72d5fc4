package com.milavan.wireless.common.service;

/**
 * Answer of an asynchronous service call: onAction with the result, or onFail with a code and
 * message.
 */
public interface Action<T> {

    void onAction(T data);

    void onFail(String code, String error);
}
