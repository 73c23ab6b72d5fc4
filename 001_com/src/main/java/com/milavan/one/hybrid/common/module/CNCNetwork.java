/*
 * Turns the numeric state from NetworkUtils into a connection-type string and replies with it,
 * either to a Weex callback or to the H5 getNetworkType action.
 */
package com.milavan.one.hybrid.common.module;

import android.content.Context;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.utils.NetworkUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the connection type to Weex and H5 pages.
 */
@CNCHybridModule
public class CNCNetwork extends BaseCNCHybridModule {

    private static final String ACTION_GET_TYPE = "getNetworkType";

    @Override
    protected boolean onH5Event(H5Event h5Event, H5BridgeContext bridgeContext) {
        // Any H5 action that reaches here gets the type, resolved with the activity as context.
        sendResultToH5(bridgeContext, getType(getActivity()));
        return true;
    }

    @Override
    public List<String> geH5PluginActions() {
        List<String> h5ExtraActions = new ArrayList<>();
        h5ExtraActions.add(ACTION_GET_TYPE);
        return h5ExtraActions;
    }

    @JSMethod
    public void getNetworkType(JSCallback callback) {
        try {
            // The Weex path uses the instance's context instead; an exception is answered with a
            // 1006 failure.
            sendResultToWeex(callback, getType(mWXSDKInstance.getContext()));
        } catch (Exception e) {
            handleWeexException(e, callback, HybridResponse.newFailResponse(
                    1006, "Native-Exception!"));
        }
    }

    /**
     * Maps state codes 0 to 5 to names: for example, 1 gives {"type": "wifi"}, 4 gives "4G", and
     * any value outside 0 to 5 gives "unknown". The response is always a success.
     */
    private HybridResponse getType(Context context) {
        int networkState = NetworkUtils.getNetworkState(context);
        String stateStr;
        if (networkState == 2) {
            stateStr = "2G";
        } else if (networkState == 3) {
            stateStr = "3G";
        } else if (networkState == 4) {
            stateStr = "4G";
        } else if (networkState == 5) {
            stateStr = "mobile";
        } else if (networkState == 1) {
            stateStr = "wifi";
        } else if (networkState == 0) {
            stateStr = "none";
        } else {
            stateStr = "unknown";
        }
        return HybridResponse.newSuccessResponseWithKV("type", stateStr);
    }
}
