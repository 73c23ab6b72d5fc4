package com.milavan.base.service;

import android.app.Application;
import android.content.Context;

import com.milavan.bgx.bgxcommon.SDKEnv;

/**
 * App-wide configuration, registered in the ServiceContainer under "ConfigService" at start and
 * read by the init tasks.
 */
public class BgxConfigService {
    public Context context;
    public Application application;
    public SDKEnv evn;
    public String appKey;
    public String appVersion;
    public String channel;
    public boolean debug;
}
