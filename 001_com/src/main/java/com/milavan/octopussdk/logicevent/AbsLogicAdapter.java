package com.milavan.octopussdk.logicevent;

import android.content.Context;

import com.milavan.octopussdk.observer.IMessage;

/**
 * A rule engine part: init registers it with the sources it listens to, update gets their messages.
 */
public abstract class AbsLogicAdapter<T extends IMessage> {
    protected Context mContext;

    public AbsLogicAdapter(Context context) {
        mContext = context;
    }

    public abstract void init();

    public abstract void update(T message);
}
