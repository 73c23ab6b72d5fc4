package com.milavan.wireless.sdk.tracker;

import android.app.Application;

/**
 * What the tracker is set up with: the app, its version, channel and key, and whether the
 * tracker logs.
 */
public class TrackConfig {
    public Application mApplication;
    public String mAppVersion;
    public String mChannel;
    public String mAppKey;
    public boolean mLogEnable;

    @Override
    public String toString() {
        return "TrackConfig{appVersion=" + mAppVersion + ", channel=" + mChannel + ", appKey=" + mAppKey
                + ", logEnable=" + mLogEnable + "}";
    }
}
