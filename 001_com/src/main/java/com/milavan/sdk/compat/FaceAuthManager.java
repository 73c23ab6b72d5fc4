/*
 * Initializes the face-verification RPSDK, using its daily environment when the SDK env reports
 * daily and the online environment otherwise.
 */
package com.milavan.sdk.compat;

import android.content.Context;

import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.RPSDK.RPSDKEnv;
import com.milavan.bgx.bgxcommon.SDKEnv;

public class FaceAuthManager {
    public static void initFaceAuthSDK(Context context, SDKEnv sdkEnv) {
        RPSDK.initialize(sdkEnv.isDaily() ? RPSDKEnv.RPSDKEnv_DAILY : RPSDKEnv.RPSDKEnv_ONLINE, context);
    }
}
