package com.milavan.sdk.user.api.face;

import com.milavan.sdk.user.api.ApiBaseParam;

/**
 * Asks the gateway for the logged-in courier's face verification status.
 */
public class FaceAuthStatusRequest extends ApiBaseParam<FaceAuthStatusResponse> {

    @Override
    public String methodName() {
        return "milavan.yima.user.faceauth.status";
    }
}
