/*
 * Stand-in for the sign-in SDK's callback type: the answer of an account call, a result or an
 * error code with its message.
 */
package com.milavan.cnloginsdk.network.callback;

public interface CnLoginCallback<T> {

    void onSuccess(T data);

    void onFailure(int errorCode, String errorMsg);
}
