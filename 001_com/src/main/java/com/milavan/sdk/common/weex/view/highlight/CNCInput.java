package com.milavan.sdk.common.weex.view.highlight;

import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The Weex component registered as "cnc-rich-input". Its page-facing view and attributes are not in this
 * code; only the registration is.
 */
public class CNCInput extends WXComponent<View> {
    public CNCInput(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
