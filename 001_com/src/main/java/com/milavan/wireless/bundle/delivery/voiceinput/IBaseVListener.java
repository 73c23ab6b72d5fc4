package com.milavan.wireless.bundle.delivery.voiceinput;

/**
 * Receiver of the voice recognizer's events; what tells which event source is reporting.
 */
public interface IBaseVListener {

    void beforeHandlerMessage(Object obj, int what);

    void onError(Object obj, int what, String message, Exception exception);

    void onHandlerResult(Object obj, int what, Object result);

    void onLoading(Object obj, int what);
}
