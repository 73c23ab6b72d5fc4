package com.milavan.wireless.im.support;

/**
 * Given to the engine by the app; the engine asks it once for the Broadcast it sends its events
 * through.
 */
public abstract class BroadcastCreator {

    private Broadcast mBroadcast;

    protected abstract Broadcast create();

    public final synchronized Broadcast getBroadcast() {
        if (mBroadcast == null) {
            mBroadcast = create();
        }
        return mBroadcast;
    }
}
