package com.milavan.sdk.common.weex.extend.component;

import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The Weex component registered as "divider". Its page-facing view and attributes are not in this
 * code; only the registration is.
 */
public class DividerView extends WXComponent<View> {
    public DividerView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
