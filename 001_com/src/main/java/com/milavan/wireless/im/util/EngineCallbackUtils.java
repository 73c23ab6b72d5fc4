/*
 * Routes a success or failure outcome to an IEngineCallback, and does nothing when the callback is
 * null.
 */
package com.milavan.wireless.im.util;

import com.milavan.wireless.im.IEngineCallback;

public class EngineCallbackUtils {

    public static void dispatchCallback(IEngineCallback engineCallback, boolean isSuccess,
                                        int successCode,int errorCode,String errorMessage){
        if (engineCallback != null){
            // On success only successCode is passed, and on failure only errorCode and
            // errorMessage, so the code that does not apply is ignored.
            if (isSuccess){
                engineCallback.onInfo(successCode);
            } else {
                engineCallback.onError(errorCode,errorMessage);
            }
        }
    }

}
