package com.milavan.one.hybrid.common.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.taobao.weex.bridge.JSCallback;

/**
 * A page's wish to hear a hardware key: the key code and the action (KeyEvent.ACTION_DOWN / UP,
 * below 0 for any action), with the Weex or H5 callback that hears it.
 */
public class KeyboardListen {
    public int action = -1;
    public int keyCode;
    @JSONField(serialize = false, deserialize = false)
    public JSCallback jsCallback;
    @JSONField(serialize = false, deserialize = false)
    public H5BridgeContext h5Callback;

    public KeyboardListen() {
    }

    public KeyboardListen(int action, int keyCode) {
        this.action = action;
        this.keyCode = keyCode;
    }

    /**
     * Listens with the same action and key code share a key, so a new one replaces or removes the old.
     */
    @JSONField(serialize = false)
    public String getKey() {
        return action + "_" + keyCode;
    }
}
