/* Stand-in for the live-video Weex plugin (native player): registration target only; the page-facing video view is not in this code. */
package com.taobao.tbliveweexvideo;

import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

public class TBLiveWeexVideoComponent extends WXComponent<View> {
    public TBLiveWeexVideoComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData data) {
        super(instance, parent, data);
    }
}
