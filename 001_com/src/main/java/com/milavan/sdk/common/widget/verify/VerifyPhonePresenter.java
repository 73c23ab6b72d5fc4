/*
 * Validates input and then calls the model, turning the model's callbacks into view callbacks. The
 * constructor creates the model and registers itself with the view. Bad input never reaches the
 * model: it goes straight to view.onError.
 */
package com.milavan.sdk.common.widget.verify;

import com.milavan.sdk.common.util.Phones;

public class VerifyPhonePresenter implements VerifyPhoneContract.Presenter {
    VerifyPhoneContract.Model model;
    VerifyPhoneContract.View view;

    public VerifyPhonePresenter(VerifyPhoneContract.View view) {
        this.view = view;
        model = new VerifyPhoneModel();
        // Registering here gives the view its presenter as soon as construction returns, and the
        // dialog relies on that.
        this.view.setPresenter(this);
    }

    @Override
    public void sendVerifyCode(String phone) {
        if (Phones.isValid(phone)) {
            model.requestVerifyCode(phone, new VerifyPhoneContract.SendVerifyListener() {
                @Override
                public void onSuccess(String msg) {
                    // The model's message is replaced with fixed text.
                    view.onCodeSendSuccess("获取验证码成功");
                }

                @Override
                public void onFailure(String msg) {
                    view.onError(msg);
                }
            });
        } else {
            view.onError("手机号码有误");
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void verifyCode(String phone, String code) {
        if (!Phones.isValid(phone)) {
            view.onError("手机号码有误");
            return;
        }
        // Codes shorter than four characters are rejected locally. For example, "123" gives an
        // error, while "1234" goes on to the server.
        if (code.length() < 4) {
            view.onError("验证码有误");
            return;
        }
        model.verifyCode(code, new VerifyPhoneContract.VerifyCodeListener() {
            @Override
            public void onSuccess(String msg) {
                view.onCodeVerifySuccess(msg);
            }

            @Override
            public void onFailure(String msg) {
                view.onError(msg);
            }
        });
    }
}
