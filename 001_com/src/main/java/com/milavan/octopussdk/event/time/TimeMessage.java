package com.milavan.octopussdk.event.time;

import com.milavan.octopussdk.observer.IMessage;

/**
 * A clock tick.
 */
public class TimeMessage implements IMessage {
    private final long mCurrentTime;

    public TimeMessage(long currentTime) {
        mCurrentTime = currentTime;
    }

    public long getCurrentTime() {
        return mCurrentTime;
    }
}
