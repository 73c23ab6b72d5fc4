/*
 * Turns broadcast requests into broadcasts that stay inside this app's process. create() hands out
 * a Broadcast whose sendBroadcast delegates to the private send method. send packs the map into an
 * Intent and posts it through the LocalBroadcastManager of the stored Context.
 */
package com.milavan.wireless.im.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.milavan.wireless.im.support.Broadcast;
import com.milavan.wireless.im.support.BroadcastCreator;

import java.io.Serializable;
import java.util.Map;

public class BroadcastService extends BroadcastCreator {
    /**
     * Used only to look up the LocalBroadcastManager instance on each send.
     */
    private Context mContext;

    public BroadcastService(Context context) {
        this.mContext = context;
    }

    /**
     * <p>发送广播
     *
     * @param action        指定请求类型
     * @param broadcastData 广播信息
     */
    private void send(String action, Map<String, Serializable> broadcastData) {
        Intent broadcast = new Intent();
        broadcast.setAction(action);
        Bundle bundle = new Bundle();
        // Every entry becomes a Serializable extra under its own key, so receivers read each value
        // back with getSerializableExtra using the same key.
        for (Map.Entry entry : broadcastData.entrySet()) {
            String key = (String) entry.getKey();
            Serializable value = (Serializable) entry.getValue();
            bundle.putSerializable(key, value);
        }
        broadcast.putExtras(bundle);
        // Local broadcasts reach only receivers registered through this same manager in this
        // process, not system-wide receivers.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcast);
    }

    @Override
    protected Broadcast create() {
        // Each call returns a new anonymous Broadcast bound to this service and its Context.
        return new Broadcast() {
            @Override
            public void sendBroadcast(String action, Map<String, Serializable> broadcastData) {
                BroadcastService.this.send(action, broadcastData);
            }
        };
    }
}
