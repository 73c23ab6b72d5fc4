package com.milavan.sdk.user.api;

import android.content.Context;
import android.widget.Toast;

import com.milavan.sdk.common.util.Log;

/**
 * Turns a failed gateway call into what the user sees: the failure's message as a toast.
 */
public class ApiHandler {

    public interface ExceptionHandler {
        void handleException(Throwable throwable);
    }

    public static ExceptionHandler createExceptionHandler(final Context context) {
        return new ExceptionHandler() {
            @Override
            public void handleException(Throwable throwable) {
                Log.w("ApiHandler", String.valueOf(throwable));
                String msg = throwable == null ? null : throwable.getMessage();
                Toast.makeText(context, msg == null || msg.isEmpty() ? "网络异常，请稍后再试" : msg, Toast.LENGTH_SHORT).show();
            }
        };
    }
}
