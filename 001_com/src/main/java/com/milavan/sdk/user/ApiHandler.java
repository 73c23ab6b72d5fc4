package com.milavan.sdk.user;

import android.support.v4.app.Fragment;

import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.common.util.Log;
import com.milavan.sdk.common.util.Toasts;

import workflow.Cancelable;
import workflow.ErrorListener;

/**
 * The defaults of the user screens' gateway chains: a failure is logged and shown as a toast;
 * a chain started by a fragment ends once the fragment has left its activity.
 */
public class ApiHandler {

    public static ErrorListener defaultErrorListener() {
        return new ErrorListener() {
            @Override
            public void onError(Throwable throwable) {
                Log.w("ApiHandler", String.valueOf(throwable));
                String msg = throwable == null ? null : throwable.getMessage();
                Toasts.showShort(msg == null || msg.isEmpty() ? "网络异常，请稍后再试" : msg);
            }
        };
    }

    public static Cancelable defaultCancelable(final Fragment fragment) {
        return new Cancelable() {
            @Override
            public boolean isCanceled() {
                return fragment.getActivity() == null || fragment.isRemoving() || fragment.isDetached();
            }
        };
    }
}
