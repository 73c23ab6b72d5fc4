package com.milavan.wireless.sdk.router;

import android.app.Application;

/**
 * Router settings: the application, and the scheme and host of the route URIs
 * ({@code <scheme>://<host><path>?<params>}).
 */
public class Config {
    private Application mApplication;
    private String mDefScheme;
    private String mDefHost;
    private boolean mLog;

    public Config application(Application application) {
        mApplication = application;
        return this;
    }

    public Config schemeHost(String scheme, String host) {
        mDefScheme = scheme;
        mDefHost = host;
        return this;
    }

    public Config log(boolean log) {
        mLog = log;
        return this;
    }

    public Application getApplication() {
        return mApplication;
    }

    public String getDefScheme() {
        return mDefScheme;
    }

    public String getDefHost() {
        return mDefHost;
    }

    public boolean isLog() {
        return mLog;
    }
}
