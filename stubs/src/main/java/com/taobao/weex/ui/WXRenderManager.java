/* Stand-in for the Weex SDK: finds a page's component by its ref. */
package com.taobao.weex.ui;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.component.WXComponent;

public class WXRenderManager {
    private final WXSDKManager mManager;

    public WXRenderManager(WXSDKManager manager) {
        mManager = manager;
    }

    public WXComponent getWXComponent(String instanceId, String ref) {
        WXSDKInstance instance = mManager.getSDKInstance(instanceId);
        return instance == null ? null : instance.getComponent(ref);
    }
}
