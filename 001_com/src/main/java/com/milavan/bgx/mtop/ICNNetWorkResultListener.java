package com.milavan.bgx.mtop;

/**
 * Answer of one MTOP call: the parsed reply, or the error code, its message and the API called.
 */
public interface ICNNetWorkResultListener<T> {

    void onSuccess(T result);

    void onFail(String errorCode, String errorMessage, String api);
}
