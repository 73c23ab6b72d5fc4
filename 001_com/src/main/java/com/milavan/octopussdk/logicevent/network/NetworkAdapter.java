/*
 * Watches responses published by the TopAdapter observable and shows a long toast when a request
 * fails. After init registers it, each TopMessage in update is checked first at the HTTP level and
 * then through the response's is_success flag.
 */
package com.milavan.octopussdk.logicevent.network;

import android.content.Context;
import android.widget.Toast;

import com.milavan.octopussdk.event.EventManager;
import com.milavan.octopussdk.event.top.TopAdapter;
import com.milavan.octopussdk.event.top.TopMessage;
import com.milavan.octopussdk.event.top.TopResponse;
import com.milavan.octopussdk.logicevent.AbsLogicAdapter;
import com.milavan.octopussdk.observer.Observable;

public class NetworkAdapter extends AbsLogicAdapter<TopMessage> {

    public NetworkAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        Observable observable = EventManager.getInstance().getObservable(TopAdapter.class);
        // If EventManager holds no TopAdapter observable when init runs, this adapter receives
        // nothing.
        if (observable != null) {
            observable.registerObserver(this);
        }
    }

    @Override
    public void update(TopMessage message) {
        if (message.isHttpOk()) {
            message.getMethod();
            TopResponse topResponse = message.getResponse();
            // An HTTP success with a null response shows nothing; only an explicit is_success of
            // false surfaces status_message.
            if (topResponse != null) {
                if (!topResponse.is_success) {
                    Toast.makeText(mContext, topResponse.status_message, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(mContext, message.getHttpMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
