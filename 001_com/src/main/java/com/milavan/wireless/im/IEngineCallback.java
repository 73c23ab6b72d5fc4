package com.milavan.wireless.im;

/**
 * The outcome of an engine operation (log-in, log-out): an info code, or an error code and text.
 */
public interface IEngineCallback {

    int INFO_LOGIN_SUCCESS = 100;
    int INFO_LOGOUT_SUCCESS = 101;
    int ERROR_LOGIN = -100;

    void onInfo(int code);

    void onError(int code, String message);
}
