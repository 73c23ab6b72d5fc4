/*
 * Defines the model-view-presenter contract for checking a phone number with an SMS code. The
 * presenter takes the phone and code from the view and passes requests to the model with one-shot
 * listeners. The model reports each result once through a listener, and the presenter turns it
 * into one of the view's callbacks.
 */
package com.milavan.sdk.common.widget.verify;

import com.milavan.sdk.common.BasePresenter;
import com.milavan.sdk.common.BaseView;

public interface VerifyPhoneContract {
    interface Model {
        void requestVerifyCode(String phone, SendVerifyListener listener);

        void verifyCode(String code, VerifyCodeListener listener);
    }

    interface SendVerifyListener {
        void onSuccess(String msg);

        void onFailure(String msg);
    }

    interface VerifyCodeListener {
        void onSuccess(String msg);

        void onFailure(String msg);
    }

    interface View extends BaseView<Presenter> {
        void onCodeSendSuccess(String msg);

        void onCodeVerifySuccess(String msg);

        void onError(String msg);
    }

    interface Presenter extends BasePresenter {
        void sendVerifyCode(String phone);

        /**
         * Takes the phone as well as the code so the presenter can reject a bad number before the
         * model is called, since the model receives only the code.
         */
        void verifyCode(String phone, String code);
    }
}
