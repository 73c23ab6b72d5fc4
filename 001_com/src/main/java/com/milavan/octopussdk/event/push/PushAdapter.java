package com.milavan.octopussdk.event.push;

import com.alibaba.fastjson.JSON;
import com.milavan.bgx.accsmodule.api.ACCSPushManager;
import com.milavan.bgx.accsmodule.api.BgxPushData;
import com.milavan.bgx.accsmodule.api.IACCSListener;
import com.milavan.octopussdk.event.EventManager;

/**
 * The push source: each message of the push channel (JSON of a PushOrderMessage) is handed on.
 */
public class PushAdapter implements IACCSListener {
    private static final PushAdapter INSTANCE = new PushAdapter();

    public static void start() {
        EventManager.getInstance().addSource(PushAdapter.class);
        ACCSPushManager.getInstance().registerListener(INSTANCE);
    }

    @Override
    public void onData(BgxPushData data) {
        EventManager.getInstance().post(PushAdapter.class, JSON.parseObject(data.getData(), PushOrderMessage.class));
    }
}
