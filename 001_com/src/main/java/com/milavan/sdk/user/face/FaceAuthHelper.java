package com.milavan.sdk.user.face;

import android.content.Context;

import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.top.model.TopDataWrap;
import com.milavan.sdk.user.ApiHandler;
import com.milavan.sdk.user.api.face.FaceAuthStatusRequest;
import com.milavan.sdk.user.api.face.FaceAuthStatusResponse;
import com.milavan.wireless.common.service.account.User;

import workflow.Work;
import workflow.action.EndAction;

/**
 * Starts the courier's face verification and tells the view where it stands. The verification
 * itself belongs to the face SDK behind the gateway; the helper shows the status the gateway
 * reports (-1 not verified, 0 reviewing, 1 succeeded, 2 failed).
 */
public class FaceAuthHelper implements FaceAuthContract.Helper {

    private final Context context;
    private final FaceAuthContract.View view;

    public FaceAuthHelper(Context context, FaceAuthContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void requestAuth() {
        Work.make().sub(new FaceAuthStatusRequest().startAction())
                .ui(new EndAction<TopDataWrap<FaceAuthStatusResponse>>() {
                    @Override
                    public void end(TopDataWrap<FaceAuthStatusResponse> arg) {
                        if (view == null) {
                            return;
                        }
                        int status = arg.isDataOk() && arg.data != null ? arg.data.status : -1;
                        if (status == 0) {
                            view.onAuthReviewing();
                        } else if (status == 1) {
                            view.onAuthSucceeded();
                        } else if (status == 2) {
                            view.onAuthFailed();
                        } else {
                            view.onNotVerified();
                        }
                    }
                })
                .onError(ApiHandler.defaultErrorListener())
                .flow();
    }

    /** After the Alipay account changed, verification starts again when it is enabled for the courier. */
    public void requestAuthWhenAlipayChangedIfEnable() {
        User user = CourierSDK.instance().accountService().userInfo();
        if (user != null && user.isFaceVerificationEnabled()) {
            requestAuth();
        }
    }
}
