package com.milavan.sdk.common.widget;

import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The Weex component registered as "grab-layout". Its page-facing view and attributes are not in this
 * code; only the registration is.
 */
public class GrabDiv extends WXComponent<View> {
    public GrabDiv(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
