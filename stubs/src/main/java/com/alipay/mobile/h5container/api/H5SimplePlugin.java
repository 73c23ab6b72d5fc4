/*
 * Stand-in for the Nebula H5 container's plugin base. A plugin names its actions in onPrepare and
 * the container hands it every bridge call with one of those names; returning false from
 * handleEvent tells the container the call was not handled.
 */
package com.alipay.mobile.h5container.api;

public class H5SimplePlugin {

    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    public void onPrepare(H5EventFilter filter) {
    }

    public void onInitialize(H5CoreNode coreNode) {
    }

    public void onRelease() {
    }
}
