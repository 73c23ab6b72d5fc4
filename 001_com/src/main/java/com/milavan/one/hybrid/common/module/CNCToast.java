/*
 * Shows a short Android toast from either bridge. The H5 path reads the "msg" field from the event
 * data, and the Weex path takes the message as an argument. Both go through showToast, which uses
 * the module's current activity.
 */
package com.milavan.one.hybrid.common.module;

import android.widget.Toast;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Toast
 */
@CNCHybridModule
public class CNCToast extends BaseCNCHybridModule {

    /**
     * This is the only action geH5PluginActions registers, so onH5Event shows the toast without
     * checking the method name.
     */
    private static final String ACTION_TOAST = "show";

    public CNCToast(){

    }

    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public List<String> geH5PluginActions() {
        List<String> actions = new ArrayList<>();
        actions.add(ACTION_TOAST);
        return actions;
    }

    @Override
    protected boolean onH5Event(H5Event event, H5BridgeContext context) {
        // Returning true reports the event as handled, but no result is sent back to the H5
        // caller.
        showToast(getStringFromH5Data(event,"msg"));
        return true;
    }

    @JSMethod
    public void show(String msg, long time, int position, JSCallback callback){
        // Any exception while showing the toast becomes a 1006 failure response through
        // handleWeexException instead of propagating to Weex.
        try {
            showToast(msg);
            sendResultToWeex(callback,HybridResponse.newSuccessResponse());
        } catch (Exception e){
            handleWeexException(e,callback,HybridResponse.newFailResponse(1006,"Native-Exception!"));
        }
    }
}
