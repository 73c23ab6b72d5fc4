package com.milavan.sdk.user.profile.statement;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.AuthTask;
import com.milavan.sdk.user.api.HighLightError;
import com.milavan.sdk.user.entity.AlipayAuthResult;

import workflow.Global;

/**
 * Binds, unbinds and confirms a mobile change through an Alipay authorisation (AuthTask, run off
 * the main thread). An authorisation that does not succeed (resultStatus other than 9000) fails
 * the action: the view hears the error and stays as it was.
 */
public class BindAlipayPresenter implements BindAlipayContract.Presenter {

    private final BindAlipayContract.View view;
    private final Handler main = new Handler(Looper.getMainLooper());

    public BindAlipayPresenter(BindAlipayContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void bindAlipay() {
        authorise("bind");
    }

    @Override
    public void unbindAlipay() {
        authorise("unbind");
    }

    @Override
    public void changeMobile() {
        authorise("change_mobile");
    }

    private static String part(String result, String key) {
        int start = result.indexOf(key + "={");
        if (start < 0) {
            return null;
        }
        start += key.length() + 2;
        int end = result.indexOf('}', start);
        return end < 0 ? null : result.substring(start, end);
    }

    private void authorise(final String scene) {
        final Activity activity = view.provideActivity();
        if (activity == null) {
            return;
        }
        view.setProgressDialogVisibility(true);
        Global.getGlobalExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String raw = new AuthTask(activity).auth("scene=" + scene, true);
                final AlipayAuthResult result = new AlipayAuthResult();
                result.resultStatus = part(raw, "resultStatus");
                final String memo = part(raw, "memo");
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setProgressDialogVisibility(false);
                        if ("9000".equals(result.resultStatus)) {
                            view.onAuthSuccess(result);
                        } else if (!view.onBoundFailed(new HighLightError(result.resultStatus, memo))) {
                            view.onRequestError("支付宝授权未完成");
                        }
                    }
                });
            }
        });
    }
}
