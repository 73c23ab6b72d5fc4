/*
 * Lets Weex and H5 pages set an spmc value on the current activity when that activity implements
 * ISpm. Other hosts are ignored, and neither path sends a reply.
 */
package com.milavan.one.hybrid.common.module;

import android.app.Activity;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.bgx.spm.ISpm;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.taobao.weex.annotation.JSMethod;

import java.util.ArrayList;
import java.util.List;

@CNCHybridModule
public class CNCSpm extends BaseCNCHybridModule {


    private static final String ACTION_SETSPMC = "setSpmC";

    @Override
    public List<String> geH5PluginActions() {
        ArrayList<String> actions = new ArrayList<>();
        actions.add(ACTION_SETSPMC);
        return actions;
    }

    @Override
    public boolean onH5Event(H5Event event, H5BridgeContext bridgeContext) {
        // The method name is not checked, so every H5 event reaching this module sets spmc from
        // its "spmc" field.
        setSpmC(getStringFromH5Data(event, "spmc"));
        return true;
    }

    @JSMethod
    public void setSpmC(String spmc){
        // A null activity or one that does not implement ISpm is skipped, and any exception is
        // swallowed, so the caller never learns whether the value was set.
        try {
            Activity activity = getActivity();
            if (activity != null && activity instanceof ISpm){
                ((ISpm)activity).setSpmc(spmc);
            }
        }catch (Exception e){
        }
    }

}
