package com.milavan.sdk.common.weex.view;

import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The Weex component registered as "cnc-input". Its page-facing view and attributes are not in this
 * code; only the registration is.
 */
public class CNWeexInput extends WXComponent<View> {
    public CNWeexInput(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
