/*
 * Stand-in for the UT analytics SDK's entry point: the SDK uploads to a vendor server and no
 * public registry serves it, so it is replaced by one in-process tracker.
 */
package com.ut.mini;

public class UTAnalytics {

    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private final UTTracker mDefaultTracker = new UTTracker();

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public UTTracker getDefaultTracker() {
        return mDefaultTracker;
    }
}
