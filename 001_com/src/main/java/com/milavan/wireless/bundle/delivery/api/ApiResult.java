package com.milavan.wireless.bundle.delivery.api;

/**
 * Callback of one server call: onSuccess with the parsed reply, or onError with a code (a server
 * code, or the local "101"/"102") and a message that may be null.
 */
public interface ApiResult<T> {

    void onSuccess(T data);

    void onError(String code, String message);
}
