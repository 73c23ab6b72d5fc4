/*
 * Shows the saved recipients as a selectable list in a Weex component and reports the chosen
 * signer to the page. It uses the same layout as the management screen, but it sets up the manager
 * with registerAdapter(true) and an item click listener instead of drag and delete.
 */
package com.milavan.wireless.bundle.delivery.weex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.sign.WXDragFlowLayoutManager;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

public class WXRecipientViewComponent extends WXComponent<View> {

    private WXDragFlowLayoutManager mDragFlowLayoutManager;

    public WXRecipientViewComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Answers {"signer": name}, or a null signer when nothing is selected. Exceptions are printed,
     * and the callback still receives the object as it stands.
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
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View view = mLayoutInflater.inflate(R.layout.wx_delivery_recipient_activity, null);

        mDragFlowLayoutManager = new WXDragFlowLayoutManager(view, R.id.recipient_dragflowLayout);
        mDragFlowLayoutManager.registerAdapter(true).registerItemClickListener();
        // Data is loaded after the adapter and click listener are registered.
        mDragFlowLayoutManager.initDataForDragFlowLayout();

        return view;
    }


    @Override
    public void onActivityDestroy() {
        // Saves only when a recipient is selected, before the base teardown. This relies on the
        // host view, and so the manager, having been built.
        if (mDragFlowLayoutManager.getSelectedRecipient() != null) {
            mDragFlowLayoutManager.saveToSP();
        }
        super.onActivityDestroy();
    }
}
