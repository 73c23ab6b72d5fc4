/*
 * Exposes a recipient picker built by WXDragFlowLayoutManager as a Weex component and lets the
 * page ask for the selected signer. The manager is created with the host view and saves or
 * repositions the selection on lifecycle events.
 */
package com.milavan.wireless.bundle.delivery.weex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.bundle.delivery.sign.WXDragFlowLayoutManager;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

public class WXDeliveryRecipientViewComponent extends WXComponent<View> {

    private WXDragFlowLayoutManager mDragFlowLayoutManager;

    public static final String GET_SELECTED_RECIPIENT = "getSelectedRecipient";

    public WXDeliveryRecipientViewComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Replies with {"signer": name}, or with a signer entry holding null when nothing is selected.
     * Any exception is printed and swallowed, and the callback is still invoked with whatever the
     * object held at that point, which may be empty.
     */
    @JSMethod
    public void getSigner(JSCallback callback) {
        JSONObject o = new JSONObject();
        try {
            WXDragFlowLayoutManager.RecipientHolder holder = mDragFlowLayoutManager.getSelectedRecipient();
            if (holder != null) {
                o.put("signer", holder.getName());
            }else {
                o.put("signer", null);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        if (callback != null) {
            callback.invoke(o);
        }
    }

    @Override
    protected View initComponentHostView(@NonNull Context context) {
        mDragFlowLayoutManager = new WXDragFlowLayoutManager(context);
        return mDragFlowLayoutManager.getView();
    }

    @Override
    public void onActivityDestroy() {
        // The null check covers a destroy before the host view was built. The manager saves only
        // when a recipient is selected, and it does so before the base teardown.
        if (mDragFlowLayoutManager != null && mDragFlowLayoutManager.getSelectedRecipient() != null) {
            mDragFlowLayoutManager.saveToSP();
        }
        super.onActivityDestroy();
    }

    @Override
    public void onActivityPause() {
        if (mDragFlowLayoutManager != null && mDragFlowLayoutManager.getSelectedRecipient() != null) {
            // On pause, item positions are processed only when a selection exists, and before the
            // base pause.
            mDragFlowLayoutManager.processItemPosition();
        }
        super.onActivityPause();
    }
}
