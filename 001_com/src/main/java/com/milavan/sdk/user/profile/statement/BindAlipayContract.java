package com.milavan.sdk.user.profile.statement;

import android.app.Activity;

import com.milavan.sdk.common.BasePresenter;
import com.milavan.sdk.common.BaseView;
import com.milavan.sdk.user.api.HighLightError;
import com.milavan.sdk.user.entity.AlipayAuthResult;

/**
 * Binding the courier's Alipay account (for withdrawals), unbinding it, and changing the mobile,
 * each confirmed through an Alipay authorisation.
 */
public interface BindAlipayContract {

    interface View extends BaseView<Presenter> {
        void onAlipayNoBound();

        void onAuthSuccess(AlipayAuthResult result);

        boolean onBoundFailed(HighLightError error);

        void onBoundSuccess(String alipayID);

        void onRequestError(String error);

        Activity provideActivity();

        void setProgressDialogVisibility(boolean visibility);
    }

    interface Presenter extends BasePresenter {
        void bindAlipay();

        void unbindAlipay();

        void changeMobile();
    }
}
