/*
 * Exposes a single "call" action to Weex and H5 pages. Both entry points read a phone number and
 * share doCall, which validates it and asks PhoneUtils to start the call from the current
 * activity. doCall returns the response, and each entry point sends it back synchronously.
 */
package com.milavan.one.hybrid.common.module;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.util.H5Utils;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.utils.PhoneUtils;
import com.milavan.one.hybrid.common.utils.StringUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

@CNCHybridModule
public class CNCPhone extends BaseCNCHybridModule {

    private static final String ACTION_TEL = "call";

    /**
     * A blank number (as judged by StringUtil.isBlank) gives fail code 1004 without touching the
     * activity. Otherwise success is returned right after requestCall, whatever the call itself
     * later does.
     */
    private HybridResponse doCall(String phoneNo){
        if (StringUtil.isBlank(phoneNo)) {
            return HybridResponse.newFailResponse(1004,"phoneNo is null!");
        }
        PhoneUtils.requestCall(getActivity(), phoneNo);
        return HybridResponse.newSuccessResponse();
    }

    @JSMethod
    public void call(final String phoneNo, final JSCallback callback){
        try {
            HybridResponse response = doCall(phoneNo);
            sendResultToWeex(callback, response);
        }catch (Exception e){
            handleWeexException(e,callback,HybridResponse.newFailResponse(1006,"Native-Exception!"));
        }
    }

    @Override
    public List<String> geH5PluginActions() {
        List<String> actions = new ArrayList<>();
        actions.add(ACTION_TEL);
        return actions;
    }

    @Override
    protected boolean onH5Event(H5Event event, H5BridgeContext bridgeContext) {
        // Unlike the Weex path there is no try here and the method name is not checked, so every
        // H5 event reaching this module is treated as a call request.
        String phoneNo = H5Utils.getString(event.getParam(), "phoneNo");
        HybridResponse response = doCall(phoneNo);
        sendResultToH5(bridgeContext,response);
        return true;
    }
}
