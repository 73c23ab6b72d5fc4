/*
 * Stand-in for the UT analytics SDK's entry point: the SDK uploads to a vendor server and no
 * public registry serves it, so it is replaced by one in-process tracker. It keeps the app set
 * up with it (version, channel, app key, log switch) and the user account, and stamps them on
 * every hit.
 */
package com.ut.mini;

import android.app.Application;

public class UTAnalytics {

    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private final UTTracker mDefaultTracker = new UTTracker();
    private volatile Application mApplication;
    private volatile IUTApplication mUTApplication;
    private volatile String mUserNick;
    private volatile String mUserId;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public UTTracker getDefaultTracker() {
        return mDefaultTracker;
    }

    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        mApplication = application;
        mUTApplication = utApplication;
        mDefaultTracker.setLogEnable(utApplication != null && utApplication.isUTLogEnable());
    }

    public void updateUserAccount(String nick, String userId) {
        mUserNick = nick;
        mUserId = userId;
    }

    public Application getApplication() {
        return mApplication;
    }

    public IUTApplication getUTApplication() {
        return mUTApplication;
    }

    public String getUserNick() {
        return mUserNick;
    }

    public String getUserId() {
        return mUserId;
    }
}
