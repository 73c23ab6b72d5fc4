package com.milavan.wireless.sdk.router.ticket;

/**
 * Receives what a routed page answers through TicketManager.
 */
public interface RouteCallback<T> {

    void onResult(Result<T> result);

    class Result<T> {
        private final T mObject;

        public Result(T object) {
            mObject = object;
        }

        public T getObject() {
            return mObject;
        }
    }
}
