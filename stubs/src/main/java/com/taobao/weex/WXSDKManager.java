/* Stand-in for the Weex SDK: the live page instances, reachable by instance id. */
package com.taobao.weex;

import com.taobao.weex.ui.WXRenderManager;

import java.util.concurrent.ConcurrentHashMap;

public class WXSDKManager {
    private static final WXSDKManager sInstance = new WXSDKManager();
    private final ConcurrentHashMap<String, WXSDKInstance> mInstances = new ConcurrentHashMap<>();
    private final WXRenderManager mRenderManager = new WXRenderManager(this);

    public static WXSDKManager getInstance() {
        return sInstance;
    }

    public WXRenderManager getWXRenderManager() {
        return mRenderManager;
    }

    public WXSDKInstance getSDKInstance(String instanceId) {
        return instanceId == null ? null : mInstances.get(instanceId);
    }

    void add(WXSDKInstance instance) {
        mInstances.put(instance.getInstanceId(), instance);
    }

    void remove(WXSDKInstance instance) {
        mInstances.remove(instance.getInstanceId());
    }
}
