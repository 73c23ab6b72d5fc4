package com.milavan.octopussdk.event.top;

import com.milavan.octopussdk.observer.IMessage;

/**
 * A TOP gateway call's result: the HTTP outcome and the reply.
 */
public class TopMessage implements IMessage {
    private final String mMethod;
    private final boolean mHttpOk;
    private final String mHttpMessage;
    private final TopResponse mResponse;

    public TopMessage(String method, boolean httpOk, String httpMessage, TopResponse response) {
        mMethod = method;
        mHttpOk = httpOk;
        mHttpMessage = httpMessage;
        mResponse = response;
    }

    public String getMethod() {
        return mMethod;
    }

    public boolean isHttpOk() {
        return mHttpOk;
    }

    public String getHttpMessage() {
        return mHttpMessage;
    }

    public TopResponse getResponse() {
        return mResponse;
    }
}
