/*
 * Subscribes to the TimeAdapter observable, and for each TimeMessage reads the current time and
 * prints it to standard output. It takes no other action.
 */
package com.milavan.octopussdk.logicevent.order;

import android.content.Context;

import com.milavan.octopussdk.event.EventManager;
import com.milavan.octopussdk.event.time.TimeAdapter;
import com.milavan.octopussdk.event.time.TimeMessage;
import com.milavan.octopussdk.logicevent.AbsLogicAdapter;
import com.milavan.octopussdk.observer.Observable;

public class TimeOutOrderAdapter extends AbsLogicAdapter<TimeMessage> {

    public TimeOutOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        Observable observable = EventManager.getInstance().getObservable(TimeAdapter.class);
        // Registration happens only if EventManager already holds a TimeAdapter observable when
        // init runs.
        if (observable != null) {
            observable.registerObserver(this);
        }
    }

    @Override
    public void update(TimeMessage message) {
        long currentTime = message.getCurrentTime();
        System.out.println("===============currentTime:" + currentTime);

    }
}
